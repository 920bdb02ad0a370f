/*
 * Sends media control intents (play, pause, resume, previous, next, loop, playing_info) to the
 * gateway's middleware control endpoint. Each body is a signed JSON request from
 * generateRequestStr, with a fixed domain plus the skill id, intent and business params, and every
 * request adds a "version" param of "3.0.0". Callbacks are delivered on the UI thread. The simple
 * intents hand the parsed response string to the caller. loop instead posts an EventMediaV3 built
 * from the response, and playing_info both returns the template to the caller and posts a mapped
 * event.
 */
package com.qualerix.mobile.lib.xbase.media.control;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaControlsData;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareControlData;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWarePlayInfoData;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareResponse;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;
import com.qualerix.mobile.lib.xbase.media.RKMediaUtil;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaPlayInfoCallback;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaWareControlCallback;
import com.qualerix.mobile.lib.xbase.media.helper.MediaEventHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class RKMediaMiddlewareControl {

    /**
     * Read without the lock in getInstance, so it is volatile for double-checked locking.
     */
    private static volatile RKMediaMiddlewareControl instance;

    private RKMediaMiddlewareControl() {

    }

    /**
     * Lazily creates the single instance. The second null check inside the lock prevents duplicate
     * construction.
     */
    public static RKMediaMiddlewareControl getInstance() {
        if (instance == null) {
            synchronized (RKMediaMiddlewareControl.class) {
                if (instance == null) {
                    instance = new RKMediaMiddlewareControl();
                }
            }
        }
        return instance;
    }

    /**
     * Play is the only intent that sends a media id, under "id", and sends no offset.
     */
    public void requestPlayIntent(String skillId, String mediaId, IMediaWareControlCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mediaId);
        requestControlIntent("play", skillId, params, callback);
    }

    /**
     * Pause, resume, previous and next all send the offset MediaEventHelper holds when the method
     * is called, not when the request is sent.
     */
    public void requestPauseIntent(String skillId, IMediaWareControlCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", MediaEventHelper.getInstance().getCurrentOffset());
        requestControlIntent("pause", skillId, params, callback);
    }

    public void requestResumeIntent(String skillId, IMediaWareControlCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", MediaEventHelper.getInstance().getCurrentOffset());
        requestControlIntent("resume", skillId, params, callback);
    }

    public void requestPlayPreviousIntent(String skillId, IMediaWareControlCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", MediaEventHelper.getInstance().getCurrentOffset());
        requestControlIntent("previous", skillId, params, callback);
    }

    public void requestPlayNextIntent(String skillId, IMediaWareControlCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", MediaEventHelper.getInstance().getCurrentOffset());
        requestControlIntent("next", skillId, params, callback);
    }

    /**
     * Shared path for the simple intents. A non-empty response string is parsed and passed on; a
     * null response or empty string becomes onFailed("-1", ...). The callback may be null
     * throughout.
     */
    private void requestControlIntent(final String intent, String skillId,
                                      HashMap<String, Object> params,
                                      final IMediaWareControlCallback callback) {
        ((PostRequest) HttpRequest.post()
                .url(HttpGWConstants.Media_Middleware_Api.MEDIA_CONTROL))
                .jsonStr(generateRequestStr(skillId, params, intent))
                .param("version", "3.0.0")
                .callbackOnUiThread()
                .build()
                .enqueue(MediaWareResponse.class, new HttpCallback<MediaWareResponse>() {
                    @Override
                    public void onSucceed(MediaWareResponse data) {
                        if (data != null && !TextUtils.isEmpty(data.getResponse())) {
                            Logger.d("requestControlIntent " + intent + " success, response data = " + data);
                            // The parse result is passed on without a null check, so the
                            // callback's onSucceed can receive null.
                            MediaWareControlData controlData = JSONHelper.fromJson(data.getResponse(), MediaWareControlData.class);
                            Logger.d("requestControlIntent controlData = " + controlData);
                            if (callback != null) {
                                callback.onSucceed(controlData);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed("-1", "response is empty");
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("requestControlIntent" + intent + " failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        if (callback != null) {
                            callback.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Here "version" goes both into the business params and onto the request. The response is read
     * directly as MediaControlsData rather than through a response string. On success the callback
     * is never called; the result reaches listeners only as an EventBus post.
     */
    public void requestPlayLoopIntent(String skillId, final IMediaWareControlCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", "3.0.0");
        ((PostRequest) ((PostRequest) HttpRequest.post()
                .url(HttpGWConstants.Media_Middleware_Api.MEDIA_CONTROL))
                .param("version", "3.0.0"))
                .jsonStr(generateRequestStr(skillId, params, "loop"))
                .callbackOnUiThread()
                .build()
                .enqueue(MediaControlsData.class, new HttpCallback<MediaControlsData>() {
                    @Override
                    public void onSucceed(MediaControlsData data) {
                        if (data == null) {
                            Logger.d("response data is empty");
                            if (callback != null) {
                                callback.onFailed("-1", "response data is empty");
                            }
                        } else {
                            Logger.d("requestPlayLoopIntent is success, data = " + data);
                            // The posted event always carries version "3.0.0", whatever the
                            // response contained.
                            EventMediaV3 mediaV3 = new EventMediaV3.Builder()
                                    .from(data.getFrom())
                                    .to(data.getTo())
                                    .appid(data.getAppId())
                                    .event(data.getEvent())
                                    .version("3.0.0")
                                    .build();
                            Logger.d("start post event =" + mediaV3.toString());
                            EventBus.getDefault().post(mediaV3);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * playing_info sends no business params. A non-empty response without data yields
     * onSucceed(null) and posts no event. With data, the caller is told first and the mapped event
     * is posted afterwards.
     */
    public void requestPlayInfoIntent(final String skillId, final IMediaPlayInfoCallback callback) {
        ((PostRequest) ((PostRequest) HttpRequest.post()
                .url(HttpGWConstants.Media_Middleware_Api.MEDIA_CONTROL))
                .param("version", "3.0.0"))
                .jsonStr(generateRequestStr(skillId, null, "playing_info"))
                .callbackOnUiThread()
                .build()
                .enqueue(MediaWareResponse.class, new HttpCallback<MediaWareResponse>() {
                    @Override
                    public void onSucceed(MediaWareResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                            MediaWarePlayInfoData data = JSONHelper.fromJson(response.getResponse(), MediaWarePlayInfoData.class);
                            if (data != null && data.getData() != null) {
                                MediaEventTemplate template = data.getData();
                                Logger.d("requestPlayInfoIntent success" + template.toString());
                                if (callback != null) {
                                    callback.onSucceed(template);
                                }
                                // The requested skill id serves as the event's app id. A failed
                                // mapping is only logged, after the callback has already
                                // succeeded.
                                EventMediaV3 eventMedia = RKMediaUtil.mappingPlayInfoData2Event(template, skillId);
                                if (eventMedia == null) {
                                    Logger.e("requestPlayInfoIntent mapping failed ");
                                } else {
                                    EventBus.getDefault().post(eventMedia);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSucceed(null);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed("-1", "response is empty");
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("requestPlayInfoIntent, errorCode: " + errorCode + " ;errorMsg: " + errorMsg);
                        if (callback != null) {
                            callback.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Every intent uses the same fixed domain whatever the skill id, and params may be null.
     * Common media-ware params are added before build and sign, then the signed request is
     * serialized.
     */
    private String generateRequestStr(String skillId, HashMap<String, Object> params, String intent) {
        return new CloudRequestHelper.Builder()
                .setDomain("com.qualerix.cas.ximalaya")
                .setSkillId(skillId)
                .setIntent(intent)
                .setBusinessParams(params)
                .addMediaWareCommonParams()
                .build()
                .sign()
                .toJsonStr();
    }
}
