/*
 * Reads key-value properties from an app asset.
 */
package com.qualerix.glass.mobileapp.lib.base.util;

import android.content.Context;

import com.qualerix.mobile.lib.base.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {

    /**
     * The properties of an asset file; empty when it is missing.
     */
    public static Properties getProperties(Context context, String assetName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(assetName)) {
            properties.load(in);
        } catch (IOException e) {
            Logger.w("Can't read " + assetName + ": " + e);
        }
        return properties;
    }
}
