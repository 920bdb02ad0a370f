/*
 * Parses a comma-separated list of numbers into a float array, e.g. "1.5,2" into {1.5, 2.0}.
 */
package com.qualerix.facelib.utils;

public class StringUtils {

    public static float[] StringToFloatArray(String str){
        float[] values = null;
        // A string made only of commas splits into no pieces, and null is returned.
        String[] strs = str.split(",");
        for (int i = 0; i < strs.length; i++) {
            if(values == null){
                values = new float[strs.length];
            }
            values[i] = Float.valueOf(strs[i]);
        }

        return values;
    }

}
