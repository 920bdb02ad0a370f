/*
 * Callback for the cloud network-configuration request: a result object, or an error code and
 * message.
 */
package com.qualerix.mobile.binder.lib.callback;

import com.qualerix.mobile.binder.lib.bean.BinderConfigResult;

/**
 * 云配网配置结果回调
 */
public interface IBinderConfigCallback {

    void onSucceed(BinderConfigResult binderConfigResult);

    void onFailed(String errorCode, String errorMsg);
}
