package com.qualerix.mobile.lib.xbase.ut;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http请求的统计拦截器: a request that times out is reported as networkTimeout, an answer that is
 * not a success as networkFailed (with the first 64 KB of its body); the request goes on as before.
 */
public class UTInterceptor implements Interceptor {

    private static final long BODY_LIMIT = 64 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (SocketTimeoutException e) {
            RKUTCenter.networkTimeout(request.toString(), request.headers().toString());
            throw e;
        }
        if (!response.isSuccessful()) {
            RKUTCenter.networkFailed(request.toString(), request.headers().toString(), response.toString(),
                    response.headers().toString(), response.peekBody(BODY_LIMIT).string());
        }
        return response;
    }
}
