package com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth;

/**
 * BroadLink SDK 调用结果回调，带回 SDK 返回的结果字符串
 */
public interface IBLCallback {

    void onResult(String result);
}
