/*
 * Callback that receives either a result or a failure code and message.
 */
package com.qualerix.glass.mobileapp.remoteassist.data;

public interface DataListener<T> {
    void onSucceed(T result);

    void onFailed(String code, String msg);
}
