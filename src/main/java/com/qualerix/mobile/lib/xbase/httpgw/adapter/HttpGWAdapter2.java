/*
 * Adapts gateway requests to the generic HTTP adapter: it claims only the host of the
 * environment's gateway URL, adds an Authorization header to each request, and turns the response
 * body into an object of the call's declared type. onResultSync passes the parsed object through
 * unchanged, and onSuccessResultAsync reports a null result to the callback as failure "-1" and
 * anything else as success.
 */
package com.qualerix.mobile.lib.xbase.httpgw.adapter;

import android.net.Uri;

import com.qualerix.glass.mobileapp.lib.base.http.adapter.HttpAdapter;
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
 * Description 请求适配器，为网关请求添加鉴权头并解析响应
 */

public class HttpGWAdapter2 extends HttpAdapter<Object> {

    @Override
    public List<String> supportList() {
        List<String> supportList = new ArrayList<>();
        // The list is rebuilt on every call from the current gateway URL, so a change of
        // environment takes effect on the next call; only the host is compared, so scheme, port
        // and path do not matter.
        supportList.add(Uri.parse(RKEnvManager.app().getHttpGWUrl()).getHost());
        return supportList;
    }

    @Override public HashMap<String, String> commonHeaders(Uri uri) {
        HashMap<String, String> headers = new HashMap<>();
        // The header value is fetched anew for every request rather than cached.
        headers.put("Authorization", HttpGWRequest.auth());
        return headers;
    }

    @Override public HashMap<String, String> commonParams(Uri uri) {
        return null;
    }

    @Override public HashMap<String, String> commonBodys(Uri uri) {
        return null;
    }

    @Override public Object parseResponseBody(RequestCall requestCall, ResponseBody responseBody)
            throws IOException {
        // The whole body is read into memory, and OkHttp allows this read only once per body. It
        // is logged before decoding so the raw text shows even if decoding fails.
        String json = responseBody.string();
        Logger.d("RequestTag[" + requestCall.getRequestTag() + "] - Success: ", json);
        // The target type comes from the request call, so each call picks its own result class.
        return JSONHelper.fromJson(json, requestCall.getTypeOfT());
    }

    @Override public Object onResultSync(RequestCall requestCall, Object response)
            throws IOException {
        return response;
    }

    @Override
    public <D> void onSuccessResultAsync(RequestCall requestCall, Object result,
            HttpCallback<D> callback) throws IOException {
        if (result == null) {
            callback.onFailed("-1", "response is empty");
        } else {
            // This cast is unchecked; it holds only while the call's declared type matches the
            // callback's type parameter D.
            callback.onSucceed((D) result);
        }
    }

}
