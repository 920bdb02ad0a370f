/*
 * Wraps two app-server calls about media favorites: a GET that asks for the favorite guide for a
 * device and media type, and a POST that marks a media item as liked or removes that mark. Each
 * public method first checks its string arguments in a fixed order. On the first empty one it
 * calls the failure callback at once with code "-1" and sends no request. Otherwise it builds a
 * request on the environment's app service URL, enqueues it with callbacks delivered on the UI
 * thread, and forwards either the parsed result or the server's code and message to the caller.
 * The lazily created singleton is the only state.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaControlsData;
import com.qualerix.mobile.lib.xbase.appserver.bean.MediaCollectionGuideBean;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetCollectCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetMediaCollectionGuideCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

/**
 * 媒体收藏
 *
 */
public class MediaCollectionHelper {

    /**
     * Volatile so that a thread reading the field outside the lock in getInstance sees a fully
     * constructed object, which double-checked locking relies on.
     */
    private static volatile MediaCollectionHelper instance;

    /**
     * Package-private. The outer null check skips the lock once the instance exists, and the inner
     * check stops two threads that both passed the outer check from creating two instances.
     */
    static MediaCollectionHelper getInstance() {
        if (instance == null) {
            synchronized (MediaCollectionHelper.class) {
                if (instance == null) {
                    instance = new MediaCollectionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 媒体收藏的判断
     *
     * @param deviceId     设备 Id
     * @param deviceTypeId 设备类型 Id
     * @param mediaType    媒体类型
     * @param callback     回调
     */
    public void checkMediaCollection(String deviceId, String deviceTypeId, String mediaType,
                                     final IGetMediaCollectionGuideCallback callback) {
        // Validation runs synchronously on the caller's thread, so an early failure reaches the
        // callback before this method returns. The callback is used without a null check, so
        // callers must pass one.
        if (TextUtils.isEmpty(deviceId)) {
            callback.onGetMediaCollectionGuideFailed("-1", "deviceId is empty");
            return;
        }
        if (TextUtils.isEmpty(deviceTypeId)) {
            callback.onGetMediaCollectionGuideFailed("-1", "deviceTypeId is empty");
            return;
        }
        if (TextUtils.isEmpty(mediaType)) {
            callback.onGetMediaCollectionGuideFailed("-1", "mediaType is empty");
            return;
        }

        // Sends a GET with the three arguments as query parameters, parses the body into
        // MediaCollectionGuideBean and delivers both outcomes on the UI thread.
        HttpRequest.get()
                .url(RKEnvManager.app()
                        .getAPPServiceUrl() + "/v2/guide/favorite/music")
                .param("deviceId", deviceId)
                .param("deviceTypeId", deviceTypeId)
                .param("mediaType", mediaType)
                .callbackOnUiThread()
                .build()
                .enqueue(MediaCollectionGuideBean.class, new HttpCallback<MediaCollectionGuideBean>() {

                    @Override
                    public void onSucceed(MediaCollectionGuideBean data) {
                        onCheckMediaCollectionSucceed(data);

                    }

                    @Override
                    public void onFailed(String code, String msg) {

                        Logger.e("checkMediaCollection failed ErrorCode: " + code + " ;ErrorMag: " + msg);
                        // Passes the server's code and message through unchanged, so callers
                        // cannot tell these failures from the local "-1" validation failures
                        // except by the code.
                        callback.onGetMediaCollectionGuideFailed(code, msg);
                    }

                    // The parsed bean is forwarded without a null check, so the caller's success
                    // handler must cope with whatever the parser produced.
                    private void onCheckMediaCollectionSucceed(MediaCollectionGuideBean data) {
                        Logger.d("checkMediaCollection success data = " + data);
                        callback.onGetMediaCollectionGuideSucceed(data);
                    }
                });
    }

    /**
     * 媒体收藏
     *
     * @param deviceId     设备 Id
     * @param deviceTypeId 设备类型 Id
     * @param mediaId      媒体 Id
     * @param groupId      收藏 groupId
     * @param isLike       是否收藏
     * @param mediaType    媒体类型
     * @param callback     回调
     */
    public void collectOrNotMedia(String deviceId, String deviceTypeId, String mediaId, String groupId,
                                  boolean isLike, String mediaType, final IGetCollectCallback callback) {
        // Logging happens before validation, so calls that are rejected still leave a trace of
        // their arguments.
        Logger.d("collectOrNotMedia mediaId = " + mediaId + ", groupId = " + groupId + ", isLike = " + isLike);
        if (TextUtils.isEmpty(deviceId)) {
            callback.onGetCollectFailed("-1", "deviceId is empty");
            return;
        }
        if (TextUtils.isEmpty(deviceTypeId)) {
            callback.onGetCollectFailed("-1", "deviceTypeId is empty");
            return;
        }
        if (TextUtils.isEmpty(mediaId)) {
            callback.onGetCollectFailed("-1", "mediaId is empty");
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            callback.onGetCollectFailed("-1", "groupId is empty");
            return;
        }
        if (TextUtils.isEmpty(mediaType)) {
            callback.onGetCollectFailed("-1", "mediaType is empty");
            return;
        }
        // The flag becomes the request's intent string: isLike true sends "like" and false sends
        // "cancel_like". All five strings must be non-empty to get here.
        postCollectMedia(deviceId, deviceTypeId, mediaId, groupId, isLike ? "like" : "cancel_like", mediaType, callback);
    }

    /**
     * Builds the JSON body from key-value pairs. The media id goes out under the key "id", not
     * "mediaId", so the server contract depends on that spelling.
     */
    private void postCollectMedia(String deviceId, String deviceTypeId, String mediaId, String groupId, String intent,
                                  String mediaType, final IGetCollectCallback callback) {
        String jsonStr = KVMapParamsUtils.buildKvMap()
                .addStringParams("deviceId", deviceId)
                .addStringParams("deviceTypeId", deviceTypeId)
                .addStringParams("id", mediaId)
                .addStringParams("groupId", groupId)
                .addStringParams("intent", intent)
                .addStringParams("mediaType", mediaType)
                .build();
        // POSTs the JSON body and parses the response into MediaControlsData, with callbacks on
        // the UI thread.
        HttpRequest.post()
                .url(RKEnvManager
                        .app()
                        .getAPPServiceUrl() + "/v2/media/favorite")
                .jsonStr(jsonStr)
                .callbackOnUiThread()
                .build()
                .enqueue(MediaControlsData.class, new HttpCallback<MediaControlsData>() {
                    @Override
                    public void onSucceed(MediaControlsData data) {
                        onCollectMediaSucceed(data);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Logger.e("collectOrNotMedia failed ErrorCode: " + code + " ;ErrorMag: " + msg);
                        callback.onGetCollectFailed(code, msg);

                    }

                    private void onCollectMediaSucceed(MediaControlsData data) {
                        Logger.d("collectOrNotMedia success data = " + data);
                        // A successful favorite change is reported through
                        // onGetCollectGuideSucceed, which is the success method of
                        // IGetCollectCallback used here.
                        callback.onGetCollectGuideSucceed(data);
                    }
                });
    }

}
