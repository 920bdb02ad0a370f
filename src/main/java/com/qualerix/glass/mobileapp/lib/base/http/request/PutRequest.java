/*
 * Sends a PUT request with the same body choices as PostRequest: form fields, JSON text or raw
 * bytes.
 */
package com.qualerix.glass.mobileapp.lib.base.http.request;

import okhttp3.Request;

/**
 * <Description> 定义一个PUT方式的请求
 */
public class PutRequest extends PostRequest<PutRequest> {

    public PutRequest() {
        mRequestMethod = "PUT";
    }

    @Override
    protected Request buildRequest() {
        return mBuilder.put(super.buildRequestBody()).build();
    }
}
