/*
 * Carries raw image bytes together with height, width and type fields.
 */
package com.qualerix.facelib.citrusfacesdk;

public class Image {
    public int height;
    public int width;
    public int type;
    public byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }
}
