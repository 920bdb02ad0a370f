/*
 * Builder for POST requests whose body is assembled at build time in one of three encodings chosen
 * by a content-type string: a form from the key/value map, JSON from a raw string or that same
 * map, or raw octet bytes. Setters only store data and return the builder for chaining;
 * buildRequest turns the stored state into an OkHttp RequestBody.
 */
package com.qualerix.mobile.lib.base.http.request;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MapUtils;

import java.util.Arrays;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T extends PostRequest> extends BaseRequest<T> {

    private static final String MEDIA_TYPE_JSON = "application/json; charset=utf-8";
    private static final String MEDIA_TYPE_OCTET = "application/octet-stream";
    /**
     * Selects the body encoder; "form" is the default, and whichever of protobuf, jsonStr or
     * ContentType is called last wins.
     */
    private String contentType = "form";
    private String jsonStr;
    private byte[] bytes;
    private HashMap<String, Object> bodyMap;

    public PostRequest() {
        super();
        mRequestMethod = "POST";
    }

    @Override
    protected Request buildRequest() {
        return mBuilder.post(buildRequestBody()).build();
    }

    protected RequestBody buildRequestBody() {
        switch (contentType) {
            case "octet":
                return buildOctetBody();
            case "json":
                return buildJsonBody();
            case "form":
                return buildFormBody();
            // Any unrecognised content type, such as "xml", falls back to a form body.
            default:
                return buildFormBody();
        }
    }

    /**
     * A key already present has its value replaced.
     */
    public T body(String key, Object value) {
        if (bodyMap == null) {
            bodyMap = new HashMap<>();
        }
        bodyMap.put(key, value);
        return (T) this;
    }

    public T body(HashMap<String, Object> bodyMap) {
        if (this.bodyMap == null) {
            this.bodyMap = new HashMap<>();
        }
        // An empty map is ignored, though the internal map is still created; the argument must not
        // be null.
        if (bodyMap.size() < 1) {
            Logger.w("bodys is empty do nothing");
            return (T) this;
        }
        this.bodyMap.putAll(bodyMap);
        return (T) this;
    }

    public T protobuf(byte[] bytes) {
        this.bytes = bytes;
        this.contentType = "octet";
        return (T) this;
    }

    public T jsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
        this.contentType = "json";
        return (T) this;
    }

    public T ContentType(String contentType) {
        this.contentType = contentType;
        return (T) this;
    }

    private RequestBody buildOctetBody() {
        Logger.d("This request[" + mRequestTag + "] is ProtoBuf request.");
        // Without bytes a one-byte body is sent rather than an empty one.
        if (bytes != null) {
            Logger.d("Body bytes: " + Arrays.toString(bytes));
            return RequestBody.create(MediaType.parse(MEDIA_TYPE_OCTET), bytes);
        } else {
            return RequestBody.create(MediaType.parse(MEDIA_TYPE_OCTET), new byte[1]);
        }
    }

    private RequestBody buildJsonBody() {
        Logger.d("This request[" + mRequestTag + "] is Json request");
        String body = "";
        // A non-empty jsonStr takes precedence over bodyMap; with neither, the body is the empty
        // string.
        if (!TextUtils.isEmpty(jsonStr)) {
            body = jsonStr;
        } else if (MapUtils.isNotEmpty(bodyMap)) {
            body = JSONHelper.toJson(bodyMap);
        }
        Logger.d("Body Json: " + body);
        return RequestBody.create(MediaType.parse(MEDIA_TYPE_JSON), body);
    }

    private RequestBody buildFormBody() {
        Logger.d("This request[" + mRequestTag + "] is form request.");
        FormBody.Builder builder = new FormBody.Builder();
        if (bodyMap != null && !bodyMap.isEmpty()) {
            for (String key : bodyMap.keySet()) {
                // Each value goes through String.valueOf, so 42 becomes "42" and null becomes
                // "null"; fields follow HashMap iteration order, not insertion order.
                String value = String.valueOf(bodyMap.get(key));
                builder.add(key, value);
                Logger.d("Append the Body Key: " + key + " ;Value: " + value);
            }
        }
        return builder.build();
    }
}
