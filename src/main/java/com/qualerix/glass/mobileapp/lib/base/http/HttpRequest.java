/*
 * Wraps OkHttp for the app: static factories hand out request builders, and the singleton runs
 * their calls on one lazily built shared client that carries the registered interceptors.
 * Asynchronous results go from enqueue into onResponseSuccess or onResponseFailure. Those pass the
 * result to the HttpAdapter registered under the call's adapter key, or else fall back to the
 * default senders, which deliver a string or a JSON-parsed object, on the UI thread when the call
 * asks for it. Interceptors and adapters live in static fields that the constructor resets, so
 * getInstance or initialize must run before any registration. A separate set of blocking helpers
 * fetches text and uploads files with a new client each time.
 */
package com.qualerix.glass.mobileapp.lib.base.http;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.adapter.HttpAdapter;
import com.qualerix.glass.mobileapp.lib.base.http.callback.DownloadCallback;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.helper.DownloadHelper;
import com.qualerix.glass.mobileapp.lib.base.http.request.DeleteRequest;
import com.qualerix.glass.mobileapp.lib.base.http.request.DownloadCall;
import com.qualerix.glass.mobileapp.lib.base.http.request.DownloadRequest;
import com.qualerix.glass.mobileapp.lib.base.http.request.GetRequest;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.glass.mobileapp.lib.base.http.request.PutRequest;
import com.qualerix.glass.mobileapp.lib.base.http.request.RequestCall;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 1.负责对okhttp的统一执行和封装.
 * 2.负责统一处理返回数据的回调.
 * 3.可通过适配器自定义特殊处理的部分
 * Note: 使用时,先执行xxx.getInstance();
 * TODO: 使用时,如果遇到取消的状况,可以使用okhttp的Tag机制进行取消操作.
 */
public class HttpRequest {

    /**
     * Timeouts in seconds for the blocking helpers getStringResponse and uploadFile;
     * buildSSLClient gives the shared client the same numbers written as literals.
     */
    private final static int CONNECT_TIMEOUT = 20;
    private final static int READ_TIMEOUT = 30;
    private final static int WRITE_TIMEOUT = 60;
    //上传的超时时间比较长
    private final static int UPLOAD_TIMEOUT = 180;

    /**
     * Https密钥的支持  --> 配置安全认证中心(https密钥的支持)
     */
    private OkHttpClient sslClient;

    // 请求的拦截器
    private static List<Interceptor> interceptorList;
    //请求和回调内容的适配器
    private static Map<String, HttpAdapter> httpRequestAdapterMap; // adapter的标识符,选择需要的适配器
    private static DNS mDns;

    /******************************初始化部分*****************************************************************/
    private static volatile HttpRequest instance;

    /**
     * Replaces both static collections with empty ones, so anything passed to addInterceptor or
     * registerAdapter before the first getInstance call is discarded.
     */
    private HttpRequest() {
        interceptorList = new ArrayList<>();
        httpRequestAdapterMap = new HashMap<>();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static HttpRequest getInstance() {
        if (instance == null) {
            synchronized (HttpRequest.class) {
                if (instance == null) {
                    instance = new HttpRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Only forces the singleton into existence, so the static collections are reset before any
     * registration happens.
     */
    public static void initialize(){
        Logger.d("Start to init the HttpRequest.");
        getInstance();
    }

    public static void registerDNS(DNS dns){
        mDns = dns;
    }


    public static GetRequest get() {
        return new GetRequest();
    }

    public static PostRequest<PostRequest<PostRequest>> post() {
        return new PostRequest<PostRequest<PostRequest>>();
    }

    public static PutRequest put() {
        return new PutRequest();
    }

    public static DeleteRequest delete() {
        return new DeleteRequest();
    }
    //下载
    public static DownloadRequest download() {
        return new DownloadRequest();
    }


    /**
     * 添加定义的拦截器
     *
     * @param interceptor
     */
    public static void addInterceptor(Interceptor interceptor) {
        // Creates the list lazily so that registration cannot hit null, but the constructor will
        // still replace it if the singleton does not exist yet.
        if (interceptorList == null) {
            interceptorList = new ArrayList<>();
        }
        interceptorList.add(interceptor);
        // the client is built with the interceptors: a later one needs a new client
        if (instance != null) {
            instance.sslClient = null;
        }

    }

    /**
     * 注册适配器
     *
     * @param httpRequestAdapter
     */
    public static void registerAdapter(HttpAdapter httpRequestAdapter) {
        if (httpRequestAdapterMap == null) {
            httpRequestAdapterMap = new HashMap<>();
        }

        // A null or empty supportList registers nothing and only logs a warning. Otherwise each
        // entry, turned into a key with String.valueOf, maps to this adapter, and a key that is
        // already present is overwritten, so the last registration wins.
        if(httpRequestAdapter.supportList()!=null && !httpRequestAdapter.supportList().isEmpty()) {
            for (Object adapterStr : httpRequestAdapter.supportList()) {
                Logger.d("Register the adapter by key: " +adapterStr +" ; adapter: " +httpRequestAdapter.toString());
                httpRequestAdapterMap.put(String.valueOf(adapterStr), httpRequestAdapter);
            }
        }else{
            Logger.w("The adapter support host is empty, so don't register.");
        }
    }

    /**
     * 获取HttpRequestAdapter
     *
     * @param adapterKey
     * @return HttpRequestAdapter
     */
    public HttpAdapter getHttpRequestAdapter(String adapterKey) {
        // Returns null with a warning for an unknown key; the callers in this class check
        // isAdapterKeyValid first and so never reach that branch.
        if (!httpRequestAdapterMap.containsKey(adapterKey)) {
            Logger.w("This key: " +adapterKey+ " is not have a adapter.");
            return null;
        } else {
            return httpRequestAdapterMap.get(adapterKey);
        }

    }

    /**
     * AdapterKey是否有效
     *
     * @param adapterKey
     * @return
     */
    private boolean isAdapterKeyValid(String adapterKey) {
        // Null or empty keys are rejected before the map lookup; a key that is set but has no
        // registered adapter also counts as invalid and sends the call down the default path.
        boolean isValid = !TextUtils.isEmpty(adapterKey) && httpRequestAdapterMap.containsKey(adapterKey);
        Logger.d("This AdapterKey: " +adapterKey +" is valid: " +isValid);
        return isValid;
    }

    /****************************create client****************************************************************/

    /**
     * 获取okHttpClient
     *
     * @return OkHttpClient
     */
    public OkHttpClient getClient() {

        // The client is rebuilt from the full interceptor list here after addInterceptor clears
        // the field.
        if (sslClient == null) {
            // 尝试快速构建OkhttpClient
            buildSSLClient();
        }
        return sslClient;
    }

    /****************************unified control httpFunction******************************************************/

    /**
     * 分发请求,并控制返回值
     *
     * @param requestCall
     * @param callback
     * @param <T>
     */
    public <T> void enqueue(final RequestCall requestCall, final HttpCallback<T> callback) {
        ////异步请求
        requestCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // I/O failures report the code "-1" with the exception message, which may be null.
                onResponseFailure(requestCall, "-1", e.getMessage(), callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.d("response " + response.toString());
                // A call cancelled after its response arrived skips any adapter: the body is
                // closed to release the connection, and the default failure goes out with the HTTP
                // status code.
                if (call.isCanceled()) {
                    Logger.e("RequestTag[" + requestCall.getRequestTag() + "] - The request has been cancelled.");
                    if (response.body() != null) {
                        response.body().close();
                    }
                    HttpRequest.this.sendDefaultFailureResult(requestCall, String.valueOf(response.code()), "The request has been cancelled.", callback);
                    return;
                }

                if (!response.isSuccessful()) {
                    //request错误
                    String errorMsg;
                    // The assignment inside the condition reads the whole error body once. A
                    // missing or empty body falls back to a fixed text, so a 404 with no body
                    // gives the callback "404" and "The request code error".
                    if (response.body() == null || TextUtils.isEmpty(errorMsg = response.body().string())) {
                        errorMsg = "The request code error";
                    }
                    onResponseFailure(requestCall, String.valueOf(response.code()), errorMsg, callback);
                } else {
                    //response
                    onResponseSuccess(requestCall, response, callback);
                }
            }
        });
    }

    /**
     * download
     *
     * @param downloadCall
     * @param callback
     */
    public void enqueue(final DownloadCall downloadCall, final DownloadCallback callback) {
        // Delegated wholesale to DownloadHelper.
        DownloadHelper.enqueue(downloadCall, callback);
    }

    /**
     * 不推荐用,ANR
     *
     * @param requestCall
     * @param <T>
     * @return
     */
    public <T> T execute(RequestCall requestCall) {
        // Declared outside the try so that the finally block can close whatever body was obtained.
        ResponseBody responseBody = null;
        try {
            // Blocks the calling thread until the response arrives, which is why the doc warns of
            // ANR; keep this off the UI thread.
            Response response = requestCall.getCall().execute();
            responseBody = response.body();
            // contentLength() is -1 when the length is unknown, so chunked bodies still pass; only
            // a missing body or one declared as zero bytes falls through to null.
            if (responseBody != null && responseBody.contentLength() != 0) {
                String adapterKey = requestCall.getAdapterKey();
                // An adapter gets the raw body and must finish reading it before it returns,
                // because the finally block closes it. The unchecked cast means a mismatched T
                // only surfaces as a ClassCastException at the caller.
                if (!TextUtils.isEmpty(adapterKey) && httpRequestAdapterMap.containsKey(adapterKey)) {
                    //adapter
                    return (T) httpRequestAdapterMap.get(adapterKey).sendResultSync(requestCall, response.body());
                }else
                if(requestCall.getTypeOfT() == null){
                    // With no target type, the body text itself is returned as T.
                    return (T) responseBody.string();
                }else{
                    return (T) JSONHelper.fromJson(responseBody.string(),requestCall.getTypeOfT());
                }
            }
        } catch (IOException e) {
            // The exception is printed and the caller only sees the null return.
            e.printStackTrace();
        } finally {
            // 释放连接资源
            if (responseBody != null)
                responseBody.close();
        }
        // Reached when an IOException is caught, or when the body is empty.
        return null;
    }


    /**
     * 返回错误
     *
     * @param requestCall
     * @param errorCode
     * @param errorMsg
     * @param callback
     * @param <T>
     */
    private <T> void onResponseFailure(RequestCall requestCall, String errorCode, String errorMsg, HttpCallback<T> callback) {
        Logger.e("RequestTag[" + requestCall.getRequestTag() + "] - onResponse failure, adapterKey: " + requestCall.getAdapterKey() + " ;ErrorCode: " + errorCode + " ;ErrorMsg: " + errorMsg);
        // When an adapter is registered, its failure handling replaces the default entirely; the
        // default sender runs only when no adapter matches the key.
        if (isAdapterKeyValid(requestCall.getAdapterKey())) {
            Logger.w("RequestTag[" + requestCall.getRequestTag() + "] - This adapterKey have a HttpRequestAdapter, so do the adapter failResult.");
            HttpAdapter httpAdapter = getHttpRequestAdapter(requestCall.getAdapterKey());
            httpAdapter.onFailureResultAsync(requestCall, errorCode, errorMsg, callback);

        } else {
            Logger.w("RequestTag[" + requestCall.getRequestTag() + "] - This adapterKey ca't have a HttpRequestAdapter, so do the default failResult.");
            sendDefaultFailureResult(requestCall, errorCode, errorMsg, callback);
        }
    }

    /**
     * 返回结果
     *
     * @param requestCall
     * @param response
     * @param callback
     * @param <T>
     * @throws IOException
     */
    private <T> void onResponseSuccess(RequestCall requestCall, Response response, HttpCallback<T> callback) throws IOException {
        Logger.d("RequestTag[" + requestCall.getRequestTag() + "] - onResponse Success This AdapterKey: " + requestCall.getAdapterKey());
        if (isAdapterKeyValid(requestCall.getAdapterKey())) {
            Logger.d("RequestTag[" + requestCall.getRequestTag() + "] - This adapterKey have a HttpRequestAdapter, so do the adapter SuccessResult.");
            HttpAdapter httpRequestAdapter = getHttpRequestAdapter(requestCall.getAdapterKey());
            // The body is passed on unread and is not closed on this path.
            httpRequestAdapter.sendSuccessResultAsync(requestCall, response.body(), callback);
        } else {
            Logger.d("RequestTag[" + requestCall.getRequestTag() + "] - This adapterKey ca't have a HttpRequestAdapter, so do the default SuccessResult.");
            // The default path reads the whole body and closes it before dispatch, so a callback
            // posted later to the UI thread never holds the connection.
            String reSult = response.body().string();
            response.body().close();
            sendDefaultSuccessResult(requestCall, reSult, requestCall.getTypeOfT(), callback);
        }
    }


    /**
     * 没有适配器,则走默认返回的方法
     *
     * @param requestCall
     * @param errorCode
     * @param errorMsg
     * @param callback
     * @param <T>
     */
    public <T> void sendDefaultFailureResult(final RequestCall requestCall, final String errorCode, final String errorMsg, final HttpCallback<T> callback) {
        Logger.e("RequestTag[" + requestCall.getRequestTag() + "] - Fail: ", errorMsg);
        // A null callback is allowed: the outcome is only logged.
        if (callback == null) {
            Logger.w("RequestTag[" + requestCall.getRequestTag() + "] - The HttpCallBack is empty.");
            return;
        }
        // Posts to the UI thread when the request asks for it. Otherwise the callback runs on the
        // calling thread, which from enqueue is an OkHttp dispatcher thread.
        if (requestCall.isCallbackOnUiThread()) {
            ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(errorCode, errorMsg);
                }
            });
        } else
            callback.onFailed(errorCode, errorMsg);
    }

    /**
     * 给默认适配器的返回方法
     *
     * @param requestCall
     * @param bodyStr
     * @param typeOfT
     * @param callback
     */
    private void sendDefaultSuccessResult(final RequestCall requestCall, final String bodyStr, final Type typeOfT, final HttpCallback callback) {
        Logger.d("RequestTag[" + requestCall.getRequestTag() + "] - Success: ", bodyStr);
        if (callback == null) {
            Logger.w("RequestTag[" + requestCall.getRequestTag() + "] - The HttpCallBack is empty.");
            return;
        }
        // When posted, the JSON parsing below also runs on the UI thread, so a large body costs
        // main-thread time.
        if (requestCall.isCallbackOnUiThread()) {
            ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ///*******转换器*****************//
                    //默认是以String类型返回,如果需要特殊转型,则按JSON解析
                    if (typeOfT == null || String.class.equals(typeOfT)) {
                        callback.onSucceed(bodyStr);
                    } else {
                        callback.onSucceed(JSONHelper.fromJson(bodyStr,typeOfT));
                    }
                }
            });
        } else {
            ///*******转换器*****************//
            //默认是以String类型返回,如果需要特殊转型,则按JSON解析
            if (typeOfT == null || String.class.equals(typeOfT)) {
                callback.onSucceed(bodyStr);
            } else {
                callback.onSucceed(JSONHelper.fromJson(bodyStr,typeOfT));
            }
        }

    }


    /**
     * 取消请求
     *
     * @param tag
     */
    public void cancel(String tag) {
        // With no client built yet there is no dispatcher to search, so this returns without doing
        // anything.
        if (TextUtils.isEmpty(tag) || sslClient == null) {
            return;
        }
        //queue
        for (Call call : sslClient.dispatcher().queuedCalls()) {
            // Matching uses String.equals against the request's tag object, so only a tag set as
            // an equal String matches. Queued and running calls are scanned separately because the
            // dispatcher keeps them in separate lists.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        //running
        for (Call call : sslClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        Logger.d("RequestTag[" + tag + "] - Cancel the Request.");
    }

    /**
     * 取消所有请求
     */
    public void cancelAll() {
        //full cancel
        Logger.d("All request are Canceled!!!");
        if (sslClient == null) {
            return;
        }
        // Cancels every queued and running call on the shared client, whoever started it; the
        // clients built inside getStringResponse and uploadFile are not affected.
        sslClient.dispatcher().cancelAll();
    }

    /****************************setting sSL client****************************************************************/

    /**
     * 构建ssl client,设置超时时间
     */

    private void buildSSLClient() {
        // Starts from a default client and applies 60 s write, 30 s read and 20 s connect
        // timeouts.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS);
        // Copies the interceptor list as it stands now; the built client keeps that snapshot.
        builder.interceptors().addAll(interceptorList);
        sslClient = builder.build();
    }


    /**
     * Blocking GET that returns the response body as text.
     */
    public String getStringResponse( String url) {
        Logger.d("getStringResponse url" + url);
        return getStringResponse( url, CONNECT_TIMEOUT, READ_TIMEOUT,WRITE_TIMEOUT);
    }

    /**
     * Overrides only the connect timeout; the parameter hides the constant of the same name.
     */
    public String getStringResponse(String url, int CONNECT_TIMEOUT) {
        Logger.d("getStringResponse url" + url);
        return getStringResponse(url, CONNECT_TIMEOUT, READ_TIMEOUT, WRITE_TIMEOUT);
    }

    public String getStringResponse(String url, int CONNECT_TIMEOUT, int READ_TIMEOUT, int WRITE_TIMEOUT) {

        String result = "";
        try {
            Request request = new Request.Builder().url(url).build();

            // A new client is built on each call, so the shared client's interceptors and the
            // cancel methods do not apply. A non-2xx response still returns its body text, and any
            // exception, including a missing body, leaves the empty string.
            result = new OkHttpClient.Builder().connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .build().newCall(request).execute().body().string();


        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("getStringResponse result" + result);
        return result;
    }

    //upload
    public String uploadFile(String url, File file){
        // Uploads with no extra headers.
        return  uploadFile(url, file, null);
    }

    public String uploadFile(String url, File file, Map<String, Object> map) {
        Logger.d("uploadFile url:" + url + "  file :" + file);
        String result = "";
        try {
            //create file body
            RequestBody uploadFileRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            //create send
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)  //equals multipart
                    .addFormDataPart("filename", file.getName(), uploadFileRequestBody)  //post key of file
                    .build();
            Request.Builder  requestBuilder = new Request.Builder();

            // Each map entry becomes a header whose value is String.valueOf of the entry,
            // URL-encoded as UTF-8; for example "a b" is sent as "a+b", and a null value as
            // "null".
            if (map != null) {
                Iterator<String> headerKeys = map.keySet().iterator();

                while (headerKeys.hasNext()) {
                    String str = headerKeys.next();
                    requestBuilder.addHeader(str, URLEncoder.encode(String.valueOf(map.get(str)), "UTF-8"));
                    Logger.d("uploadFile header:" + str + "   " + map.get(str));
                }
            }
            Request request = requestBuilder.url(url)
                    .post(multipartBody)
                    .build();
            //connect network
            result = new OkHttpClient.Builder().connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(UPLOAD_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .build().newCall(request).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("uploadFile result:" + result);
        return result;
    }

    public static boolean isResultOk(String result){
        // A case-sensitive substring test anywhere in the text, not a parse of a status field;
        // null or empty input gives false.
        return !TextUtils.isEmpty(result) && result.contains("success");
    }
}
