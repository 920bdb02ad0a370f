/*
 * Reads and writes java.util.Properties files at a given file path, catching any exception and
 * printing its stack trace instead of throwing.
 */
package com.qualerix.facelib.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 功能：读写properties文件工具类
*/
public class PropertiesHelper {

    /**
     * 读取配置文件信息
     */
    public static Properties loadConfig(Context context, String filePath) {
        Properties properties = new Properties();
        try (FileInputStream stream = new FileInputStream(filePath);
             InputStreamReader reader = new InputStreamReader(stream)) {
            // On any failure, such as a missing file, the method still returns the Properties,
            // empty or partly loaded; the reader uses the platform default charset.
            properties.load(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 写入配置文件
     */
    public static void saveConfig(Context context, String filePath,
                                  Properties properties) {
        // Passing false truncates any existing file, and store also writes a timestamp comment
        // line.
        try (FileOutputStream s = new FileOutputStream(filePath, false)) {
            properties.store(s, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
