/*
 * Stand-in for the alibaba cloud push SDK's HuaWeiRegister, which can't be had (not served): the
 * Huawei auxiliary channel, used only on Huawei phones.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;

public class HuaWeiRegister {

    static boolean registered;

    public static void register(Context context) {
        registered = "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
