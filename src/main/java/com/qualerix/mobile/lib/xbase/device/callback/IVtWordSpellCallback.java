/*
 * Success passes an ActiveWordBean with the spelling check's result; failure gives an error code
 * and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.entity.bean.device.ActiveWordBean;

/**
 * 唤醒词拼音检查结果回调
 */
public interface IVtWordSpellCallback {

    void onSucceed(ActiveWordBean activeWordBean);

    void onFailed(String errorCode, String errorMsg);
}
