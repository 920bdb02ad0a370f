/*
 * Holds raw image bytes with width, height and a numeric format code. Subclasses fix the format in
 * their constructor and set the size through the chainable setSize. The equals method overloads
 * rather than overrides Object.equals, and it compares only dimensions and format, never the
 * bytes.
 */
package com.qualerix.facelib.input;

public class FaceInput {
    public byte[] bytes;
    public int width;
    public int height;
    public int format;

    public FaceInput(byte[] bytes, int format) {
        this.bytes = bytes;
        this.format = format;
    }

    public FaceInput setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public FaceInput setFormat(int format) {
        this.format = format;
        return this;
    }

    public boolean equals(FaceInput dstInput) {
        if (dstInput == null)
            return false;
        return (width == dstInput.width) && (height == dstInput.height) && (format == dstInput.format);
    }
}
