/*
 * Reports the outcome through one of four methods; only the failure method carries details.
 */
package com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth;

/**
 * 三方授权结果回调：取消、成功、失败或三方应用未安装
 */
public interface IThirdAuthCallback {

    void onCancel();

    void onSucceed();

    void onFailed(String errorCode, String errorMsg);

    void onUninstall();
}
