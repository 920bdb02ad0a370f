/*
 * Ties the shared HTTP layer to the app server. commonHeaders builds per-request identity headers
 * and a signature. parseResponseBody reads the body into a MobileResponseBean envelope and chooses
 * the payload type from the request's type and the shape of the JSON under "object". On async
 * success, dispatchResult calls onSucceed or onFailed according to the envelope's code, while the
 * synchronous path returns the envelope itself. supportList returns two hosts: the host of the app
 * service URL and one fixed address.
 */
package com.qualerix.mobile.lib.xbase.appserver.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.$Gson$Types;
import com.qualerix.glass.mobileapp.lib.base.http.adapter.HttpAdapter;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.RequestCall;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.base.util.UUIDUtils;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.appserver.bean.MobileResponseBean;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Adapter for app server calls. It adds the Qualerix headers with their signature and unwraps the
 * MobileResponseBean envelope, whose "object" field holds the payload.
 */
public class AppServerHttpAdapter extends HttpAdapter {

    /**
     * Envelope field that carries the payload; parseMobileResponse and both JSON helpers read it.
     */
    private final static String OBJECT_KEY = "object";

    private static final String HEADER_ACCOUNT = "Qualerix-Account";
    private static final String HEADER_ACCOUNT_ID = "Qualerix-AccountId";
    private static final String HEADER_REQUEST_ID = "Qualerix-RequestId";
    private static final String HEADER_TIMESTAMP = "Qualerix-Timestamp";
    private static final String HEADER_APP_KEY = "Qualerix-AppKey";
    private static final String HEADER_SIGN = "Qualerix-Sign";
    private static final String HEADER_ACCOUNT_TOKEN = "Qualerix-AccountToken";
    private static final String HEADER_APP_VERSION = "Qualerix-AppVersion";
    private static final String HEADER_APP_ID = "Qualerix-AppId";
    private static final String HEADER_PHONE_TYPE = "Qualerix-PhoneType";
    private static final String HEADER_PHONE_ID = "Qualerix-PhoneId";

    public AppServerHttpAdapter() {
    }

    @Override
    public Object parseResponseBody(RequestCall requestCall, ResponseBody responseBody) throws IOException {
        return parseMobileResponse(requestCall, responseBody);
    }

    @Override
    public Object onResultSync(RequestCall requestCall, Object result) throws IOException {
        // The cast relies on the result coming from parseResponseBody, which returns a
        // MobileResponseBean.
        return toSyncResult(requestCall, (MobileResponseBean) result);
    }

    @Override
    public void onSuccessResultAsync(RequestCall requestCall, Object result, HttpCallback httpCallback) throws IOException {
        dispatchResult(requestCall, (MobileResponseBean) result, httpCallback);
    }

    @Override
    public HashMap<String, String> commonHeaders(Uri uri) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(HEADER_ACCOUNT, RKAccountCenter.getInstance().getUserName());
        headers.put(HEADER_ACCOUNT_ID, RKAccountCenter.getInstance().getUserId());
        headers.put(HEADER_PHONE_TYPE, "android");
        headers.put(HEADER_PHONE_ID, SystemUtils.getIMEI());
        // A fresh request id and the current time in milliseconds go in on each call, so the
        // signed values change on every request.
        headers.put(HEADER_REQUEST_ID, UUIDUtils.generateUUID());
        headers.put(HEADER_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        headers.put(HEADER_APP_KEY, AppCenter.Companion.getInfo().getAppKey());
        String accountToken = RKAccountCenter.getInstance().getUserToken();
        // The signature covers only the seven headers put so far, plus the token (an empty string
        // when there is none). The token, app version and app id are added afterwards, so moving a
        // put across this line changes what is signed.
        String sign = MD5Utils.sign(headers, TextUtils.isEmpty(accountToken) ? "" : accountToken);
        headers.put(HEADER_SIGN, sign);
        headers.put(HEADER_ACCOUNT_TOKEN, TextUtils.isEmpty(accountToken) ? "" : accountToken);
        headers.put(HEADER_APP_VERSION, AppCenter.Companion.getInfo().getVersion());
        headers.put(HEADER_APP_ID, AppCenter.Companion.getInfo().getAppId());
        return headers;
    }

    @Override
    public HashMap<String, String> commonParams(Uri uri) {
        // No common params are supplied; null is returned rather than an empty map, as commonBodys
        // also does.
        return null;
    }

    @Override
    public HashMap<String, String> commonBodys(Uri uri) {
        return null;
    }

    @Override
    public List<String> supportList() {
        List<String> supportList = new ArrayList<>();
        supportList.add(Uri.parse(RKEnvManager.app().getAPPServiceUrl()).getHost());
        supportList.add("10.88.32.148");
        return supportList;
    }

    public MobileResponseBean parseMobileResponse(RequestCall requestCall, ResponseBody responseBody) throws IOException {
        // string() reads the whole body at once, and an OkHttp body can be consumed only once, so
        // this is the only read.
        String jsonStr = responseBody.string();
        Logger.d("AppServerHttpAdapter jsonStr =" + jsonStr);
        // A String-typed or untyped call gets the object as text: an object or array as its JSON
        // text, a string as itself, null as null.
        if (requestCall.getTypeOfT() == null || String.class.equals(requestCall.getTypeOfT())) {
            // objectAsText turns an object or array payload into its JSON text before parsing with
            // String as the payload type. For example, {"code":"SUCCESS","object":{"a":1}} yields
            // the object as the string {"a":1}.
            return JSONHelper.fromJson(requestCall.getJsonVersion(), objectAsText(jsonStr), MobileResponseBean.class, String.class);
        }
        Type tType = null;
        // When "object" is a JSON object, the request's type is used as is. An array is parsed as
        // a list of that type; any other shape uses the type as is.
        if (JSONHelper.isJsonObject(jsonStr, OBJECT_KEY)) {
            if (requestCall.getTypeOfT() != null) {
                tType = requestCall.getTypeOfT();
            }
        } else if (isObjectArray(jsonStr)) {
            // 如果Object的类型为List, 需要修改Type类型为: List<XXX>
            tType = $Gson$Types.newParameterizedTypeWithOwner(null, List.class, requestCall.getTypeOfT());
        } else {
            // A primitive, null or absent payload uses the request's type unchanged.
            tType = requestCall.getTypeOfT();
        }
        return JSONHelper.fromJson(requestCall.getJsonVersion(), jsonStr, MobileResponseBean.class, tType);
    }

    /**
     * Whether the envelope holds a JSON array under "object".
     */
    private static boolean isObjectArray(String jsonStr) {
        try {
            // A malformed body throws from parse, and a body that is not a JSON object throws from
            // getAsJsonObject. Both are RuntimeExceptions and yield false.
            JsonElement object = new JsonParser().parse(jsonStr).getAsJsonObject().get(OBJECT_KEY);
            return object != null && object.isJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The envelope with an object or array under "object" turned into its JSON text; any other
     * envelope (or a body that is none) as it came.
     */
    private static String objectAsText(String jsonStr) {
        try {
            JsonObject envelope = new JsonParser().parse(jsonStr).getAsJsonObject();
            JsonElement object = envelope.get(OBJECT_KEY);
            if (object != null && (object.isJsonObject() || object.isJsonArray())) {
                // addProperty replaces the existing member with a JSON string holding the
                // serialized value.
                envelope.addProperty(OBJECT_KEY, object.toString());
            }
            return envelope.toString();
        } catch (RuntimeException e) {
            return jsonStr;
        }
    }

    public <D> void dispatchResult(RequestCall requestCall, MobileResponseBean result, HttpCallback<D> callback) throws IOException {
        // A null envelope is reported as a success with a null payload, not as a failure.
        if (result == null) {
            callback.onSucceed(null);
            return;
        }

        String code = result.getCode();
        // The code matches case-insensitively, so "success" and "Success" both count.
        if (!TextUtils.isEmpty(code) && "SUCCESS".equals(code.toUpperCase())) {
            // Unchecked cast: the payload's runtime type was fixed in parseMobileResponse, so it
            // has to match the callback's type argument.
            callback.onSucceed((D) result.getObject());
        } else {
            // Every other code, null or empty included, reaches onFailed with the server's code
            // and message.
            callback.onFailed(result.getCode(), result.getMessage());
        }
    }

    public MobileResponseBean toSyncResult(RequestCall requestCall, MobileResponseBean result) throws IOException {
        // Synchronous callers get the whole envelope, code and message included, not the unwrapped
        // payload.
        return result;
    }

}
