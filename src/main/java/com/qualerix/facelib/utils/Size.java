/*
 * Mutable float width and height pair. It can be built from values, a Point or an array, and
 * offers area, an emptiness test, copying and value-based equality. Its hash uses the same two
 * fields that equals compares.
 */
package com.qualerix.facelib.utils;

/**
 * Size
 */
public class Size {
    public float width;
    public float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public Size() {
        this(0, 0);
    }

    public Size(Point p) {
        width = p.x;
        height = p.y;
    }

    public Size(float[] vals) {
        set(vals);
    }

    /**
     * 根据数组设置各个值
     */
    public void set(float[] vals) {
        if (vals != null) {
            width = vals.length > 0 ? vals[0] : 0;
            height = vals.length > 1 ? vals[1] : 0;
        } else {
            width = 0;
            height = 0;
        }
    }

    public float area() {
        return width * height;
    }

    public boolean empty() {
        // A size counts as empty when either side is zero or negative, so 0x10 is empty.
        return (width <= 0) || (height <= 0);
    }

    /**
     * Builds a new instance directly rather than calling Object.clone.
     */
    public Size clone() {
        return new Size(width, height);
    }


    @Override
    public int hashCode() {
        long temp;
        temp = Double.doubleToLongBits(height);
        int result = 31 + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(width);
        result = result * 31 + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Size))
            return false;
        Size it = (Size) obj;
        if (width != it.width || height != it.height)
            return false;
        return true;
    }

    public String toString() {
        // Fractions are cut off, so 12.7x3.9 prints as "12x3".
        return (int) width + "x" + (int) height;
    }

}
