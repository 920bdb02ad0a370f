/*
 * Builds a plain GET request; params set on the base class reach the server as query string
 * entries.
 */
package com.qualerix.glass.mobileapp.lib.base.http.request;

import okhttp3.Request;

/**
 * <Description> Get 对象
 */

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest() {
        mRequestMethod = "GET";
    }

    @Override
    protected Request buildRequest() {
        return mBuilder.get().build();
    }
}
