/*
 * Plain width and height pair, as returned by FaceDO.toSquareSize.
 */
package com.qualerix.facelib.model;

public class FaceSize {
    public int width;
    public int height;

    public FaceSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
