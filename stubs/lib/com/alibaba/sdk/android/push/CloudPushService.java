/*
 * Stand-in for the alibaba cloud push SDK's CloudPushService, which can't be had (not served): the
 * push channel of this phone, known by its device id once registered.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
