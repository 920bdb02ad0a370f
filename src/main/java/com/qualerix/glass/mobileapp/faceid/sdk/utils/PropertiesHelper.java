/*
 * Loads and stores java.util.Properties files; fileName is opened directly as a file-system path
 * and is not resolved through the Context.
 */
package com.qualerix.glass.mobileapp.faceid.sdk.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesHelper {

    public static Properties loadConfig(Context context, String fileName) {
        Properties properties = new Properties();
        // Any failure, such as a missing file, is printed, and the method returns an empty
        // Properties instead of throwing.
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(fileName))) {
            properties.load(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    public static void saveConfig(Context context, String fileName, Properties properties) {
        // The file is opened without append, so each save replaces it completely.
        try (OutputStream fos = new FileOutputStream(fileName, false)) {
            properties.store(fos, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
