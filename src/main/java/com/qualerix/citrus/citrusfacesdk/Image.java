/*
 * Holds an image's width, height, type and raw bytes.
 */
package com.qualerix.citrus.citrusfacesdk;

public class Image {
    public int width;
    public int height;
    public int type;
    public byte[] data;

    public void setData(byte[] data){
        this.data=data;
    }
}
