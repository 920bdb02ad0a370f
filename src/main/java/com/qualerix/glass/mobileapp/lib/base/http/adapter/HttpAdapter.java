package com.qualerix.glass.mobileapp.lib.base.http.adapter;

import android.net.Uri;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.RequestCall;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * desc : request struct
 */

public abstract class HttpAdapter<T> {


    /**
     * the support domain list
     * @return List<String>
     */
    public abstract List<String> supportList();

    /**
     * support the common headers
     * @param uri Uri
     */
    public abstract HashMap<String, String> commonHeaders(Uri uri);

    /**
     * support the common params
     * @param uri Uri
     */
    public abstract HashMap<String, String> commonParams(Uri uri);

    /**
     * support the common bodys
     * @param uri Uri
     */
    public abstract HashMap<String, String> commonBodys(Uri uri);

    /**
     * parse the responseBody
     * @param requestCall RequestCall
     * @param responseBody ResponseBody
     * @return T
     * @throws IOException
     */
    public abstract T parseResponseBody(RequestCall requestCall, ResponseBody responseBody) throws IOException;

    /**
     * Synchronization result
     * @param requestCall RequestCall
     * @param t T
     * @return T
     * @throws IOException
     */
    public abstract T onResultSync(RequestCall requestCall, T t) throws IOException;

    /**
     * if the callback is sucess, Asynchronous result
     * @param requestCall RequestCall
     * @param t T
     * @param httpCallback HttpCallback<D>
     * @param <D> D
     * @throws IOException
     */
   public abstract <D> void onSuccessResultAsync(RequestCall requestCall, T t, HttpCallback<D> httpCallback) throws IOException;

    /**
     * if the callback is fail, Asynchronous result
     * @param requestCall RequestCall
     * @param code String
     * @param message String
     * @param httpCallback HttpCallback<D>
     * @param <D> D
     */
    public <D> void onFailureResultAsync(RequestCall requestCall, String code, String message, HttpCallback<D> httpCallback) {

        // By default, failures go through HttpRequest's shared failure path. Subclasses override
        // this method to handle failures their own way.
        HttpRequest.getInstance().sendDefaultFailureResult(requestCall, code, message, httpCallback);
    }

    /**
     * sendResultSync
     * @param requestCall RequestCall
     * @param responseBody ResponseBody
     * @return T
     */
    public final T sendResultSync(RequestCall requestCall, ResponseBody responseBody) {
        // This stays null if parsing or onResultSync throws an IOException, so callers get null
        // rather than an exception.
        T result = null;

        try {
            result = parseResponseBody(requestCall, responseBody);

            result = onResultSync(requestCall, result);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The body is closed on every path, so parseResponseBody must read all it needs and
            // must not keep the body.
            if (responseBody != null) {
                responseBody.close();
            }
        }

        return result;
    }

    /**
     * sendSuccessResultASync
     * @param requestCall RequestCall
     * @param responseBody ResponseBody
     * @param httpCallback HttpCallback<D>
     * @param <D> D
     */
    public final <D> void sendSuccessResultAsync(final RequestCall requestCall, ResponseBody responseBody, HttpCallback<D> httpCallback) {

        try {

            // Parsing runs on the calling thread before anything is posted, because the finally
            // block below closes the body once this method returns.
            final T result = parseResponseBody(requestCall, responseBody);

            if (requestCall.isCallbackOnUiThread()) {
                // Only the already parsed result is handed to the UI thread. An IOException thrown
                // there is printed and never reaches the caller.
                ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onSuccessResultAsync(requestCall, result, httpCallback);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    onSuccessResultAsync(requestCall, result, httpCallback);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            // A parse failure is printed and reported to httpCallback as a failure.
            e.printStackTrace();
            onFailureResultAsync(requestCall, e.getClass().getSimpleName(), e.getMessage(), httpCallback);
        } finally {
            if (responseBody != null) {
                responseBody.close();
            }
        }
    }

}
