/*
 * Stand-in for the alibaba cloud push SDK's PushServiceFactory, which can't be had (not served).
 * init makes the push service; it registers this phone by giving it a device id of its own, kept
 * in the app's preferences so the phone keeps it across starts (push messages themselves need the
 * vendor's push servers, which aren't here).
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static CloudPushService service;

    public static void init(Context context) {
        final SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
        service = new CloudPushService() {
            @Override
            public void register(Context context, CommonCallback callback) {
                if (preferences.getString("deviceId", null) == null) {
                    preferences.edit().putString("deviceId", UUID.randomUUID().toString().replace("-", "")).apply();
                }
                callback.onSuccess("success");
            }

            @Override
            public String getDeviceId() {
                return preferences.getString("deviceId", "");
            }
        };
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
