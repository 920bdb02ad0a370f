package com.qualerix.mobile.lib.base.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The name after the last '/'.
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The name without its last extension.
     */
    public static String getFileNameNoEx(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The files directly in the folder; none when it is missing.
     */
    public static File[] getBatchFiles(String dir) {
        File[] files = new File(dir).listFiles(File::isFile);
        return files == null ? new File[0] : files;
    }

    /**
     * The whole stream as UTF-8 text, closed afterwards; null when it can't be read.
     */
    public static String readInputStream(InputStream inputStream) {
        try (InputStream in = inputStream; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.e("Can't read the stream: " + e);
            return null;
        }
    }
}
