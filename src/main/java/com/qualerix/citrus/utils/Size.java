/*
 * Float width and height pair with array and Point conversions, area and emptiness checks, and
 * value equality on both fields.
 */
package com.qualerix.citrus.utils;

public class Size {

    public float width;
    public float height;

    public Size(float width,float height){
        this.width = width;
        this.height = height;
    }
    public Size(){
        this(0,0);
    }

    /**
     * Takes the point's x as the width and its y as the height, so (4,3) becomes 4x3.
     */
    public Size(Point pt){
        this.width = pt.x;
        this.height = pt.y;
    }
    public Size(final float[] val){
        set(val);
    }
    /**
     * A null array zeroes both values, and a short array fills the missing value with 0: {5} gives
     * width 5 and height 0.
     */
    public void set(final float[] val){
        if(val == null){
            width = 0;
            height = 0;
            return;
        }
        width = val.length >0? val[0] : 0;
        height = val.length >1? val[1] : 0;
    }

    public float area(){
        return width*height;
    }

    /**
     * True when either side is zero or negative.
     */
    public boolean empty(){
        return width<=0 || height<=0;
    }

    public Size clone(){
        return new Size(width,height);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(height);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(width);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Size))
            return false;
        Size it = (Size) obj;
        return width == it.width && height == it.height;
    }

    @Override
    public String toString() {
        String result = "";
        result +=  (int)width;
        result += "x";
        result += (int)height;
        return result;
    }
}
