/*
 * Wraps a BaseRequest together with the OkHttp Call built from it, and hands itself to the
 * HttpRequest singleton for asynchronous or blocking dispatch. The getters expose the request's
 * settings to that dispatcher. The enqueue and execute overloads that take a Type store it in
 * mTypeOfT before dispatch. The timed execute runs the blocking path on a pool thread and cancels
 * both the task and the Call when it does not finish in time.
 */
package com.qualerix.mobile.lib.base.http.request;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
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

public class RequestCall {

    protected BaseRequest mBaseRequest;
    private Type mTypeOfT;
    private Call mCall;

    public RequestCall(BaseRequest request) {
        mBaseRequest = request;
        // The Call is created only here, from the request as it stands now, so later edits to the
        // BaseRequest returned by newBuilder do not reach mCall.
        buildCall();
    }

    public BaseRequest newBuilder() {
        return mBaseRequest;
    }

    public String getAdapterKey() {
        return mBaseRequest.mAdapterKey;
    }

    public double getJsonVersion() {
        return mBaseRequest.jsonVersion;
    }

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
        mTypeOfT = typeOfT;
        HttpRequest.getInstance().enqueue(this, callback);
    }

    /**
     * Leaves mTypeOfT unchanged, so it stays null unless an earlier call on this object set it.
     */
    public <T> void enqueue(HttpCallback<T> callback) {
        HttpRequest.getInstance().enqueue(this, callback);
    }

    public <T> T execute() {
        return execute(null);
    }

    public <T> T execute(long timeout, TimeUnit unit) {
        return execute(null, timeout, unit);
    }

    public <T> T execute(Type typeOfT) {
        mTypeOfT = typeOfT;
        return HttpRequest.getInstance().execute(this);
    }

    public <T> T execute(final Type typeOfT, long timeout, TimeUnit unit) {
        mTypeOfT = typeOfT;
        // The blocking execute(typeOfT) runs on a pool thread, so this thread can wait with a
        // bound instead of blocking indefinitely.
        FutureTask<T> futureTask = (FutureTask<T>) ThreadPoolHelper.getInstance().threadSubmit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return RequestCall.this.execute(typeOfT);
            }
        });

        try {
            T t = futureTask.get(timeout, unit);
            return t;
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            futureTask.cancel(true);
            mCall.cancel();
            e.printStackTrace();
            Logger.e("This request is timeout.");
            return null;
        }
    }

    private void buildCall() {
        mCall = HttpRequest.getInstance().getClient().newCall(mBaseRequest.buildRequest());
    }

}
