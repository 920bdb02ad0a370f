package com.qualerix.citrus.utils;

/**
 * Point with float coordinates, as BBox and Size take and return it.
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
