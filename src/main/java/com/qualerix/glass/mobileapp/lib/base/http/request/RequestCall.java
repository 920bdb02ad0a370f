/*
 * Holds a built request together with its OkHttp Call and forwards running it to the HttpRequest
 * singleton. It can be queued with a callback or run on the caller's thread, optionally with a
 * timeout. The Call is created once in the constructor, so later changes to the request reach it
 * only through another build(). The getters read straight from the request's fields, so the header
 * and param maps they return are the request's own.
 */
package com.qualerix.glass.mobileapp.lib.base.http.request;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Request;

/**
 * <Description> Request 的代理类
 */
public class RequestCall {

    protected BaseRequest mBaseRequest;
    private Call mCall;

    private Type mTypeOfT;

    /**
     * Calls the request's buildRequest() at once, so the url, tag and headers must already be
     * applied, as BaseRequest.build() does.
     */
    public RequestCall(BaseRequest request) {
        this.mBaseRequest = request;
        buildCall();
    }

    /**
     * 返回原Request，可修改后再次发起请求
     */
    public BaseRequest newBuilder() {
        return mBaseRequest;
    }

    public String getAdapterKey() {
        return mBaseRequest.mAdapterKey;
    }

    public double getJsonVersion() {
        return mBaseRequest.jsonVersion;
    }

    /**
     * 根据请求的内容，格式化至指定的javabean类型
     */
    public Type getTypeOfT() {
        return mTypeOfT;
    }

    public HashMap<String, String> getHeaders() {
        return mBaseRequest.mHeaderMap;
    }

    public HashMap<String, String> getParams() {
        return mBaseRequest.mParamMap;
    }

    public String getRequestTag() {
        return mBaseRequest.mRequestTag;
    }

    public boolean isCallbackOnUiThread() {
        return mBaseRequest.isCallbackOnUiThread;
    }

    public BaseRequest getRequest() {
        return mBaseRequest;
    }

    public Call getCall() {
        return mCall;
    }


    public <T> void enqueue(Type typeOfT, HttpCallback<T> callback) {
        this.mTypeOfT = typeOfT;
        HttpRequest.getInstance().enqueue(this, callback);
    }

    /**
     * Leaves mTypeOfT as it was, which is null unless an earlier call set it.
     */
    public <T> void enqueue(HttpCallback<T> callback) {
        HttpRequest.getInstance().enqueue(this, callback);
    }

    public <T> T execute() {
        return execute(null);
    }

    public <T> T execute(long timeout, TimeUnit timeUnit) {
        return execute(null, timeout, timeUnit);
    }

    public <T> T execute(Type typeOfT) {
        this.mTypeOfT = typeOfT;
        return HttpRequest.getInstance().execute(this);
    }

    public <T> T execute(final Type typeOfT, long timeout, TimeUnit timeUnit) {
        this.mTypeOfT = typeOfT;
        // The blocking execute(typeOfT) runs on a pool thread while this thread waits at most the
        // timeout; e.g. 5 SECONDS against an 8-second response throws TimeoutException after 5 s.
        FutureTask<T> future = (FutureTask<T>) ThreadPoolHelper.getInstance().threadSubmit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return execute(typeOfT);
            }
        });
        try {
            return future.get(timeout, timeUnit);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            future.cancel(true);
            mCall.cancel();
            e.printStackTrace();
            Logger.e("This request is timeout.");
        }
        return null;
    }

    private void buildCall() {
        Request request = mBaseRequest.buildRequest();
        mCall = HttpRequest.getInstance().getClient().newCall(request);
    }
}
