/*
 * Reads the device's identity and ROM type: the IMEI with an Android-id fallback, and the ROM
 * family from system properties read through reflection.
 */
package com.qualerix.mobile.lib.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SystemUtils {

    /**
     * The phone's IMEI; where the system withholds it, the Android id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        Context context = AppUtils.getApplicationContext();
        // Without an Application there is nothing to query, so the result is "" rather than null.
        if (context == null) {
            return "";
        }
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager == null ? null : manager.getDeviceId();
        } catch (RuntimeException e) {
            Logger.w("Can't read the IMEI: " + e);
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }

    /**
     * "Miui", "Flyme" or "Android", from the ROM's system properties.
     */
    public static String getRomType() {
        // A set MIUI version property wins over the display-id check.
        if (!TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"))) {
            return "Miui";
        }
        String display = systemProperty("ro.build.display.id");
        // Matches "flyme" anywhere in the build display id, ignoring case.
        if (display != null && display.toLowerCase().contains("flyme")) {
            return "Flyme";
        }
        return "Android";
    }

    @SuppressLint("PrivateApi")
    private static String systemProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            // Any reflection failure reads as an unset property, so the checks above fall through
            // to "Android".
            return null;
        }
    }
}
