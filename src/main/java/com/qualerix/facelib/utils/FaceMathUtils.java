package com.qualerix.facelib.utils;

public class FaceMathUtils {

    /**
     * Clamps value into [min, max]: limit(-5, 0, 100) gives 0, limit(120, 0, 100) gives 100.
     */
    public static int limit(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }
}
