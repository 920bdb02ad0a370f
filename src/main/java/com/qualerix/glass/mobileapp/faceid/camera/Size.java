package com.qualerix.glass.mobileapp.faceid.camera;

/**
 * A width and a height in pixels, of a camera output; sizes order by area.
 */
public class Size implements Comparable<Size> {

    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public int compareTo(Size another) {
        int byArea = Long.compare((long) mWidth * mHeight, (long) another.mWidth * another.mHeight);
        return byArea != 0 ? byArea : Integer.compare(mWidth, another.mWidth);
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
