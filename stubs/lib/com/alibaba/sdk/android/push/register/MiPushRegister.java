/*
 * Stand-in for the alibaba cloud push SDK's MiPushRegister, which can't be had (not served): the
 * Xiaomi auxiliary channel, used only on Xiaomi phones; registered records the app id it was given.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;

public class MiPushRegister {

    static String registeredAppId;

    public static void register(Context context, String appId, String appKey) {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            registeredAppId = appId;
        }
    }
}
