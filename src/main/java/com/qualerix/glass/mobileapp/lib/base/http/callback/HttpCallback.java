/*
 * Receives either the parsed result as D or an error code and message.
 */
package com.qualerix.glass.mobileapp.lib.base.http.callback;

/**
 * desc : HttpCallback
 */

public interface HttpCallback<D> {

    void onSucceed(D d);

    void onFailed(String errorCode, String errorMessage);

}
