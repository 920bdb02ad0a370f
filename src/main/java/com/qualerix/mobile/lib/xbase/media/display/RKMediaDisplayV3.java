/*
 * Wraps the v3 media cloud calls (home, search, list, history, detail, detail controls and pop
 * controls) as asynchronous POST requests. Every method first returns early on a null callback. It
 * then reads the request URL and the domain from the InternalAppBean and reports failure "-1" when
 * either is empty; some methods also check their own arguments. It then builds a JSON body with
 * CloudRequestHelper (intent, domain, business params, common params, then sign) and posts it to
 * the bean's URL with version 3.0.0. The parsed result or the error goes to the caller's callback
 * on the UI thread. Only the list call attaches a cache request tag, and the class is a stateless,
 * lazily created singleton.
 */
package com.qualerix.mobile.lib.xbase.media.display;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaControlsData;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaDetailV3Data;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaHomeV3Data;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaListV3Data;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaSearchV3Data;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.httpcache.CacheBaseBean;
import com.qualerix.mobile.lib.xbase.media.callback.ICollectionCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetDetailControlDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaDetailDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaHomeDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaListDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaSearchDataCallBack;

import java.util.HashMap;

/**
 * 通用版媒体 v3 版本的接口
 */
public class RKMediaDisplayV3 {

    /**
     * 搜索栏最长限制
     */
    private static final int MAX_SEARCH_LENGTH = 80;

    /**
     * Volatile, so the instance assigned inside the synchronized block is seen fully constructed
     * by threads that read it without locking.
     */
    private static volatile RKMediaDisplayV3 instance;

    private RKMediaDisplayV3() {
    }

    /**
     * Double-checked locking: the inner null check stops a second thread that also saw null from
     * creating another instance after the first releases the lock.
     */
    public static RKMediaDisplayV3 getInstance() {
        if (instance == null) {
            synchronized (RKMediaDisplayV3.class) {
                if (instance == null) {
                    instance = new RKMediaDisplayV3();
                }
            }
        }

        return instance;
    }

    /**
     * 获取媒体 home 页的数据
     */
    public void getMediaHomeData(final InternalAppBean internalAppBean, final IGetMediaHomeDataCallBack callBack) {
        // A null callback ends the call after a log line: no request is sent and nothing is
        // reported, because there is nowhere to report to.
        if (callBack == null) {
            Logger.e("RKMediaDisplayV3 getMediaHomeData callBack is empty");
            return;
        }
        // internalAppBean is dereferenced without a check, so a null bean throws
        // NullPointerException here in every method of this class.
        final String requestUrl = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(requestUrl)) {
            Logger.e("RKMediaDisplayV3 getMediaHomeData requestUrl is empty");
            callBack.onFailed("-1", "getMediaHomeData requestUrl is empty");
            return;
        }
        String requestDomain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(requestDomain)) {
            Logger.e("RKMediaDisplayV3 getMediaHomeData requestDomain is empty");
            callBack.onFailed("-1", "getMediaHomeData requestDomain is empty");
            return;
        }
        // The home body carries only dataType from the bean as a business param, with no paging or
        // id.
        String json = new CloudRequestHelper.Builder()
                .setIntent("home")
                .setDomain(requestDomain)
                .addBusinessParam("dataType", internalAppBean.getDataType())
                .addCommonParams()
                .build()
                .sign()
                .toJsonStr();
        // The raw cast gives access to the PostRequest builder methods used in the chain below.
        PostRequest<PostRequest> postRequest = (PostRequest) HttpRequest.post().url(requestUrl);
        // callbackOnUiThread() asks for onSucceed and onFailed to run on the UI thread, so the
        // caller's callback can touch views directly.
        postRequest.param("version", "3.0.0")
                .jsonStr(json)
                .callbackOnUiThread()
                .build()
                .enqueue(MediaHomeV3Data.class, new HttpCallback<MediaHomeV3Data>() {
                    @Override
                    public void onSucceed(MediaHomeV3Data data) {
                        // Success data is forwarded exactly as parsed, with no null or content
                        // check.
                        callBack.onSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // Errors are logged with their code and message, then passed on unchanged.
                        Logger.e("RKMediaDisplayV3 getMediaHomeData errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        callBack.onFailed(errorCode, errorMsg);
                    }
                });
    }


    /**
     * 获取搜索页的数据
     *
     * @param keyWord         搜索的关键词
     * @param internalAppBean {@link InternalAppBean}用于请求的入参
     * @param callBack        {@link IGetMediaSearchDataCallBack}
     */
    public void getMediaSearchData(String keyWord, final InternalAppBean internalAppBean, final IGetMediaSearchDataCallBack callBack) {
        // As in every method here, the argument checks run in a fixed order (callback, URL,
        // domain, then keyword), so the first failing check decides which "-1" message is
        // reported.
        if (callBack == null) {
            Logger.e("RKMediaDisplayV3 getMediaSearchData callBack is empty");
            return;
        }
        String requestUrl = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(requestUrl)) {
            Logger.e("RKMediaDisplayV3 getMediaSearchData requestUrl is empty");
            callBack.onFailed("-1", "requestUrl is empty");
            return;
        }
        String requestDomain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(requestDomain)) {
            Logger.e("RKMediaDisplayV3 getMediaSearchData requestDomain is empty");
            callBack.onFailed("-1", "requestDomain is empty");
            return;
        }
        // Accepted keyword length is 1 to 79, so an 80-character keyword is rejected. Like the
        // earlier checks, this one reports failure "-1" to the callback and returns.
        if (TextUtils.isEmpty(keyWord) || keyWord.length() >= MAX_SEARCH_LENGTH) {
            Logger.e("RKMediaDisplayV3 getMediaSearchData keyWord length illegal ");
            callBack.onFailed("-1", "keyWord length illegal");
            return;
        }
        // The keyword is sent unchanged under the key keyword, next to dataType, once it has
        // passed the length check.
        String json = new CloudRequestHelper.Builder()
                .setIntent("search")
                .setDomain(requestDomain)
                .addBusinessParam("dataType", internalAppBean.getDataType())
                .addBusinessParam("keyword", keyWord)
                .addCommonParams()
                .build()
                .sign()
                .toJsonStr();
        PostRequest<PostRequest> postRequest = (PostRequest) HttpRequest.post().url(requestUrl);
        postRequest.param("version", "3.0.0")
                .jsonStr(json)
                .callbackOnUiThread()
                .build()
                .enqueue(MediaSearchV3Data.class, new HttpCallback<MediaSearchV3Data>() {
                    @Override
                    public void onSucceed(MediaSearchV3Data data) {
                        // The search result is forwarded as is, and failures are logged before
                        // being forwarded.
                        callBack.onSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("RKMediaDisplayV3 getMediaSearchData errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        callBack.onFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 获取列表的数据
     *
     * @param category 作为 id 传入
     * @param intent   意图, 为空时使用 list
     * @param groupId  作为 extend 传入
     */
    public void getMediaListData(String category, String intent, String groupId, final int startIndex, final int endIndex, InternalAppBean internalAppBean, final IGetMediaListDataCallBack callBack) {
        // Paging indexes are not range-checked in this method, unlike getMediaDetailData, so any
        // startIndex and endIndex values are sent to the server.
        if (callBack == null) {
            Logger.e("RKMediaDisplayV3 getMediaListData callBack is empty");
            return;
        }
        String requestUrl = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(requestUrl)) {
            Logger.e("RKMediaDisplayV3 getMediaListData requestUrl is empty");
            callBack.onFailed("-1", "requestUrl is empty");
            return;
        }
        String requestDomain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(requestDomain)) {
            Logger.e("RKMediaDisplayV3 getMediaListData requestDomain is empty");
            callBack.onFailed("-1", "requestDomain is empty");
            return;
        }
        // A null or empty intent falls back to "list"; any non-empty intent is used as given.
        String requestIntent = TextUtils.isEmpty(intent) ? "list" : intent;
        // Unlike home, search and detail, no dataType is sent here; category goes out under the
        // key id and groupId under the key extend.
        String json = new CloudRequestHelper.Builder()
                .setIntent(requestIntent)
                .setDomain(requestDomain)
                .addBusinessParam("id", category)
                .addBusinessParam("startIndex", startIndex)
                .addBusinessParam("endIndex", endIndex)
                .addBusinessParam("extend", groupId)
                .addCommonParams()
                .build()
                .sign()
                .toJsonStr();

        // The tag is built with isCache(true), type media, and params that repeat the body's
        // intent, domain, id, indexes and extend but leave out common params and signing. Calls
        // with the same intent, domain, category, range and group therefore get the same tag. The
        // tag builder must keep the same intent fallback as requestIntent, or the tag would stop
        // matching the body.
        String requestTag = new CacheBaseBean.Builder()
                .isCache(true)
                .type("media")
                .params(new CloudRequestHelper.Builder()
                        .setIntent(TextUtils.isEmpty(intent) ? "list" : intent)
                        .setDomain(requestDomain)
                        .addBusinessParam("id", category)
                        .addBusinessParam("startIndex", startIndex)
                        .addBusinessParam("endIndex", endIndex)
                        .addBusinessParam("extend", groupId)
                        .build()
                        .toString())
                .build()
                .toJsonStr();

        PostRequest<PostRequest> postRequest = (PostRequest) HttpRequest.post().url(requestUrl);
        postRequest.param("version", "3.0.0")
                .jsonStr(json)
                .requestTag(requestTag)
                .callbackOnUiThread()
                .build()
                .enqueue(MediaListV3Data.class, new HttpCallback<MediaListV3Data>() {
                    @Override
                    public void onSucceed(MediaListV3Data data) {
                        // The list result is forwarded without checking whether it holds any
                        // items.
                        callBack.onSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("RKMediaDisplayV3 getMediaListData errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        callBack.onFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 获取历史列表数据
     */
    public void getMediaHistoryData(int startIndex, int endIndex, InternalAppBean internalAppBean, final IGetMediaListDataCallBack callBack) {
        if (callBack == null) {
            Logger.e("RKMediaDisplayV3 getMediaHistoryData callBack is empty");
            return;
        }
        // History also sends startIndex and endIndex without any range check.
        String requestUrl = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(requestUrl)) {
            Logger.e("RKMediaDisplayV3 getMediaHistoryData requestUrl is empty");
            callBack.onFailed("-1", "requestUrl is empty");
            return;
        }
        String requestDomain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(requestDomain)) {
            Logger.e("RKMediaDisplayV3 getMediaHistoryData requestDomain is empty");
            callBack.onFailed("-1", "requestDomain is empty");
            return;
        }

        // The history body has the fixed intent history and only the paging range: no dataType, no
        // id and no request tag.
        String json = new CloudRequestHelper.Builder()
                .setIntent("history")
                .setDomain(requestDomain)
                .addBusinessParam("startIndex", startIndex)
                .addBusinessParam("endIndex", endIndex)
                .addCommonParams()
                .build()
                .sign()
                .toJsonStr();

        PostRequest<PostRequest> postRequest = (PostRequest) HttpRequest.post().url(requestUrl);
        postRequest.param("version", "3.0.0")
                .jsonStr(json)
                .callbackOnUiThread()
                .build()
                .enqueue(MediaListV3Data.class, new HttpCallback<MediaListV3Data>() {
                    @Override
                    public void onSucceed(MediaListV3Data data) {
                        callBack.onSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("RKMediaDisplayV3 getMediaHistoryData errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        callBack.onFailed(errorCode, errorMsg);
                    }
                });
    }


    /**
     * 获取列表的详情
     */
    public void getMediaDetailData(String id, String intent, String extend, int startIndex, int endIndex, String order, InternalAppBean internalAppBean, final IGetMediaDetailDataCallBack callBack) {
        if (callBack == null) {
            Logger.e("RKMediaDisplayV3 getMediaDetailData callBack is empty");
            return;
        }
        String requestUrl = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(requestUrl)) {
            Logger.e("RKMediaDisplayV3 getMediaDetailData requestUrl is empty");
            callBack.onFailed("-1", "requestUrl is empty");
            return;
        }
        String requestDomain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(requestDomain)) {
            Logger.e("RKMediaDisplayV3 getMediaDetailData requestDomain is empty");
            callBack.onFailed("-1", "requestDomain is empty");
            return;
        }
        // Both indexes must be non-negative and endIndex must not be below startIndex. For
        // example, 0..9 and 3..3 pass, while 5..3 or -1..4 fail with "-1" before any request is
        // built.
        if (startIndex < 0 || endIndex < 0 || endIndex < startIndex) {
            Logger.e("RKMediaDisplayV3 getMediaDetailData index is illegal startIndex=" + startIndex + " endIndex=" + endIndex);
            callBack.onFailed("-1", "index is illegal");
            return;
        }

        // The params go into a map set in one call. id, extend and order are put even when null,
        // since HashMap accepts null values.
        HashMap<String, Object> params = new HashMap<>();
        params.put("dataType", internalAppBean.getDataType());
        params.put("startIndex", startIndex);
        params.put("endIndex", endIndex);
        params.put("id", id);
        params.put("extend", extend);
        params.put("order", order);
        // An empty intent falls back to "detail".
        String json = new CloudRequestHelper.Builder()
                .setIntent(TextUtils.isEmpty(intent) ? "detail" : intent)
                .setDomain(requestDomain)
                .setBusinessParams(params)
                .addCommonParams()
                .build()
                .sign()
                .toJsonStr();
        // The whole signed JSON body is logged at debug level.
        Logger.d("getMediaDetailData json=" + json);

        PostRequest<PostRequest> postRequest = (PostRequest) HttpRequest.post().url(requestUrl);
        postRequest.param("version", "3.0.0")
                .jsonStr(json)
                .callbackOnUiThread()
                .build()
                .enqueue(MediaDetailV3Data.class, new HttpCallback<MediaDetailV3Data>() {
                    @Override
                    public void onSucceed(MediaDetailV3Data data) {
                        // The detail result is forwarded as parsed; errors are logged first, then
                        // forwarded.
                        callBack.onSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("RKMediaDisplayV3 getMediaDetailData errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        callBack.onFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 拉取列表的 Control
     *
     * @param intent       意图
     * @param groupId      分组 ID
     * @param internalAppBean 入参实体
     * @param callBack     回调
     */
    public void detailControls(String intent, String groupId, InternalAppBean internalAppBean, final IGetDetailControlDataCallBack callBack) {
        if (callBack == null) {
            Logger.e("RKMediaDisplayV3 detailControls callBack is empty");
            return;
        }
        String requestUrl = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(requestUrl)) {
            Logger.e("RKMediaDisplayV3 detailControls requestUrl is empty");
            callBack.onFailed("-1", "requestUrl is empty");
            return;
        }
        String requestDomain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(requestDomain)) {
            Logger.e("RKMediaDisplayV3 detailControls requestDomain is empty");
            callBack.onFailed("-1", "requestDomain is empty");
            return;
        }

        // groupId and intent are both required here and are checked after the URL and domain;
        // groupId is sent under the key id.
        if (TextUtils.isEmpty(groupId)) {
            Logger.e("RKMediaDisplayV3 detailControls groupId is empty");
            callBack.onFailed("-1", "groupId is empty");
            return;
        }

        if (TextUtils.isEmpty(intent)) {
            Logger.e("RKMediaDisplayV3 detailControls intent is empty");
            callBack.onFailed("-1", "intent is empty");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("dataType", internalAppBean.getDataType());
        params.put("id", groupId);

        String json = new CloudRequestHelper.Builder()
                .setIntent(intent)
                .setDomain(requestDomain)
                .setBusinessParams(params)
                .addCommonParams()
                .build()
                .sign()
                .toJsonStr();

        // Same request setup as the other methods, except that jsonStr is set before the version
        // param.
        PostRequest request = (PostRequest) HttpRequest.post()
                .url(requestUrl);

        request.jsonStr(json)
                .param("version", "3.0.0")
                .callbackOnUiThread()
                .build()
                .enqueue(MediaControlsData.class, new HttpCallback<MediaControlsData>() {
                    @Override
                    public void onSucceed(MediaControlsData data) {
                        // Success is forwarded even if the controls list is empty, unlike
                        // popControl.
                        callBack.onSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // Errors are forwarded without being logged, unlike the home, search,
                        // list, history and detail calls.
                        callBack.onFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 获取 Pop 的操作
     *
     * @param groupId      分类 ID
     * @param id           列表Id
     * @param intent       意图
     * @param internalAppBean 实体
     * @param callBack     回调
     */
    public void popControl(String groupId, String id, String intent, InternalAppBean internalAppBean, final ICollectionCallBack callBack) {
        // The log tags in this method read getPopLikeControl, so searching the log for popControl
        // will not find them.
        if (callBack == null) {
            Logger.e("RKMediaDisplayV3 getPopLikeControl callBack is empty");
            return;
        }
        String requestUrl = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(requestUrl)) {
            Logger.e("RKMediaDisplayV3 getPopLikeControl requestUrl is empty");
            callBack.onFailed("-1", "requestUrl is empty");
            return;
        }
        String requestDomain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(requestDomain)) {
            Logger.e("RKMediaDisplayV3 getPopLikeControl requestDomain is empty");
            callBack.onFailed("-1", "requestDomain is empty");
            return;
        }

        // id and intent are required, but groupId is never checked and may be sent as empty or
        // null.
        if (TextUtils.isEmpty(id)) {
            Logger.e("RKMediaDisplayV3 getPopLikeControl id is empty");
            callBack.onFailed("-1", "mediaItemId is empty");
            return;
        }

        if (TextUtils.isEmpty(intent)) {
            Logger.e("RKMediaDisplayV3 getPopLikeControl intent is empty");
            callBack.onFailed("-1", "intent is empty");
            return;
        }

        // Unlike detailControls, the item id goes under id and groupId under its own key groupId,
        // next to dataType.
        HashMap<String, Object> params = new HashMap<>();
        params.put("dataType", internalAppBean.getDataType());
        params.put("id", id);
        params.put("groupId", groupId);

        String json = new CloudRequestHelper.Builder()
                .setIntent(intent)
                .setDomain(requestDomain)
                .setBusinessParams(params)
                .addCommonParams()
                .build()
                .sign()
                .toJsonStr();

        PostRequest<PostRequest> postRequest = (PostRequest) HttpRequest.post().url(requestUrl);
        postRequest.jsonStr(json)
                .param("version", "3.0.0")
                .callbackOnUiThread()
                .build()
                .enqueue(MediaControlsData.class, new HttpCallback<MediaControlsData>() {
                    @Override
                    public void onSucceed(MediaControlsData data) {
                        // A success whose controls list CollectionUtils.isEmpty reports as empty
                        // becomes failure "-1" "controls empty", so onSucceed only sees data with
                        // controls present.
                        if (CollectionUtils.isEmpty(data.getControls())) {
                            callBack.onFailed("-1", "controls empty");
                        } else {
                            callBack.onSucceed(data);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // Request errors pass straight through with their original code and
                        // message, without logging.
                        callBack.onFailed(errorCode, errorMsg);
                    }
                });
    }
}
