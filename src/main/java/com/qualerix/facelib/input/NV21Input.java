/*
 * Wraps caller-supplied frame bytes with an explicit size under format code 2.
 */
package com.qualerix.facelib.input;

public class NV21Input extends FaceInput{

    public NV21Input(byte[] bytes, int width, int height) {
        super(bytes, 2);
        setSize(width, height);
    }

}
