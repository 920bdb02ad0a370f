/*
 * Stand-in for the RTC SDK's file helpers (com.zenrimex.cloud, not served).
 */
package com.zenrimex.cloud;

import java.io.File;

public class JCUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }
}
