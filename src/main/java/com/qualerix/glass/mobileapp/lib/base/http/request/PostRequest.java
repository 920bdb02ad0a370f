/*
 * Adds a request body to BaseRequest and chooses its encoding from contentType: form fields, a
 * JSON string or raw bytes. protobuf() and jsonStr() store their data and switch the format, so
 * whichever of them is called last wins; ContentType() sets the format without supplying data.
 * PutRequest and DeleteRequest reuse buildRequestBody() with their own HTTP methods.
 */
package com.qualerix.glass.mobileapp.lib.base.http.request;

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

/**
 * <Description>定义一个POST方式的请求
 */

public class PostRequest<T extends PostRequest> extends BaseRequest<T> {

    private static final String MEDIA_TYPE_JSON = "application/json; charset=utf-8";
    private static final String MEDIA_TYPE_OCTET = "application/octet-stream";

    /**
     * Post 请求的内容格式
     */
    private String contentType = "form";

    /**
     * 当 contentType == form 的时候, 讲此容器内的数据的添加到body中，提交表单数据
     */
    private HashMap<String, Object> bodyMap;

    /**
     * 当 contentType == octet 的时候，需要将此数据设置进入Body中，提交protobuf
     */
    private byte[] bytes;

    /**
     * 当 contentType == json 的时候，此字符串内容将设置至Body提交数据
     */
    private String jsonStr;

    public PostRequest() {
        mRequestMethod = "POST";
    }

    @Override
    protected Request buildRequest() {
        return mBuilder.post(buildRequestBody()).build();
    }

    /**
     * 根据特定格式获取Body并填充
     */
    protected RequestBody buildRequestBody() {
        RequestBody body;
        // Any value other than json or octet, including a misspelling, falls back to a form body.
        switch (contentType) {
            case "json":
                body = buildJsonBody();
                break;
            case "octet":
                body = buildOctetBody();
                break;
            default:
                body = buildFormBody();
                break;
        }
        return body;
    }

    /**
     * 添加body内的键值对，application/x-www-form-urlencoded
     */
    public T body(String key, Object val) {
        if (bodyMap == null) {
            bodyMap = new HashMap<>();
        }
        // A repeated key replaces the earlier value.
        bodyMap.put(key, val);
        return (T) this;
    }


    /**
     * hashmap 方式添加body内的键值对，application/x-www-form-urlencoded
     */
    public T body(HashMap<String, Object> bodys) {
        if (bodyMap == null) {
            bodyMap = new HashMap<>();
        }
        // An empty map is only logged; a null map fails at size() with NullPointerException.
        if (bodys.size() < 1) {
            Logger.w("bodys is empty do nothing");
            return (T) this;
        }
        bodyMap.putAll(bodys);
        return (T) this;
    }

    /**
     * 设置Protobuf 内容至body，application/octet-stream
     */
    public T protobuf(byte[] bytes) {
        this.bytes = bytes;
        contentType = "octet";
        return (T) this;
    }

    /**
     * 设置json 格式数据到body，application/json
     */
    public T jsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
        contentType = "json";
        return (T) this;
    }


    /**
     * 设置内容格式，默认为 application/x-www-form-urlencoded
     *
     * @param contentType form、json 或者 octet
     */
    public T ContentType(String contentType) {
        // Setting json still lets body() fields be sent, since buildJsonBody serialises bodyMap
        // when no JSON string is set.
        this.contentType = contentType;
        return (T) this;
    }

    /**
     * 构建protobuf 请求体
     */
    private RequestBody buildOctetBody() {
        Logger.d("This request[" + mRequestTag + "] is ProtoBuf request.");
        RequestBody body;
        // Without bytes, the body is a single zero byte instead of an empty one.
        if (null != bytes) {
            Logger.d("Body bytes: " + Arrays.toString(bytes));
            body = RequestBody.create(MediaType.parse(MEDIA_TYPE_OCTET), bytes);
        } else {
            body = RequestBody.create(MediaType.parse(MEDIA_TYPE_OCTET), new byte[1]);
        }
        return body;
    }

    /**
     * 构建json 请求体
     */
    private RequestBody buildJsonBody() {
        Logger.d("This request[" + mRequestTag + "] is Json request");
        String jsonText = "";
        // An explicit JSON string takes precedence over bodyMap; with neither, the body is an
        // empty string.
        if (!TextUtils.isEmpty(jsonStr)) {
            jsonText = jsonStr;
        } else if (MapUtils.isNotEmpty(bodyMap)) {
            jsonText = JSONHelper.toJson(bodyMap);
        }
        Logger.d("Body Json: " + jsonText);
        RequestBody body = RequestBody.create(MediaType.parse(MEDIA_TYPE_JSON), jsonText);
        return body;
    }

    /**
     * 构建form 请求体
     */
    private RequestBody buildFormBody() {
        Logger.d("This request[" + mRequestTag + "] is form request.");
        FormBody.Builder body = new FormBody.Builder();
        // With no fields, the result is an empty form body.
        if (bodyMap != null && !bodyMap.isEmpty()) {
            for (String key : bodyMap.keySet()) {
                // String.valueOf turns each value into text, so a null value is sent as the text
                // null and other objects are sent through toString().
                String val = String.valueOf(bodyMap.get(key));
                body.add(key, val);
                Logger.d("Append the Body Key: " + key + " ;Value: " + val);
            }
        }
        return body.build();
    }

}
