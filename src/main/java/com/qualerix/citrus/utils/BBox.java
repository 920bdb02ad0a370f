/*
 * Axis-aligned float rectangle with a top-left x, y, a width and height, plus a separate score. It
 * converts to and from Point and Size and can be built from float arrays. Its equality, hash and
 * emptiness checks use only the four geometry fields, never the score.
 */
package com.qualerix.citrus.utils;

public class BBox {
    public float x;
    public float y;
    public float width;
    public float height;
    public float score;

    public BBox(float x, float y, float width, float height){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public BBox(){
        this(0,0,0,0);
    }

    /**
     * Orders the corners, so either diagonal pair works: lb (5,2) and rt (1,8) give x=1, y=2,
     * width=4, height=6.
     */
    public BBox(Point lb, Point rt){
        this.x = lb.x<rt.x? lb.x : rt.x;
        this.y = lb.y<rt.y? lb.y : rt.y;
        this.width = (lb.x>rt.x?lb.x:rt.x) - this.x;
        this.height = (lb.y>rt.y?lb.y:rt.y) - this.y;
    }

    public BBox(Point topleft, Size sz){
        this(topleft.x, topleft.y, sz.width, sz.height);
    }

    /**
     * score is read only when the array has exactly five entries; otherwise it stays 0, and the
     * first four values go through set.
     */
    public BBox(final float[] val){
        set(val);
        if(val != null && val.length == 5){
            score = val[4];
        }
    }

    /**
     * Missing trailing entries become 0, so {3,4} yields x=3, y=4 and width=height=0; null zeroes
     * all four, and score is left unchanged.
     */
    public void set(final float[] val){
        if(val == null){
            x = 0;
            y = 0;
            width = 0;
            height = 0;
            return;
        }
        x = val.length >0? val[0] : 0;
        y = val.length >1? val[1] : 0;
        width = val.length >2? val[2] : 0;
        height = val.length >3? val[3] : 0;
    }

    /**
     * Copies the geometry only, so the copy's score is 0.
     */
    public BBox clone(){
        return new BBox(x,y,width,height);
    }

    public Point tl(){
        return new Point(x,y);
    }

    public Point br(){
        return new Point(x+width, y+height);
    }

    public Size size(){
        return new Size(width, height);
    }

    public float area(){
        return width*height;
    }

    /**
     * Also true for negative sizes, so width -2 and height -3 count as empty even though area()
     * returns 6.
     */
    public boolean empty(){
        return width<=0 || height<=0;
    }

    /**
     * Half-open test: the left and top edges are inside, the right and bottom edges are not, so
     * with x=0 and width=10 a point at x=10 is outside.
     */
    public boolean contains(Point p){
        return x<=p.x && p.x<x+width && y<=p.y && p.y<y+height;
    }

    /**
     * Hashes the same four fields that equals compares, widening each float to its double bits.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(height);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(width);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(x);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof BBox))
            return false;
        BBox it = (BBox) obj;
        return x == it.x && y == it.y && width == it.width && height == it.height;
    }

    /**
     * Example output: {x:1.0, y:2.0, w:3.0, h:4.0, area:12.0}-0.0, with the score after the dash.
     */
    @Override
    public String toString() {
        String result = "{x:";
        result += x;
        result += ", y:";
        result += y;
        result += ", w:";
        result += width;
        result += ", h:";
        result += height;
        result += ", area:";
        result += area();
        result += "}-";
        result += String.valueOf(score);
        return result;
    }
}
