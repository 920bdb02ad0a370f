/*
 * Saves a device's night mode schedule (start time, end time, action) to the app service and,
 * after the save succeeds, sends the same schedule to the device over the channel. updateNightMode
 * checks its arguments and that the device is known. It then posts the schedule as a JSON string
 * under the kvMap key "nightMode" to save_device_info, and on success notifies its caller before
 * calling sendNightModeToRc. The channel payload is built from a fixed text template, separately
 * from the Gson encoding used for the HTTP body.
 */
package com.qualerix.mobile.lib.xbase.device.custom;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.NightModeBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateCustomInfoCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.util.HashMap;
import java.util.Map;

public class NightModeApi {

    /**
     * Positions are 1 start time, 2 end time, 3 action, each placed inside quotes as its plain
     * text. For "22:00", "07:00" and "open" the data reads { "nightMode": { "startTime": "22:00",
     * "endTime": "07:00", "action": "open"} }.
     */
    private static final String nightModeTemplate = "{ \"nightMode\": { \"startTime\": \"%1$s\", \"endTime\": \"%2$s\", \"action\": \"%3$s\"} }";

    /**
     * 更新夜间模式
     * app-------------------> rapi
     */
    void updateNightMode(final String deviceId, final NightModeBean nightModeBean, final IUpdateCustomInfoCallback callback) {

        // 检查传入参数的合法性
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("updateNightMode given rokiId is invalid");
            callback.onUpdateFailed("miss_argument",
                    String.format("miss argument： %1$1s", "rokiId"));
            return;
        }

        // Checks run in the order id, bean, device. Each failure reports "miss_argument" and
        // returns before any request is made.
        if (nightModeBean == null) {
            Logger.e("updateNightMode nightModeBean is null");
            callback.onUpdateFailed("miss_argument",
                    String.format("miss argument： %1$1s", "nightMode"));
            return;
        }
        if (RKDeviceCenter.getInstance().getDevice(deviceId) == null) {
            Logger.e("updateNightMode rkDevice is null");
            callback.onUpdateFailed("miss_argument",
                    String.format("miss argument： %1$1s", "device"));
            return;
        }

        // Gson turns the three-field map into a JSON object string, which the kvMap carries as a
        // string value. Because the map is a HashMap, the key order inside that string is not
        // fixed.
        Map<String, String> nightModeMap = new HashMap<>();
        nightModeMap.put("action", nightModeBean.getAction());
        nightModeMap.put("startTime", nightModeBean.getStartTime());
        nightModeMap.put("endTime", nightModeBean.getEndTime());

        final KVMapParamsUtils.kvMapBuilder builder = KVMapParamsUtils.buildKvMap()
                .addStringParams("nightMode", new Gson().toJson(nightModeMap));

        PostRequest postRequest = HttpRequest.post();
        postRequest.url(RKEnvManager.app().getAPPServiceUrl()
                + "/v2/device/save_device_info");
        postRequest.param("deviceTypeId",
                RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id());
        postRequest.param("deviceId", deviceId);
        postRequest.param("namespace", "custom_config");
        postRequest.param("kvMap", builder.build());
        // The response body is ignored. Any success triggers the caller's callback first and then
        // the channel send.
        postRequest.callbackOnUiThread().build().enqueue(String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String response) {
                handleNightModeResponse(response);
            }

            public void handleNightModeResponse(String response) {
                // 更新成功，将夜间模式发送给 RC
                Logger.i("updateNightMode request rapi successful ");
                callback.onUpdateSucceed();
                sendNightModeToRc(deviceId, nightModeBean);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.i("updateNightMode request rapi failed errorMsg=" + errorMsg);
                callback.onUpdateFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 此方法用于修改夜间模式的时候给 RC 发送夜间模式数据，用于 RC 对夜间模式的修改
     */
    private void sendNightModeToRc(final String deviceId, final NightModeBean nightModeBeanInfo) {
        // The channel send is skipped when the account center has no user id. The caller has
        // already been told the update succeeded, so a skipped send is only logged.
        if (TextUtils.isEmpty(RKAccountCenter.getInstance().getUserId())
                || TextUtils.isEmpty(deviceId)) {
            Logger.e("sendNightModeToRc userId is empty so do nothing.");
            return;
        }

        Logger.d("Start to send nightMode data to RC.");
        final ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .data(String.format(nightModeTemplate,
                        nightModeBeanInfo.getStartTime(),
                        nightModeBeanInfo.getEndTime(),
                        nightModeBeanInfo.getAction()))
                .action("custom_config")
                .build();
        // publish gets a null callback, so whether the device received the schedule is not
        // observed.
        ChannelCenter.getInstance().publish(publishBean, null);
    }
}
