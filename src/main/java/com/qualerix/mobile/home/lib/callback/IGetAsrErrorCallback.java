package com.qualerix.mobile.home.lib.callback;

/**
 * ASR 纠错新建/查询回调，由 SDKVuiManager 交给 RKHomeManager.createAsrError / findAsrError: the
 * correction as the app service gives it (JSON).
 */
public interface IGetAsrErrorCallback {

    void onSucceed(String asrError);

    void onFailed(String errorCode, String errorMsg);
}
