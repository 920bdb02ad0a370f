package com.qualerix.mobile.lib.base.http.adapter;

import android.net.Uri;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.RequestCall;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Base for adapters that turn a response body into T and deliver it either sync or async. T is the
 * parsed type shared by the parse and delivery steps.
 */
public abstract class HttpAdapter<T> {

    /**
     * Adapt to what support class types
     *
     * @return class type list.
     */
    public abstract List<String> supportList();

    /**
     * @param requestCall the request call that already make
     * @param data        the response body
     * @return the T data type after parsed
     */
    public abstract T parseResponseBody(RequestCall requestCall, ResponseBody data) throws IOException;

    /**
     * Handles the parsed result of a synchronous request.
     *
     * @param requestCall http request call
     * @param parseResult the parsed result of parseResponseBody
     * @return the sync action result
     */
    public abstract T onResultSync(RequestCall requestCall, T parseResult) throws IOException;

    /**
     * Delivers the parsed result of an asynchronous request to the callback.
     *
     * @param requestCall the request call
     * @param parseResult the parsed result of parseResponseBody
     * @param callback    The user asynchronous callback
     */
    public abstract <D> void onSuccessResultAsync(RequestCall requestCall, T parseResult, HttpCallback<D> callback) throws IOException;

    /**
     * After the operation failure, execute the callback operation
     *
     * @param requestCall   the request call
     * @param httpCode      http code
     * @param errorMsg      the error message
     * @param onErrorResult Process the wrong business operations
     */
    public <D> void onFailureResultAsync(RequestCall requestCall, String httpCode, String errorMsg, HttpCallback<D> onErrorResult) {
        // This is the default failure delivery. Subclasses override it to handle error results
        // their own way.
        HttpRequest.getInstance().sendDefaultFailureResult(requestCall, httpCode, errorMsg, onErrorResult);
    }

    public abstract HashMap<String, String> commonHeaders(Uri uri);

    public abstract HashMap<String, String> commonParams(Uri uri);

    public abstract HashMap<String, String> commonBodys(Uri uri);

    /**
     * Parses the response body of a synchronous request and hands it to onResultSync.
     *
     * @param requestCall the request call
     * @param parseResult the response body to parse
     * @return the result of onResultSync, or null if parsing failed
     */
    public final T sendResultSync(RequestCall requestCall, ResponseBody parseResult) {
        try {
            T t = parseResponseBody(requestCall, parseResult);
            return onResultSync(requestCall, t);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The body is closed on every path, including after a successful return, so
            // parseResponseBody must read all it needs before it returns.
            if (parseResult != null) {
                parseResult.close();
            }
        }

        // Reached only when parseResponseBody or onResultSync threw an IOException.
        return null;
    }

    public final <D> void sendSuccessResultAsync(final RequestCall requestCall, ResponseBody response, final HttpCallback<D> callback) {
        try {
            // Parsing always runs on the calling thread. Only the delivery below may move to the
            // UI thread.
            final T parseResult = parseResponseBody(requestCall, response);
            if (requestCall.isCallbackOnUiThread()) {
                // The runnable uses parseResult, not the body, because the finally block may close
                // the body before the posted runnable runs.
                ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onSuccessResultAsync(requestCall, parseResult, callback);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    onSuccessResultAsync(requestCall, parseResult, callback);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            onFailureResultAsync(requestCall, null, e.getMessage(), callback);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

}
