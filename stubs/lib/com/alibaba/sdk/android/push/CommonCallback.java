/*
 * Stand-in for the alibaba cloud push SDK's CommonCallback, which can't be had (not served): the
 * outcome of a push call.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
