/*
 * Sends media control commands to a cloud service as signed JSON POST requests, and turns some of
 * the replies into EventMediaV3 events posted on the default EventBus. Each request body is built
 * by CloudRequestHelper from an intent name, a domain, optional business parameters and common
 * parameters, then signed. It is posted to a per-app URL with the query parameter version "3.0.0".
 * Replies reach callers in three ways: play, next and previous pass the caller's HttpCallback
 * straight through; pause, resume and stop go through request() with an optional IControlCallBack;
 * like, dislike and loop go through haveEventCallBackV3, which posts an event on success. The
 * class is a lazily created singleton and keeps no other state between calls.
 */
package com.qualerix.mobile.lib.xbase.media.control;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaTrackExtend;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaControlsData;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaSeekToData;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.RKAppServerManager;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.media.RKMediaUtil;
import com.qualerix.mobile.lib.xbase.media.callback.IControlCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.ISeekToCallback;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RKMediaCloudControl {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * reads a reference to an instance that is only partly constructed.
     */
    private static volatile RKMediaCloudControl INSTANCE = null;

    private RKMediaCloudControl() {
    }

    public static RKMediaCloudControl getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (INSTANCE == null) {
            synchronized (RKMediaCloudControl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RKMediaCloudControl();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 同步playinfo
     */
    void getPlayInfo() {
        // Requests go out only when a user id and a current device id are both present. Neither
        // value is passed on below; they only decide whether any request is sent at all.
        Logger.i("RkCloudHelper  getPlayInfo is called ..");

        // 1. 先查看当前的userId 不可以为空
        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("RkCloudHelper  getPlayInfo userId is empty ");
            return;
        }

        // 2.currentDeviceId 当前设备id不可以为空
        String currentDeviceId = RKDeviceCenter.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(currentDeviceId)) {
            Logger.e("RkCloudHelper  getPlayInfo currentDeviceId is empty ");
            return;
        }

        //3.查看对应的集合
        List<InternalAppBean> mediaList = RKAppServerManager.appConfig().getMediaList();
        // A null or empty media list ends the sync here. Otherwise every configured app gets its
        // own asynchronous request, and an app with missing settings is skipped without stopping
        // the others.
        if (CollectionUtils.isEmpty(mediaList)) {
            Logger.e("RkCloudHelper getPlayInfo mediaList is empty do nothing");
            return;
        }
        for (InternalAppBean mediaBean : mediaList) {
            getPlayInfoByAppId(mediaBean);
        }

    }

    /**
     * 通过appId去云端请求数据
     */
    void getPlayInfoByAppId(InternalAppBean mediaBean) {
        // A null entry is ignored, so one bad list element does not break the loop in getPlayInfo.
        if (mediaBean == null) {
            return;
        }

        //  1. 先从配置项检查requestUrl
        String requestUrl = mediaBean.getRequestUrl();
        // The log says "continue" because returning here lets the caller's loop move on to the
        // next app.
        if (TextUtils.isEmpty(requestUrl)) {
            Logger.e("cloudApp getPlayInfo requestUrl is empty continue");
            return;
        }

        // 2. 检查requestDomain
        String requestDomain = mediaBean.getRequestDomain();
        if (TextUtils.isEmpty(requestDomain)) {
            Logger.e("cloudApp getPlayInfo requestDomain is empty continue");
            return;
        }

        // 3.检查cloudAppId
        String cloudAppId = mediaBean.getCloudAppId();
        // cloudAppId is not part of the request body. It is only used to tag the event built from
        // the reply.
        if (TextUtils.isEmpty(cloudAppId)) {
            Logger.w("RKMediaCloudControl getPlayInfoByAppId cloudAppId is null");
            return;
        }


        // The playing_info request has no business parameters; it carries only the intent, the
        // domain and the common parameters.
        String content = new CloudRequestHelper.Builder().setIntent("playing_info").setDomain(requestDomain)
                .addCommonParams().build().sign().toJsonStr();
        sendPlayInfoRequestV3(cloudAppId, requestUrl, content);

    }

    /**
     * 新版本
     */
    private void sendPlayInfoRequestV3(final String appId, String requestUrl, String jsonStr) {
        // Unlike playMedia, playNext and playPrevious, this request does not set
        // callbackOnUiThread.
        HttpRequest
                .post()
                .url(requestUrl)
                .param("version", "3.0.0")
                .jsonStr(jsonStr)
                .build()
                .enqueue(MediaEventTemplate.class, new HttpCallback<MediaEventTemplate>() {
                    @Override
                    public void onSucceed(MediaEventTemplate data) {
                        // A null reply is dropped, and no event is posted for it.
                        if (data == null) {
                            return;
                        }
                        Logger.d("sendPlayInfoRequestV3  success" + data.toString());
                        //转化 mediaddatabean 转成 event
                        EventMediaV3 event = RKMediaUtil.mappingPlayInfoData2Event(data, appId);
                        if (event == null) {
                            Logger.e("sendPlayInfoRequestV3 mapping failed ");
                            return;
                        }
                        EventBus.getDefault().post(event);
                    }


                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // A failure is only logged. No caller is told, and no event is posted.
                        Logger.e("sendPlayInfoRequestV3, errorCode: " + errorCode + " ;errorMsg: " + errorMsg);
                    }
                });

    }

    /**
     * 播放指令
     */
    void playMedia(String requestUrl, String requestDomain, String dataType, String groupId, String id, String extend, int index, List<MediaItem> items, HttpCallback<RCBaseBean> callback) {
        // groupId is logged twice; the line is for logging only.
        Logger.d("PlayMedia V3 groupId=" + groupId + " groupId=" + groupId + " id" + id + " index =" + index);

        // 1 . 构建 参数列表
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        params.put("index", index);
        if (CollectionUtils.isNotEmpty(items)) {
            params.put("items", items);
        }
        if (!TextUtils.isEmpty(dataType)) {
            params.put("dataType", dataType);
        }
        if (!TextUtils.isEmpty(extend)) {
            params.put("extend", extend);
        }
        // If requestUrl or requestDomain is empty, generateRequestStr logs the problem and returns
        // an empty string.
        String jsonStr = generateRequestStr(requestUrl, requestDomain, "play", params);
        // The caller's callback is handed over unchanged, with callbackOnUiThread set, so the
        // caller alone handles the RCBaseBean reply or the failure.
        HttpRequest
                .post()
                .url(requestUrl)
                .jsonStr(jsonStr)
                .param("version", "3.0.0")
                .callbackOnUiThread()
                .build()
                .enqueue(RCBaseBean.class, callback);

    }

    /**
     * 播放下一首
     */
    void playNext(String requestUrl, String requestDomain, int offset, HttpCallback<RCBaseBean> callback) {
        // offset is sent as-is under the intent "next"; this method does not check its range.
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        String playNextJsonStr = generateRequestStr(requestUrl, requestDomain, "next", params);
        HttpRequest
                .post()
                .url(requestUrl)
                .jsonStr(playNextJsonStr)
                .param("version", "3.0.0")
                .callbackOnUiThread()
                .build()
                .enqueue(RCBaseBean.class, callback);
    }

    /**
     * 播放上一首
     */
    void playPrevious(String requestUrl, String requestDomain, int offset, HttpCallback<RCBaseBean> callback) {


        // This mirrors playNext, using the intent "previous".
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        String playPreviousJsonStr = generateRequestStr(requestUrl, requestDomain, "previous", params);

        HttpRequest
                .post()
                .url(requestUrl)
                .jsonStr(playPreviousJsonStr)
                .param("version", "3.0.0")
                .callbackOnUiThread()
                .build()
                .enqueue(RCBaseBean.class, callback);
    }


    public void pause(final String requestUrl, final String requestDomain, final int offset) {
        // This delegates with a null callback; request() checks for null before each callback
        // call, so the result is only logged.
        pause(requestUrl, requestDomain, offset, null);
    }

    /**
     * 暂停
     * 带回调的版本
     */
    public void pause(final String requestUrl, final String requestDomain, final int offset, final IControlCallBack callBack) {
        // The offset is sent under the intent "pause", and the reply goes to callBack when one is
        // given.
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        request(requestUrl, requestDomain, "pause", params, callBack);
    }

    /**
     * 播放
     */
    public void resume(String requestUrl, String requestDomain, int offset) {
        // This goes through noEventRequest, so the reply is only logged and no caller is notified.
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        noEventRequest(requestUrl, requestDomain, "resume", params);
    }

    /**
     * 恢复
     * 带回调的版本
     */
    public void resume(String requestUrl, String requestDomain, int offset, IControlCallBack callBack) {
        // This is the same request as the three-argument resume, but the outcome is reported to
        // callBack when one is given.
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        request(requestUrl, requestDomain, "resume", params, callBack);
    }

    public void seekTo(String requestUrl, String requestDomain, int offset, int duration, ISeekToCallback callback) {
        // Both offset and duration are sent. The body is built here directly rather than through
        // generateRequestStr, so an empty URL or domain is not checked or logged.
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("duration", duration);
        String jsonStr = new CloudRequestHelper.Builder()
                .setIntent("seek_to")
                .setDomain(requestDomain)
                .setBusinessParams(params)
                .addCommonParams()
                .build().sign().toJsonStr();
        HttpRequest
                .post()
                .url(requestUrl)
                .param("version", "3.0.0")
                .jsonStr(jsonStr)
                .build()
                .enqueue(MediaSeekToData.class, new HttpCallback<MediaSeekToData>() {
                    @Override
                    public void onSucceed(MediaSeekToData mediaSeekToData) {
                        // A reply whose offset is empty still counts as a failure. The callback
                        // then gets the same text as both error code and message.
                        Logger.d("seekTo success data =" + mediaSeekToData.toString());
                        String responseOffset = mediaSeekToData.getOffset();
                        if (TextUtils.isEmpty(responseOffset)) {
                            Logger.e("seekTo responseOffset  is null");
                            // callback is called without a null check on both paths, so callers
                            // must pass a non-null one.
                            callback.onFailed("seekTo responseOffset  is null", "seekTo responseOffset  is null");
                            return;
                        }
                        callback.onSucceed(mediaSeekToData);
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        Logger.e("seekTo requestFailed, ErrorCode: " + s + " ;errorMsg: " + s1);
                        callback.onFailed(s, s1);
                    }
                });
    }

    /**
     * This sends "stop" with the offset; the reply is only logged.
     */
    public void stop(String requestUrl, String requestDomain, int offset) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        noEventRequest(requestUrl, requestDomain, "stop", params);
    }

    public void like(String requestUrl, String requestDomain, MediaItem mediaItem) {
        // buildMediaItemParam calls getters on mediaItem without a null check, so like needs a
        // non-null item. The same item is also placed in the posted event's template.
        HashMap<String, Object> params = buildMediaItemParam(mediaItem);
        haveEventCallBackV3(requestUrl, requestDomain, "like", mediaItem, params);
    }

    public void cancelLike(String requestUrl, String requestDomain, MediaItem mediaItem) {
        HashMap<String, Object> params = buildMediaItemParam(mediaItem);
        // This matches like in its parameters and its event handling, using the intent
        // "cancel_like".
        haveEventCallBackV3(requestUrl, requestDomain, "cancel_like", mediaItem, params);
    }

    public void loop(String requestUrl, String requestDomain) {
        // Loop takes no business parameters. Passing a null item makes haveEventCallBackV3 post an
        // event with a null template.
        HashMap<String, Object> params = new HashMap<>();
        haveEventCallBackV3(requestUrl, requestDomain, "loop", null, params);
    }

    public void cancelLoop(String requestUrl, String requestDomain) {
        // This mirrors loop, using the intent "cancel_loop".
        HashMap<String, Object> params = new HashMap<>();
        haveEventCallBackV3(requestUrl, requestDomain, "cancel_loop", null, params);
    }

    public void disLike(String requestUrl, String requestDomain, MediaItem mediaItem) {
        // Dislike sends track keys (trackId, thirdPartyId, thirdPartySrc) parsed from the item,
        // not the id and extend keys used by like.
        HashMap<String, Object> params = buildTrackParam(mediaItem);
        haveEventCallBackV3(requestUrl, requestDomain, "dislike", mediaItem, params);
    }

    private void noEventRequest(String requestUrl, String requestDomain, String intent, HashMap<String, Object> params) {
        // This is request() with no callback, so the outcome only reaches the log.
        request(requestUrl, requestDomain, intent, params, null);
    }

    private void request(String requestUrl, String requestDomain, final String intent, HashMap<String, Object> params, final IControlCallBack callBack) {
        // The intent name is used both as the cloud command and as a prefix in the success and
        // failure logs.
        String jsonStr = generateRequestStr(requestUrl, requestDomain, intent, params);
        HttpRequest
                .post()
                .url(requestUrl)
                .jsonStr(jsonStr)
                .param("version", "3.0.0")
                .build()
                .enqueue(RCBaseBean.class, new HttpCallback<RCBaseBean>() {
                    @Override
                    public void onSucceed(RCBaseBean data) {
                        Logger.d(intent + "request is success ");
                        if (callBack != null) {
                            callBack.onSucceed(data);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e(intent + " requestFailed, ErrorCode: " + errorCode + " ;errorMsg: " + errorMsg);
                        if (callBack != null) {
                            callBack.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * The URL is checked here only so that an empty value is logged; the URL itself is not part of
     * the body.
     */
    private String generateRequestStr(String requestUrl, String requestDomain, String intent, HashMap<String, Object> params) {
        //检测请求地址
        if (TextUtils.isEmpty(requestUrl)) {
            Logger.e(intent + "do request requestUrl empty");
            // An empty string stands for "nothing to send". The callers shown do not check for it
            // before posting.
            return "";
        }
        //检测域名
        if (TextUtils.isEmpty(requestDomain)) {
            Logger.e(intent + "do request requestDomain is empty");
            return "";
        }
        // Business parameters are set before the common parameters are added, and sign() runs
        // after build().
        return new CloudRequestHelper.Builder()
                .setIntent(intent)
                .setDomain(requestDomain)
                .setBusinessParams(params)
                .addCommonParams()
                .build().sign().toJsonStr();
    }

    private void haveEventCallBackV3(String requestUrl, String requestDomain, final String eventName, final MediaItem mediaItem, HashMap<String, Object> params) {
        // The event name is the request intent as well; for example, "like" is sent as the intent
        // and used in the failure log.
        String jsonStr = generateRequestStr(requestUrl, requestDomain, eventName, params);
        HttpRequest
                .post()
                .url(requestUrl)
                .param("version", "3.0.0")
                .jsonStr(jsonStr)
                .build()
                .enqueue(MediaControlsData.class, new HttpCallback<MediaControlsData>() {
                    @Override
                    public void onSucceed(MediaControlsData data) {
                        // A template is built only when an item is given. For loop and
                        // cancel_loop, the event carries a null template.
                        MediaEventTemplate mediaEventTemplate = null;
                        if (mediaItem != null) {
                            mediaEventTemplate = new MediaEventTemplate.Builder()
                                    .mediaItem(mediaItem)
                                    .build();
                        }

                        // from, to, appid and the event name come from the server's reply rather
                        // than from the request. The version is fixed at "3.0.0" to match the
                        // query parameter.
                        EventMediaV3 event = new EventMediaV3.Builder()
                                .from(data.getFrom())
                                .to(data.getTo())
                                .template(mediaEventTemplate)
                                .appid(data.getAppId())
                                .event(data.getEvent())
                                .version("3.0.0")
                                .build();
                        Logger.d("start post event =" + event.toString());
                        EventBus.getDefault().post(event);

                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        // On failure nothing is posted, so subscribers never learn that the
                        // command failed.
                        Logger.e(eventName + " requestFailed, ErrorCode: " + s + " ;errorMsg: " + s1);
                    }
                });
    }

    private HashMap<String, Object> buildMediaItemParam(MediaItem mediaTemplate) {
        // Empty fields are left out, so an item with neither an id nor an extend gives an empty
        // map. Example: id "42" and extend "" give {id:"42"}.
        HashMap<String, Object> params = new HashMap<>();
        String id = mediaTemplate.getId();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        String extend = mediaTemplate.getExtend();
        if (!TextUtils.isEmpty(extend)) {
            params.put("extend", extend);
        }
        return params;
    }

    private HashMap<String, Object> buildTrackParam(MediaItem mediaItem) {
        // A null item gives a null map, not an empty one.
        if (mediaItem == null) {
            return null;
        }
        //  1. 初始化数据
        String trackId = mediaItem.getId();
        String extend = mediaItem.getExtend();
        //  2. 解析 extend
        String thirdPartyId = "";
        String thirdPartySrc = "";
        if (!TextUtils.isEmpty(extend)) {
            // extend is read as JSON holding the third-party id and source. A null parse result
            // keeps the empty defaults.
            MediaTrackExtend mediaTrackExtend = JSONHelper.fromJson(extend, MediaTrackExtend.class);
            if (mediaTrackExtend != null) {
                thirdPartyId = mediaTrackExtend.getThirdPartyId();
                thirdPartySrc = mediaTrackExtend.getThirdPartySrc();
            }
        }
        //  3. 检查参数
        if (TextUtils.isEmpty(trackId) && TextUtils.isEmpty(thirdPartyId) && TextUtils.isEmpty(thirdPartySrc)) {
            Logger.d("checkTrackParam  trackId or thirdPartyId  or thirdPartySrc is null do nothing");
            return null;
        }

        //4. 构建参数列表
        HashMap<String, Object> params = new HashMap<>();
        // As in the other parameter builders, only non-empty values become keys, so the server
        // never receives empty strings for these fields.
        if (!TextUtils.isEmpty(trackId)) {
            params.put("trackId", trackId);
        }
        if (!TextUtils.isEmpty(thirdPartyId)) {
            params.put("thirdPartyId", thirdPartyId);
        }
        if (!TextUtils.isEmpty(thirdPartySrc)) {
            params.put("thirdPartySrc", thirdPartySrc);
        }
        return params;
    }
}
