package com.qualerix.mobile.home.lib.callback;

/**
 * ASR 纠错修改/删除回调，由 SDKVuiManager 交给 RKHomeManager.updateAsrError / deleteAsrError.
 */
public interface IGetAsrErrorManageCallback {

    void onSucceed();

    void onFailed(String errorCode, String errorMsg);
}
