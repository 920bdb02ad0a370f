/*
 * Stand-in for the Xiaomi push SDK's MiPushClient (not served), which RASDKManager registers once
 * the RTC login succeeds: registering gives the app a registration id of its own, kept with the app
 * id in the app's preferences; unregistering drops it (push messages themselves need Xiaomi's push
 * servers, which aren't here).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences preferences = preferences(context);
        if (preferences.getString("regId", null) == null) {
            preferences.edit().putString("appId", appId)
                    .putString("regId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static void unregisterPush(Context context) {
        preferences(context).edit().clear().apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }
}
