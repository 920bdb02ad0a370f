package com.qualerix.mobile.home.lib.callback;

/**
 * ASR 纠错列表回调，由 SDKVuiManager.asrCorrectHistory 交给 RKHomeManager.getAsrErrorList: one
 * page of corrections as the app service gives it (JSON).
 */
public interface IGetAsrErrorListCallback {

    void onSucceed(String asrErrors);

    void onFailed(String errorCode, String errorMsg);
}
