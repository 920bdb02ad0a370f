/*
 * Sends the two All In requests, for the home data and for the "more" list, as POSTs to the All In
 * URL from RKEnvManager. Each one builds its JSON body with CloudRequestHelper: the intent, the
 * common params and configVersion 3.0.0 are added, then the body is built, signed and serialized.
 * The request goes out with a version param of 3.0.0 and asks for its callbacks on the UI thread.
 * Only the home request attaches a CacheBaseBean request tag, and only the more request turns an
 * empty result into a failure. Calls go through the lazily created singleton, which holds no other
 * state.
 */
package com.qualerix.mobile.lib.xbase.media.display;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaAllInHomeData;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.httpcache.CacheBaseBean;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMoreMediaCallBack;

import java.util.List;

/**
 * All In 相关的业务
 * 包含首页接口 & 展示更多接口
 */
public class RKMediaAllInHelper {
    /**
     * Volatile, so a thread reading on the unsynchronized fast path sees the instance fully
     * constructed once another thread has assigned it inside the lock.
     */
    private static volatile RKMediaAllInHelper instance;

    private RKMediaAllInHelper() {
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static RKMediaAllInHelper getInstance() {
        if (instance == null) {
            synchronized (RKMediaAllInHelper.class) {
                if (instance == null) {
                    instance = new RKMediaAllInHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 功能: 获取 All In 首页的数据
     * @param intent 意图
     * @param callback 回调
     */
    public void getAllInHomeData(String intent, final HttpCallback<MediaAllInHomeData> callback){
        // The body uses the caller's intent, but the request tag built below always uses the fixed
        // intent allIn.
        String postJson = new CloudRequestHelper.Builder()
                .setIntent(intent)
                .addCommonParams()
                .addBusinessParam("configVersion", "3.0.0")
                .build()
                .sign()
                .toJsonStr();
        Logger.d("RKMediaAllInHelper getAllInHomeData requestJson=" + postJson);
        // The tag params differ from the body: intent is fixed to allIn and the current device id
        // is set, while common params and signing are left out. Two calls on the same device with
        // different intents therefore produce the same tag.
        String requestTag = new CacheBaseBean.Builder()
                .isCache(true)
                .type("media")
                .params(new CloudRequestHelper.Builder()
                        .setIntent("allIn")
                        .setDeviceId(RKDeviceCenter.getInstance().getCurrentDeviceId())
                        .addBusinessParam("configVersion", "3.0.0")
                        .build()
                        .toString())
                .build()
                .toJsonStr();
        PostRequest<PostRequest> postRequest = (PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAllInUrl());
        postRequest.param("version", "3.0.0")
                .jsonStr(postJson)
                .requestTag(requestTag)
                .callbackOnUiThread()
                .build()
                .enqueue(MediaAllInHomeData.class, callback);
    }


    /**
     * 功能: 获取全部数据集合
     */
    public void getMoreMediaList(final IGetMoreMediaCallBack callback) {
        // The callback is invoked without a null check in both branches below, so it must be
        // non-null.
        String postJson = new CloudRequestHelper.Builder()
                .setIntent("confMore")
                .addCommonParams()
                .addBusinessParam("configVersion", "3.0.0")
                .build()
                .sign()
                .toJsonStr();
        Logger.d("RKMediaAllInHelper getMoreMediaList requestJson=" + postJson);

        PostRequest<PostRequest> postRequest = (PostRequest) HttpRequest.post().url(RKEnvManager.app().getAllInUrl());
        postRequest.param("version", "3.0.0")
                .jsonStr(postJson)
                .callbackOnUiThread()
                .build()
                .enqueue(InternalAppBean.class, new HttpCallback<List<InternalAppBean>>() {
                    @Override
                    public void onSucceed(List<InternalAppBean> data) {
                        // A success carrying an empty list becomes failure -1 "get more list
                        // empty", so onSucceed only receives a list that CollectionUtils.isEmpty
                        // rejects as empty.
                        if (CollectionUtils.isEmpty(data)) {
                            callback.onFailed("-1", "get more list empty");
                        } else {
                            callback.onSucceed(data);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        callback.onFailed(errorCode, errorMsg);
                    }
                });
    }
}
