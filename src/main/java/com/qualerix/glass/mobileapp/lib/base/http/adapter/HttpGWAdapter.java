package com.qualerix.glass.mobileapp.lib.base.http.adapter;

import android.net.Uri;

import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.RequestCall;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * desc : HttpGWAdapter
 */

public class HttpGWAdapter extends HttpAdapter<Object> {


    /**
     * the support domain list
     *
     * @return List<String>
     */
    @Override
    public List<String> supportList() {
        // Only the gateway host is matched, and the URL is read again from the environment on each
        // call.
        List<String> supportList = new ArrayList<>();
        Uri uri = Uri.parse(RKEnvManager.app().getHttpGWUrl());
        supportList.add(uri.getHost());
        return supportList;
    }

    /**
     * support the common headers
     *
     * @param uri Uri
     */
    @Override
    public HashMap<String, String> commonHeaders(Uri uri) {
        HashMap<String, String> headers = new HashMap<>();
        // The auth value is fetched again for every request and is not cached here.
        headers.put("Authorization", HttpGWRequest.auth());
        return headers;
    }

    /**
     * support the common params
     *
     * @param uri Uri
     */
    @Override
    public HashMap<String, String> commonParams(Uri uri) {
        // The gateway adds no common query params.
        return null;
    }

    /**
     * support the common bodys
     *
     * @param uri Uri
     */
    @Override
    public HashMap<String, String> commonBodys(Uri uri) {
        // The gateway adds no common body fields.
        return null;
    }

    /**
     * parse the responseBody
     *
     * @param requestCall  RequestCall
     * @param responseBody ResponseBody
     * @return T
     * @throws IOException
     */
    @Override
    public Object parseResponseBody(RequestCall requestCall, ResponseBody responseBody) throws IOException {
        // string() reads the whole body into memory, and the body can be read only once.
        String responseStr = responseBody.string();
        Logger.d("RequestTag[" + requestCall.getRequestTag() + "] - Success: ", responseStr);
        // The target type comes from the request call. A null result is turned into a failure
        // later, in onSuccessResultAsync.
        return JSONHelper.fromJson(responseStr, requestCall.getTypeOfT());
    }


    /**
     * Synchronization result
     *
     * @param requestCall RequestCall
     * @param t           T
     * @return T
     * @throws IOException
     */
    @Override
    public Object onResultSync(RequestCall requestCall, Object t) throws IOException {
        return t;
    }

    /**
     * if the callback is sucess, Asynchronous result
     *
     * @param requestCall  RequestCall
     * @param t            T
     * @param httpCallback HttpCallback<D>
     * @throws IOException
     */
    @Override
    public <D> void onSuccessResultAsync(RequestCall requestCall, Object t, HttpCallback<D> httpCallback) throws IOException {
        // A null parse result is reported as failure code "-1".
        if (t == null) {
            httpCallback.onFailed("-1", "response is empty");
            return;
        }
        // This cast is unchecked, so the type from getTypeOfT() must match D. Otherwise the
        // ClassCastException surfaces inside onSucceed.
        httpCallback.onSucceed((D) t);
    }


}
