/*
 * Wraps frame bytes under format code 2; width and height stay zero until setSize.
 */
package com.qualerix.facelib.input;

public class VideoInput extends FaceInput{

    public VideoInput(byte[] bytes) {
        super(bytes, 2);
    }
}
