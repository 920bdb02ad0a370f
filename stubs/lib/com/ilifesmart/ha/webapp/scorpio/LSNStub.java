/*
 * Stand-in for the LifeSmart web app SDK's LSNStub (com.ilifesmart...scorpio, not served), which the
 * web bridge's LSN module calls: the phone's connected Wi-Fi SSID, a persistent config kept in the
 * phone's preferences, and the EspTouch and AirKiss Wi-Fi provisioning of LifeSmart devices. That
 * provisioning is a device protocol over the LAN, not rebuilt here: a session records the SSID and
 * password it was started with, reports itself running with no device found until it is stopped.
 * Each call answers its callback at once with a JSON object.
 */
package com.ilifesmart.ha.webapp.scorpio;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSNStub {

    private static final String PREFERENCES = "lsn_stub";
    private static final String PERSISTENT_CONFIG = "persistentConfig";

    private static Context context;
    private static final Provisioning espTouch = new Provisioning();
    private static final Provisioning airKiss = new Provisioning();

    public static void initialize(Context context) {
        LSNStub.context = context.getApplicationContext();
    }

    /** {"ssid": the connected network's SSID, "" when none}. */
    public static void getSSID(Object caller, JSONObject args, LSNCallback callback) {
        if (context == null) {
            callback.onFinish(notInitialized());
            return;
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null || !wifi.isWifiEnabled() ? null : wifi.getConnectionInfo();
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        } else if (WifiManager.UNKNOWN_SSID.equals(ssid)) {
            ssid = "";
        }
        callback.onFinish(answer("ssid", ssid));
    }

    /** Keeps the object given as the persistent config, replacing the one kept before. */
    public static void savePersistentConfig(Object caller, JSONObject args, LSNCallback callback) {
        if (context == null) {
            callback.onFinish(notInitialized());
            return;
        }
        preferences().edit().putString(PERSISTENT_CONFIG, (args == null ? new JSONObject() : args).toString()).apply();
        callback.onFinish(answer("saved", true));
    }

    /** {"config": the persistent config kept, {} when none}. */
    public static void retrievePersistentConfig(Object caller, JSONObject args, LSNCallback callback) {
        if (context == null) {
            callback.onFinish(notInitialized());
            return;
        }
        JSONObject config;
        try {
            config = new JSONObject(preferences().getString(PERSISTENT_CONFIG, "{}"));
        } catch (JSONException e) {
            config = new JSONObject();
        }
        callback.onFinish(answer("config", config));
    }

    public static void startWifiEspTouchConfig(Object caller, JSONObject args, LSNCallback callback) {
        callback.onFinish(espTouch.start(args));
    }

    public static void retrieveWifiEspTouchConfig(Object caller, JSONObject args, LSNCallback callback) {
        callback.onFinish(espTouch.state());
    }

    public static void stopWifiEspTouchConfig(Object caller, JSONObject args, LSNCallback callback) {
        callback.onFinish(espTouch.stop());
    }

    public static void startWifiAirKissConfig(Object caller, JSONObject args, LSNCallback callback) {
        callback.onFinish(airKiss.start(args));
    }

    public static void retrieveWifiAirKissConfig(Object caller, JSONObject args, LSNCallback callback) {
        callback.onFinish(airKiss.state());
    }

    public static void stopWifiAirKissConfig(Object caller, JSONObject args, LSNCallback callback) {
        callback.onFinish(airKiss.stop());
    }

    private static SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static JSONObject answer(String key, Object value) {
        try {
            return new JSONObject().put("code", 0).put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject notInitialized() {
        try {
            return new JSONObject().put("code", -1).put("message", "LSNStub is not initialized");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One provisioning session: the network it was started with; no device is ever found. */
    private static class Provisioning {
        private boolean running;
        private String ssid = "";
        private String password = "";

        synchronized JSONObject start(JSONObject args) {
            ssid = args == null ? "" : args.optString("ssid");
            password = args == null ? "" : args.optString("password");
            running = true;
            return state();
        }

        synchronized JSONObject stop() {
            running = false;
            return state();
        }

        synchronized JSONObject state() {
            try {
                return answer("state", running ? "running" : "stopped").put("ssid", ssid).put("devices", new JSONArray());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
