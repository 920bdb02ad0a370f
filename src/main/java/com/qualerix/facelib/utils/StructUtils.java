package com.qualerix.facelib.utils;

public class StructUtils {

    /**
     * True for a null or zero-length array.
     */
    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
