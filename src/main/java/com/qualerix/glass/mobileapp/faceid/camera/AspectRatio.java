/*
 * Reduces a width and height by their greatest common divisor, so equal ratios compare equal and
 * hash alike. For example, 1920x1080 and 1280x720 both become 16:9. SizeMap uses these values as
 * keys.
 */
package com.qualerix.glass.mobileapp.faceid.camera;

/**
 * A width to height ratio in lowest terms, so that equal ratios are equal keys.
 */
public class AspectRatio {

    private final int mX;
    private final int mY;

    private AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    public static AspectRatio of(int x, int y) {
        int a = x;
        int b = y;
        while (b != 0) {
            int rest = a % b;
            a = b;
            b = rest;
        }
        // A zero divisor only happens when both values are zero, and 0:0 is then kept as given.
        // With only y zero, the divisor is x, so 7:0 becomes 1:0.
        return a == 0 ? new AspectRatio(x, y) : new AspectRatio(x / a, y / a);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).mX == mX && ((AspectRatio) o).mY == mY;
    }

    @Override
    public int hashCode() {
        return mX * 31 + mY;
    }

    @Override
    public String toString() {
        return mX + ":" + mY;
    }
}
