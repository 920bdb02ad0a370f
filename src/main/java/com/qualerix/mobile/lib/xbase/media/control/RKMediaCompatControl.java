/*
 * Sends media control commands to a native path (RKMediaNativeControl) and a cloud path
 * (RKMediaCloudControl). Each path is picked by whether the app bean has a non-empty native app id
 * or cloud app id, and a bean with both ids drives both paths in turn. getPlayInfo asks the HTTP
 * gateway for the current device's play info. Depending on the returned skill and template, it
 * falls back to the older per-path queries, asks each path by app id, or maps the template into an
 * EventMediaV3 posted on the EventBus. Most control methods read the current app bean from
 * RKMediaManager and the current offset or item from MediaEventHelper, and only log and return
 * when no bean is current. playMediaV3 cuts the track list down to a window of at most 41 items
 * around the chosen track before sending it.
 */
package com.qualerix.mobile.lib.xbase.media.control;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.PlayInfoResponse;
import com.qualerix.mobile.lib.entity.bean.media.SkillBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWRequest;
import com.qualerix.mobile.lib.xbase.media.RKMediaManager;
import com.qualerix.mobile.lib.xbase.media.RKMediaUtil;
import com.qualerix.mobile.lib.xbase.media.callback.IControlCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.ISeekToCallback;
import com.qualerix.mobile.lib.xbase.media.helper.MediaEventHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理媒体兼容控制逻辑
 */

public class RKMediaCompatControl {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile RKMediaCompatControl instance;

    private RKMediaCompatControl() {

    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static RKMediaCompatControl getInstance() {
        if (instance == null) {
            synchronized (RKMediaCompatControl.class) {
                if (instance == null) {
                    instance = new RKMediaCompatControl();
                }
            }
        }
        return instance;
    }

    /**
     * Returns without any request or fallback when no device is current. Otherwise the result
     * arrives asynchronously, and every outcome ends in one of three places: the old-style
     * queries, the per-app queries, or an EventBus post (or just a log).
     */
    public void getPlayInfo() {
        String deviceId = RKDeviceCenter.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // The gateway body carries only the device id.
        String requestString = HttpGWRequest.newBuilder().addParam("DeviceId", deviceId).build().toJson();
        ((PostRequest) HttpRequest.post()
                .url(HttpGWConstants.Api.MEDIA_PLAYINFO))
                .jsonStr(requestString)
                .build().enqueue(PlayInfoResponse.class, new HttpCallback<PlayInfoResponse>() {
            @Override
            public void onSucceed(PlayInfoResponse response) {
                Logger.d("yock services playinfo data " + response);
                /**
                 * 老版本设备skill为空
                 */
                SkillBean bean = response.getSkill();
                if (bean == null) {
                    getPlayInfoOld();
                    return;
                }
                String appId = bean.getSkillId();
                String template = bean.getTemplate();
                // An empty skill id is handled like a missing skill and falls back to the two
                // older queries.
                if (TextUtils.isEmpty(appId)) {
                    Logger.d("yock services playinfo template is null ");
                    getPlayInfoOld();
                    return;
                }
                // A skill id without a template asks both paths for that app's play info directly.
                // The bean is looked up once for each path, and no event is posted here.
                if (!TextUtils.isEmpty(appId) && TextUtils.isEmpty(template)) {
                    Logger.d("yock services playinfo skillId " + appId + " template is null so getPlayInfo appid=" + appId);

                    RKMediaNativeControl.getInstance().getPlayInfoByAppId(RKMediaManager.getAppBean(appId));
                    RKMediaCloudControl.getInstance().getPlayInfoByAppId(RKMediaManager.getAppBean(appId));
                    return;

                }

                // A template that cannot be parsed ends the request with only a warning: no
                // fallback runs and no event is posted.
                MediaEventTemplate mediaEventTemplate = JSONHelper.fromJson(template, MediaEventTemplate.class);
                if (mediaEventTemplate == null) {
                    Logger.w("yock services template gson format failed ");
                    return;
                }

                // deviceId is the value captured before the request was sent, not one re-read when
                // the response arrives.
                mediaEventTemplate.setFrom(deviceId);
                //手动设置接收方userId
                mediaEventTemplate.setTo(RKAccountCenter.getInstance().getUserId());

                // The skill id serves as the app id of the mapped event. A null mapping is only
                // logged.
                EventMediaV3 eventMedia = RKMediaUtil.mappingPlayInfoData2Event(mediaEventTemplate, appId);
                if (eventMedia == null) {
                    Logger.e("sendPlayInfoRequestV3 mapping failed ");
                } else {
                    EventBus.getDefault().post(eventMedia);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("errorCode =" + errorCode + " ;errorMsg=" + errorMsg);
                // Any gateway failure falls back to the older queries, the same as a response with
                // no usable skill.
                getPlayInfoOld();
            }
        });
    }

    /**
     * Fallback query: it starts the cloud play-info request first, then the native initial-info
     * request, and combines no results here.
     */
    public void getPlayInfoOld() {
        RKMediaCloudControl.getInstance().getPlayInfo();
        RKMediaNativeControl.getInstance().getInitialInfo();
    }

    /**
     * Fire-and-forget pause. The cloud path also receives the current playback offset from
     * MediaEventHelper.
     */
    public void pause() {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("media pause appBean is null ");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().pause(appBean);
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().pause(appBean.getRequestUrl(), appBean.getRequestDomain(),
                    MediaEventHelper.getInstance().getCurrentOffset());
        }
    }

    /**
     * A null bean reports ERROR_PAUSE_FAILED to the callback. If the bean has neither id, the
     * callback is never called. For a bean with both ids, the native branch reports success at
     * once with a from/to pair of user and device, and the cloud branch then runs without the
     * callback.
     */
    public void pause(InternalAppBean appBean, IControlCallBack callBack) {
        if (appBean == null) {
            Logger.e("media pause appBean is null ");
            if (callBack != null) {
                callBack.onFailed("ERROR_PAUSE_FAILED", "The appId is invalid..");
            }
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().pause(appBean);
            if (callBack != null) {
                RCBaseBean rcBaseBean = new RCBaseBean();
                rcBaseBean.setFrom(RKAccountCenter.getInstance().getUserId());
                rcBaseBean.setTo(RKDeviceCenter.getInstance().getCurrentDeviceId());
                callBack.onSucceed(rcBaseBean);
                // Clearing the local reference hands null to the cloud call below, so the caller
                // is answered only once.
                callBack = null;
            }
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().pause(appBean.getRequestUrl(), appBean.getRequestDomain(),
                    MediaEventHelper.getInstance().getCurrentOffset(), callBack);
        }
    }

    /**
     * Same pattern as the callback form of pause, except a null bean is only logged and the
     * callback is not told.
     */
    public void resume(InternalAppBean appBean, IControlCallBack callBack) {
        if (appBean == null) {
            Logger.e("media resume appBean is null ");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().resume(appBean);
            if (callBack != null) {
                RCBaseBean rcBaseBean = new RCBaseBean();
                rcBaseBean.setFrom(RKAccountCenter.getInstance().getUserId());
                rcBaseBean.setTo(RKDeviceCenter.getInstance().getCurrentDeviceId());
                callBack.onSucceed(rcBaseBean);
                callBack = null;
            }
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().resume(appBean.getRequestUrl(), appBean.getRequestDomain(),
                    MediaEventHelper.getInstance().getCurrentOffset(), callBack);
        }
    }

    /**
     * Fire-and-forget counterpart of the callback form of resume.
     */
    public void resume() {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("media resume appBean is null ");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().resume(appBean);
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().resume(appBean.getRequestUrl(), appBean.getRequestDomain(),
                    MediaEventHelper.getInstance().getCurrentOffset());
        }
    }

    /**
     * Seeking exists only on the cloud path. A bean with only a native id does nothing, and
     * iSeekToCallback is then never called.
     */
    public void seekTo(int offset, int duration, ISeekToCallback iSeekToCallback) {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("media seekTo appBean is null ");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().seekTo(appBean.getRequestUrl(), appBean.getRequestDomain(), offset, duration, iSeekToCallback);
        }
    }

    /**
     * The callback reaches only the cloud call. For a native-only bean or a null bean it is never
     * invoked.
     */
    public void next(HttpCallback<RCBaseBean> callback) {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("media resume appBean is null ");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().playNext(appBean);
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().playNext(appBean.getRequestUrl(),
                    appBean.getRequestDomain(), MediaEventHelper.getInstance().getCurrentOffset(), callback);
        }
    }

    /**
     * Same routing as next: the callback reaches only the cloud call, and a null bean returns
     * without invoking it.
     */
    public void previous(HttpCallback<RCBaseBean> callback) {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("playPrevious appBean is null");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().playPrevious(appBean);
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().playPrevious(appBean.getRequestUrl(),
                    appBean.getRequestDomain(), MediaEventHelper.getInstance().getCurrentOffset(), callback);
        }
    }

    /**
     * Unlike pause and resume, the cloud loop request carries no playback offset.
     */
    public void loop() {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("playPrevious appBean is null");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().loop(appBean);
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().loop(appBean.getRequestUrl(), appBean.getRequestDomain());
        }
    }

    /**
     * Mirrors loop, including the missing offset on the cloud side.
     */
    public void cancelLoop() {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("cancelLoop appBean is null");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().cancelLoop(appBean);
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().cancelLoop(appBean.getRequestUrl(), appBean.getRequestDomain());
        }
    }

    /**
     * The native like runs whenever a native id is present. The cloud like needs a cloud id, a
     * current MediaItem and a request version of exactly "3.0.0"; any other version does nothing.
     * The version must not be null here, because a switch on a null String throws
     * NullPointerException.
     */
    public void like() {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("like appBean is null");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().like(appBean);
        }
        MediaItem mediaItem = MediaEventHelper.getInstance().getCurrentItem();
        if (!TextUtils.isEmpty(appBean.getCloudAppId()) && mediaItem != null) {
            switch (appBean.getRequestVersion()) {
                case "3.0.0":
                    RKMediaCloudControl.getInstance().like(
                            appBean.getRequestUrl(),
                            appBean.getRequestDomain(),
                            mediaItem);
                    break;
            }
        } else {
            // Also reached for native-only beans, after the native like has already run.
            Logger.e("like cloudAppId is null or mediaItem is null");
        }
    }

    /**
     * Same rules as like: native call by id alone, cloud call only for a current item and request
     * version "3.0.0".
     */
    public void cancelLike() {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("cancelLike appBean is null");
            return;
        }

        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().cancelLike(appBean);
        }

        MediaItem mediaItem = MediaEventHelper.getInstance().getCurrentItem();
        if (!TextUtils.isEmpty(appBean.getCloudAppId()) && mediaItem != null) {
            switch (appBean.getRequestVersion()) {
                case "3.0.0":
                    RKMediaCloudControl.getInstance().cancelLike(
                            appBean.getRequestUrl(),
                            appBean.getRequestDomain(),
                            mediaItem);
                    break;
            }
        } else {
            Logger.e("cancelLike cloudAppId is null or mediaItem is null");
        }
    }

    /**
     * Same rules as like. The native side is called with disLikeSong, the cloud side with disLike.
     */
    public void disLikeTrack() {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("disLikeTrack appBean is null");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().disLikeSong(appBean);
        }
        MediaItem mediaItem = MediaEventHelper.getInstance().getCurrentItem();
        if (!TextUtils.isEmpty(appBean.getCloudAppId()) && mediaItem != null) {
            switch (appBean.getRequestVersion()) {
                case "3.0.0":
                    RKMediaCloudControl.getInstance().disLike(
                            appBean.getRequestUrl(),
                            appBean.getRequestDomain(),
                            mediaItem);
                    break;
            }
        } else {
            Logger.e("like cloudAppId is null or mediaItem is null");
        }

    }

    /**
     * offset is a position in tracks, not a time. appBean is dereferenced without a check, so it
     * must be non-null. When the window is empty (tracks null or empty, or offset out of range),
     * nothing is sent and callBack is not invoked.
     */
    public void playMediaV3(
            InternalAppBean appBean,
            final String playIntent,
            final String theme,
            final String playId,
            final int offset,
            final List<MediaItem> tracks,
            final HttpCallback<RCBaseBean> callBack) {

        List<MediaItem> subMediaItems = subTrackList(tracks, offset);
        if (CollectionUtils.isEmpty(subMediaItems)) {
            Logger.e("RKMediaCompatControl playMediaV3 subMediaItems error ");
            return;
        }
        // offset is known to be in range here, since an out-of-range offset makes subTrackList
        // return null.
        MediaItem mediaItem = tracks.get(offset);
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            // The index is recomputed inside the window. For example, with 100 tracks and offset
            // 50 the window is 30..70 and the index is 20. indexOf uses equals, so an equal item
            // earlier in the window would be chosen instead.
            RKMediaNativeControl.getInstance().playByRemoteV3(
                    appBean,
                    subMediaItems.indexOf(mediaItem),
                    subMediaItems);
        }

        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().playMedia(
                    appBean.getRequestUrl(),
                    appBean.getRequestDomain(),
                    appBean.getDataType(),
                    playIntent, theme, playId,
                    subMediaItems.indexOf(mediaItem),
                    subMediaItems, callBack);
        }
    }

    /**
     * Returns a subList view of up to 20 items on each side of rawIndex, inclusive, or null for an
     * empty list or an index outside 0..size-1.
     */
    private static <T> List<T> subTrackList(List<T> tracks, int rawIndex) {
        if (CollectionUtils.isEmpty(tracks)) {
            return null;
        }

        if (rawIndex < 0 || rawIndex > tracks.size() - 1) {
            Logger.e("RKMediaCompatControl subTrackList index is illegal");
            return null;
        }

        // Example: size 30, rawIndex 25 gives left 5 and right 45. Right is then clamped to 30, so
        // subList(5, 30) holds 25 items with the target at index 20.
        int leftIndex = rawIndex - 20;
        int rightIndex = rawIndex + 20;

        leftIndex = leftIndex < 0 ? 0 : leftIndex;
        // subList's end is exclusive, hence the +1 before clamping to size.
        rightIndex = rightIndex + 1 > tracks.size() ? tracks.size() : rightIndex + 1;

        return tracks.subList(leftIndex, rightIndex);
    }

}
