/*
 * Holds a process-wide recognition threshold, defaulting to 80.
 */
package com.qualerix.facelib;

public class QualerixFaceEnv {
    private static final String TAG = QualerixFaceEnv.class.getSimpleName();
    public static int recogThreshold = 80;

    public static void init(){

    }
}
