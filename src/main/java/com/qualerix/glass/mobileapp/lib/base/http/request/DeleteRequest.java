/*
 * Sends a DELETE request whose body is built by PostRequest's form, JSON or octet logic.
 */
package com.qualerix.glass.mobileapp.lib.base.http.request;

import okhttp3.Request;

/**
 * <Description> 定义一个DELETE方式的请求
 */
public class DeleteRequest extends PostRequest<DeleteRequest> {

    public DeleteRequest() {
        mRequestMethod = "DELETE";
    }

    @Override
    protected Request buildRequest() {
        return mBuilder.delete(super.buildRequestBody()).build();
    }
}
