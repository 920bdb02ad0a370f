/*
 * Wraps the gateway calls that delete, save and change wakeup settings, plus a channel notice
 * carrying the current wakeup state. Each request method builds a JSON body with HttpGWRequest,
 * posts it to its HttpGWConstants endpoint with callbacks on the UI thread, and sends both an
 * unsuccessful response and a transport failure to onFailed. A null callback turns a request into
 * fire-and-forget. The class keeps no state: UserCustomHelper calls it and updates its own cache
 * when a request succeeds. notifyWakeupInfoChange uses no HTTP and publishes through ChannelCenter
 * instead.
 */
package com.qualerix.mobile.lib.xbase.device.usercustom;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.customv2.CustomConfigBaseResponseV2;
import com.qualerix.mobile.lib.entity.bean.device.customv2.NotifyWakeupV2Bean;
import com.qualerix.mobile.lib.entity.bean.device.customv2.SaveWakeupInfoResponseV2;
import com.qualerix.mobile.lib.entity.bean.device.customv2.WakeUpSoundBeanV2;
import com.qualerix.mobile.lib.entity.bean.device.customv2.WakeupSoundEffects;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IOperationUserCustomCallBack;
import com.qualerix.mobile.lib.xbase.device.callback.ISaveWakeUpInfoCallBack;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWRequest;

import java.util.HashMap;
import java.util.Map;

class WakeupApi {

    /**
     * Only the wakeupId is sent; no device id goes with the delete.
     */
    public void deleteWakeupConfig(String wakeupId, final IOperationUserCustomCallBack callback) {
        String requestJson = HttpGWRequest.newBuilder().addParam("wakeupId", wakeupId).build().toJson();

        Logger.d("delUserWakeupConfig called requestJson =" + requestJson);

        ((PostRequest) HttpRequest.post()
                .url(HttpGWConstants.Api.DEL_WAKE_UP_CONFIG))
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(CustomConfigBaseResponseV2.class,
                        new HttpCallback<CustomConfigBaseResponseV2>() {

                            @Override
                            public void onSucceed(CustomConfigBaseResponseV2 data) {
                                handleResponse(data);
                            }

                            // The null-callback check comes before data is read, so a call with no
                            // listener ignores the result entirely.
                            public void handleResponse(CustomConfigBaseResponseV2 data) {
                                Logger.d("delUserWakeupConfig data=" + data);
                                if (callback == null) {
                                    return;
                                }
                                // A response that arrives but reports failure is passed on with
                                // the server's code and message.
                                if (!data.isSuccess()) {
                                    callback.onFailed(data.getCode(), data.getMsg());
                                    return;
                                }
                                callback.onSuccess();
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMsg) {
                                Logger.e("delUserWakeupConfig failed errorCode=" + errorCode +
                                        " errorMsGg=" + errorMsg);
                                if (callback == null) {
                                    return;
                                }
                                callback.onFailed(errorCode, errorMsg);
                            }
                        });
    }

    /**
     * An unknown device or a null wakeupInfo ends the call without invoking the callback.
     * wakeupInfo is added as an object, and the builder serializes it into the body.
     */
    public void saveWakeupInfo(final String deviceId, final WakeUpSoundBeanV2 wakeupInfo,
                               final ISaveWakeUpInfoCallBack callback) {
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null || wakeupInfo == null) {
            return;
        }

        String requestJson = HttpGWRequest.newBuilder()
                .addParam("deviceTypeId", device.getDevice_type_id())
                .addParam("deviceId", deviceId)
                .addParam("wakeupInfo", wakeupInfo)
                .build().toJson();

        Logger.d("saveUserWakeupInfo called requestJson =" + requestJson);

        ((PostRequest) HttpRequest.post().url(HttpGWConstants.Api.SAVE_USER_WAKEUP_INFO)).jsonStr(requestJson)
                .callbackOnUiThread().build()
                .enqueue(SaveWakeupInfoResponseV2.class,
                        new HttpCallback<SaveWakeupInfoResponseV2>() {
                            @Override
                            public void onSucceed(SaveWakeupInfoResponseV2 data) {
                                handleResponse(data);
                            }

                            public void handleResponse(SaveWakeupInfoResponseV2 data) {
                                Logger.d("saveUserWakeupInfo data=" + data);
                                if (callback == null) {
                                    return;
                                }

                                if (!data.isSuccess()) {
                                    callback.onFailed(data.getCode(), data.getMsg());
                                    return;
                                }

                                String wakeupId = data.getWakeupId();
                                // A success without a wakeupId is reported as
                                // ERROR_WAKEUP_ID_EMPTY, because the caller assigns this id to
                                // newly added sounds in its cache.
                                if (TextUtils.isEmpty(wakeupId)) {
                                    callback.onFailed(
                                            "ERROR_WAKEUP_ID_EMPTY", "the wake up id is empty");
                                    return;
                                }

                                callback.onSuccess(wakeupId);
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMsg) {
                                Logger.e("saveUserWakeupInfo failed errorCode=" + errorCode +
                                        " errorMsg=" + errorMsg);
                                if (callback == null) {
                                    return;
                                }
                                callback.onFailed(errorCode, errorMsg);
                            }
                        });
    }

    /**
     * Updates the wakeupSoundEffects config section. An unknown device ends the call without
     * invoking the callback.
     */
    public void setWakeupActionAndType(String deviceId, String wakeupAction, String type,
                                       final IOperationUserCustomCallBack callback) {
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            return;
        }

        // Empty arguments are left out of the map, so only the given fields are sent: action
        // "open" with type "" gives {"action":"open"}.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(wakeupAction)) {
            map.put("action", wakeupAction);
        }

        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }

        // The map becomes a JSON string carried in the "value" parameter. The outer "type"
        // parameter names the config section, which is separate from the wakeup type inside the
        // map.
        String valueJson = JSONHelper.toJson(map);

        String requestJson = HttpGWRequest.newBuilder()
                .addParam("deviceTypeId", device.getDevice_type_id())
                .addParam("deviceId", deviceId)
                .addParam("type", "wakeupSoundEffects")
                .addParam("value", valueJson)
                .build().toJson();

        Logger.d("setWakeupActionAndType called requestJson =" + requestJson);

        ((PostRequest) HttpRequest.post().url(HttpGWConstants.Api.SET_USER_CUSTOM_CONFIG)).jsonStr(requestJson)
                .callbackOnUiThread().build()
                .enqueue(CustomConfigBaseResponseV2.class,
                        new HttpCallback<CustomConfigBaseResponseV2>() {

                            @Override
                            public void onSucceed(CustomConfigBaseResponseV2 data) {
                                handleResponse(data);
                            }

                            public void handleResponse(CustomConfigBaseResponseV2 data) {
                                Logger.d("setWakeupActionAndType data=" + data);
                                if (callback == null) {
                                    return;
                                }
                                // Same mapping as the delete call: a response with isSuccess false
                                // goes to onFailed, and any other response counts as success.
                                if (!data.isSuccess()) {
                                    callback.onFailed(data.getCode(), data.getMsg());
                                    return;
                                }
                                callback.onSuccess();
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMsg) {
                                Logger.e("setWakeupActionAndType failed errorCode=" + errorCode +
                                        " errorMsGg=" + errorMsg);
                                if (callback == null) {
                                    return;
                                }
                                callback.onFailed(errorCode, errorMsg);
                            }
                        });
    }

    /**
     * A null effects object sends nothing. Otherwise the action, type and sound list go under the
     * "wakeup" key.
     */
    public void notifyWakeupInfoChange(String deviceId,
                                              WakeupSoundEffects wakeupSoundEffects) {
        if (wakeupSoundEffects == null) {
            return;
        }

        Map<String, NotifyWakeupV2Bean> map = new HashMap<>();
        map.put("wakeup", NotifyWakeupV2Bean.builder()
                .action(wakeupSoundEffects.getAction())
                .type(wakeupSoundEffects.getType())
                .value(wakeupSoundEffects.getValue())
                .build());
        String notifyStr = JSONHelper.toJson(map);

        Logger.d("notifyWakeupInfoChange notifyStr=" + notifyStr + " deviceId=" + deviceId);

        // The message is addressed to the device and tagged with action "custom_config_v2".
        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .data(notifyStr)
                .action("custom_config_v2")
                .build();

        // Published with a null callback, so the result of the publish is not observed.
        ChannelCenter.getInstance().publish(channelPublishBean, null);
    }
}
