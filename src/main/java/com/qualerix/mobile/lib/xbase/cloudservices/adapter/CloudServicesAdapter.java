/*
 * Serves HTTP requests whose host matches one of three configured cloud service URLs and adds no
 * headers, query params or body fields, since all three hooks return null. The body is parsed into
 * a CloudResponse, returned unchanged for synchronous calls, and for asynchronous calls checked
 * and unwrapped before the callback runs.
 */
package com.qualerix.mobile.lib.xbase.cloudservices.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.internal.$Gson$Types;
import com.qualerix.glass.mobileapp.lib.base.http.adapter.HttpAdapter;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.RequestCall;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudResponse;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Adapter for the cloud services (the uniform entries, alarms and contacts): it unwraps the
 * CloudResponse envelope. A request with a type gets the envelope's data as that type (a list of it
 * when data is an array); one without gets the whole envelope.
 */
public class CloudServicesAdapter extends HttpAdapter<CloudResponse> {

    @Override
    public List<String> supportList() {
        // Hosts are read from the current environment on every call, so switching environments
        // changes which requests this adapter serves.
        List<String> supportList = new ArrayList<>();
        supportList.add(Uri.parse(RKEnvManager.app().getAllInUrl()).getHost());
        supportList.add(Uri.parse(RKEnvManager.app().getAlarmOrRemindUrl()).getHost());
        supportList.add(Uri.parse(RKEnvManager.app().getContactUrl()).getHost());
        return supportList;
    }

    @Override
    public HashMap<String, String> commonHeaders(Uri uri) {
        return null;
    }

    @Override
    public HashMap<String, String> commonParams(Uri uri) {
        return null;
    }

    @Override
    public HashMap<String, String> commonBodys(Uri uri) {
        return null;
    }

    @Override
    public CloudResponse parseResponseBody(RequestCall requestCall, ResponseBody responseBody) throws IOException {
        String jsonStr = responseBody.string();
        Logger.d("CloudServicesAdapter jsonStr =" + jsonStr);
        return JSONHelper.fromJson(jsonStr, CloudResponse.class);
    }

    @Override
    public CloudResponse onResultSync(RequestCall requestCall, CloudResponse response) throws IOException {
        return response;
    }

    @Override
    public <D> void onSuccessResultAsync(RequestCall requestCall, CloudResponse response, HttpCallback<D> callback) throws IOException {
        if (response == null) {
            // An unparsable or empty body ends here with the code -1.
            callback.onFailed("-1", "response is empty");
            return;
        }
        String code = response.getCode();
        // Compared after upper-casing, so success passes too; a null or empty code fails and is
        // passed on as it is.
        if (TextUtils.isEmpty(code) || !"SUCCESS".equals(code.toUpperCase())) {
            callback.onFailed(code, response.getMessage());
            return;
        }
        Type type = requestCall.getTypeOfT();
        // A request without a type gets the whole envelope instead of its data.
        if (type == null) {
            callback.onSucceed((D) response);
            return;
        }
        // Array data wraps the requested type in List; for type Alarm and data [{...}, {...}] the
        // callback gets a List<Alarm>. Object data is parsed as the type itself.
        if (response.getData() != null && response.getData().isJsonArray()) {
            type = $Gson$Types.newParameterizedTypeWithOwner(null, List.class, type);
        }
        // The unchecked cast trusts that the callback's D matches the parsed type.
        callback.onSucceed((D) JSONHelper.fromJson(String.valueOf(response.getData()), type));
    }
}
