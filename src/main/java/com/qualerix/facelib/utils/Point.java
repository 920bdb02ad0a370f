package com.qualerix.facelib.utils;

/**
 * Point with float coordinates; Size reads x as width and y as height.
 */
public class Point {
    public float x;
    public float y;
}
