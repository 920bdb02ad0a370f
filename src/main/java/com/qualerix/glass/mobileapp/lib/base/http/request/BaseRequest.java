/*
 * Collects the URL, headers, query params, tag and callback options of one HTTP request through
 * chained setters that return the subclass type T, then turns them into an OkHttp Request. url()
 * must come first: it records the host as the adapter key, sets the host headers and merges the
 * adapter's common headers, params and, for POST-style requests, body fields. build() then fills
 * in a tag, appends the params to the URL and copies the headers into the shared Request.Builder.
 * It then hands this object to RequestCall, whose constructor calls the subclass buildRequest() to
 * choose the method and body.
 */
package com.qualerix.glass.mobileapp.lib.base.http.request;

import android.net.Uri;
import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.adapter.HttpAdapter;
import com.qualerix.glass.mobileapp.lib.base.http.exception.HttpRequestException;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MapUtils;
import com.qualerix.mobile.lib.base.util.UUIDUtils;
import com.qualerix.mobile.lib.xbase.app.AppCenter;

import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * <Description> 基础Request对象
 * T 作为继承此类的Request子类的引用
 *
 * @param <T> 继承此类的类
 * <p>
 * 基础Request提供：
 * Header，Param存储容器及添加方法；
 * 异步回调可选是否反馈在主线程；
 * 定制Json版本的方法；
 * 替换Url路径的方法；
 * 构造Request的方法，由子类实现
 */

public abstract class BaseRequest<T extends BaseRequest> {

    /**
     * 本次Http请求的URL地址
     */
    protected String mUrl;

    /**
     * 本次Http请求的所有Header
     */
    protected HashMap<String, String> mHeaderMap;

    /**
     * 本次Http请求的所有参数
     * 如果 Body 不可用的情况下，可以用此部分请求
     */
    protected HashMap<String, String> mParamMap;

    /**
     * 是否强制回调在UiThread
     */
    protected boolean isCallbackOnUiThread = false;


    /**
     * 此次Http请求的Method
     */
    protected String mRequestMethod = "";

    /**
     * 此次Http请求的Tag
     * 可用以取消请求
     */
    protected String mRequestTag = "";

    /**
     * 请求参数适配的key
     * 主项目中的对应的 adapter
     */
    protected String mAdapterKey = "";


    /**
     * 返回json的版本
     */
    protected double jsonVersion = 0;

    /**
     * 真正的构造类
     */
    protected Request.Builder mBuilder;

    /**
     * Each request owns one Request.Builder. build() fills it with url, tag and headers, and the
     * subclass buildRequest() then adds the method and body.
     */
    public BaseRequest() {
        mBuilder = new Request.Builder();
    }

    /**
     * 此url默认为完整请求链接
     * 如能区分出当前请求的服务器，添加指定配置
     *
     * @param url URL address
     */
    public T url(String url) {
        // An empty or null URL is rejected here, so later steps can rely on mUrl being set.
        if (TextUtils.isEmpty(url)) {
            throw new HttpRequestException("Url can't be null.");
        }

        this.mUrl = url;

        // The URL's host becomes the adapter key and the source of the common config below, so a
        // later adapterKey() call changes the key but not the config already applied.
        Uri uri = Uri.parse(url);

        //定义请求的服务的Key， 根据这个Key， 新建对应的adapter
        mAdapterKey = uri.getHost();

        // Common headers and params merged here can still be overridden by later header() or
        // param() calls with the same key, since both write to the same HashMap.
        addCommonConfig(uri);

        return (T) this;
    }

    /**
     * 某些请求地址是根据请求按照规则，不同位置需求不同数据
     * 例如：...../device/v1/{deviceId}/....
     * 此方法可以替换为真实业务需要的数据
     */
    public T path(String path, String replaceSrt) {
        // path() only works after url(), since it edits mUrl.
        if (TextUtils.isEmpty(mUrl)) {
            throw new HttpRequestException("Url can't be null.");
        }
        // A missing placeholder is only logged, and the URL stays as it was.
        if (!this.mUrl.contains(path)) {
            Logger.w("This url does't contain " + path);
            return (T) this;
        }
        // String.replace swaps every occurrence, e.g. path("{deviceId}", "42") turns
        // .../device/v1/{deviceId}/info into .../device/v1/42/info; a null or empty replacement
        // leaves the placeholder in place.
        if (!TextUtils.isEmpty(replaceSrt)) {
            this.mUrl = mUrl.replace(path, replaceSrt);
        }

        return (T) this;
    }

    /**
     * hashmap 方式添加header
     */
    public T header(HashMap<String, String> headers) {
        // The header and param maps are created lazily, so they stay null until something is
        // added, and readers such as RequestCall's getters can return null.
        if (mHeaderMap == null) {
            mHeaderMap = new HashMap<>();
        }
        mHeaderMap.putAll(headers);
        return (T) this;
    }

    /**
     * 强制添加特定Adapter
     */
    public T adapterKey(String adapterKey) {
        // Call this after url(), which otherwise overwrites the key with the host.
        this.mAdapterKey = adapterKey;
        return (T) this;
    }

    /**
     * 添加单个header
     */
    public T header(String key, String val) {
        if (mHeaderMap == null) {
            mHeaderMap = new HashMap<>();
        }
        mHeaderMap.put(key, val);
        return (T) this;
    }

    /**
     * 添加请求参数
     * 构建时追加到url后
     */
    public T param(HashMap<String, String> params) {
        if (mParamMap == null) {
            mParamMap = new HashMap<>();
        }
        mParamMap.putAll(params);
        return (T) this;
    }

    /**
     * 添加请求参数，值为null时忽略
     * 构建时追加到url后
     */
    public T param(String key, String val) {
        if (mParamMap == null) {
            mParamMap = new HashMap<>();
        }
        // Null values are skipped here, unlike the map overload, which copies entries as given.
        if (null != val) {
            mParamMap.put(key, val);
        }
        return (T) this;
    }

    /**
     * 给本次请求分配一个TAG标记
     * 用来做取消本次请求使用
     */
    public T requestTag(String requestTag) {
        // An empty tag is replaced by a generated UUID in build().
        this.mRequestTag = requestTag;
        return (T) this;
    }

    /**
     * 强制回调在主线程，将自动将回调结果分发到UI线程
     */
    public T callbackOnUiThread() {
        isCallbackOnUiThread = true;
        return (T) this;
    }

    /**
     * 设置反馈的json版本
     */
    public T jsonVersion(double jsonVerson) {
        this.jsonVersion = jsonVerson;
        return (T) this;
    }

    /**
     * 构建一个 Call 对象
     */
    public RequestCall build() {
        // Unlike url(), an empty URL here throws NullPointerException; this happens when url() was
        // never called.
        if (TextUtils.isEmpty(mUrl)) {
            throw new NullPointerException("url can't be empty!!!");
        }

        // Generating a UUID means each built request carries a tag that can be used to cancel it.
        if (TextUtils.isEmpty(mRequestTag)) {
            mRequestTag = UUIDUtils.generateUUID();
            Logger.d("The Request tag is empty, so generate it. RequestId: " + mRequestTag);
        }

        // Logging happens before params are appended, so the logged Url is the one without the
        // query string.
        printLog();

        // The query is written into mUrl itself, so each further build() of the same object
        // appends the params again.
        if (mParamMap != null && !mParamMap.isEmpty()) {
            mUrl = appendParams(mUrl, mParamMap);
            Logger.d("RequestTag[" + mRequestTag + "] - applyUrl: " + mUrl);
        }

        mBuilder.url(mUrl).tag(mRequestTag);

        // Headers must be on mBuilder before RequestCall is created, because its constructor
        // immediately calls buildRequest(), which builds the final Request from mBuilder.
        appendHeaders();

        return new RequestCall(this);
    }

    /**
     * 获取对应的请求构造
     * 实际由子类实现
     */
    protected abstract Request buildRequest();

    /**
     * Applies per-host defaults. It first sets the Host and X-Online-Host headers to the adapter
     * key, then adds the adapter's common headers, query params and body fields. Without a
     * registered adapter, only the two host headers are added. Body fields are added only when
     * this object is a PostRequest, which includes PutRequest and DeleteRequest.
     */
    private void addCommonConfig(Uri uri) {
        header("Host", mAdapterKey);
        header("X-Online-Host", mAdapterKey);
        HttpAdapter adapter = HttpRequest.getInstance().getHttpRequestAdapter(mAdapterKey);
        if (null == adapter) {
            Logger.w("This request can't have a adapter. so use default.");
            return;
        } else {
            Logger.d("This key: ", mAdapterKey, " have a adapter: ", adapter.getClass().getSimpleName());
        }
        HashMap<String, String> commonHeaders = adapter.commonHeaders(uri);
        if (!MapUtils.isEmpty(commonHeaders)) {
            Logger.d("This adapter: ", adapter.getClass().getSimpleName(), " have a commonHeaders: ", commonHeaders.toString());
            this.header(commonHeaders);
        }
        HashMap<String, String> commonParams = adapter.commonParams(uri);
        if (!MapUtils.isEmpty(commonParams)) {
            Logger.d("This adapter: ", adapter.getClass().getSimpleName(), " have a commonParams: ", commonParams.toString());
            this.param(commonParams);
        }
        HashMap<String, String> commonBodys = adapter.commonBodys(uri);
        if (!MapUtils.isEmpty(commonBodys)) {
            if (this instanceof PostRequest || this.getClass().isAssignableFrom(PostRequest.class)) {
                Logger.d("This adapter: ", adapter.getClass().getSimpleName(), " have a commonBodys: ", commonBodys.toString());
                ((PostRequest) this).body(commonBodys);
            }
        }
    }


    /**
     * Replaces the builder's headers with the map contents; with no headers, the builder is left
     * untouched.
     */
    private void appendHeaders() {
        Headers.Builder headers = new Headers.Builder();
        if (mHeaderMap == null || mHeaderMap.isEmpty()) {
            return;
        }
        for (String key : mHeaderMap.keySet()) {
            headers.add(key, mHeaderMap.get(key));
        }
        mBuilder.headers(headers.build());
    }

    /**
     * Adds each param through Uri.Builder, which encodes the value and keeps any query already in
     * the URL; e.g. .../list?page=1 plus {size=20} gives .../list?page=1&size=20.
     */
    private String appendParams(String url, HashMap<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty())
            return url;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }

        return builder.build().toString();
    }

    private void printLog() {
        // Output is produced only when the AppCenter info reports a debug build.
        if (!AppCenter.Companion.getInfo().getDebug()) {
            return;
        }
        Logger.i("[" + mRequestMethod + "] Url: " + mUrl, " ;RequestTag: " + mRequestTag);

        if (MapUtils.isNotEmpty(mHeaderMap)) {
            StringBuilder headersText = new StringBuilder();
            for (String key : mHeaderMap.keySet()) {
                headersText.append(key).append(": ").append(mHeaderMap.get(key)).append(", ");
            }
            Logger.d("RequestTag[" + mRequestTag + "] - Headers: " + headersText.toString());
        }

        if (MapUtils.isNotEmpty(mParamMap)) {
            StringBuilder paramsText = new StringBuilder();
            for (String key : mParamMap.keySet()) {
                paramsText.append(key).append(": ").append(mParamMap.get(key)).append(", ");
            }
            Logger.d("RequestTag[" + mRequestTag + "] - Params: " + paramsText.toString());
        }
    }
}
