/*
 * Saves one named on/off setting for a device to the app service, then pushes the same change to
 * the device over the channel. updateSwitch checks its three string arguments and that
 * RKDeviceCenter knows the device. It then posts a kvMap to save_device_info under the
 * custom_config namespace. Only after the HTTP call succeeds does it report success to the caller
 * and call notifyDeviceUpdate to publish through ChannelCenter. The caller's success callback runs
 * before the channel publish starts, so success means the server saved the value, not that the
 * device has received it.
 */
package com.qualerix.mobile.lib.xbase.device.custom;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateCustomInfoCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.util.HashMap;
import java.util.Map;

public class CommonSwitchApi {

    void updateSwitch(final String deviceId, final String key,
                      final String action, final IUpdateCustomInfoCallback callback) {
        // Any empty argument ends the call through onUpdateFailed with code "miss_argument" before
        // a request is built, and no HTTP or channel traffic happens.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(key) || TextUtils.isEmpty(action)) {
            Logger.e("updateDeviceSwitch given deviceId is invalid");
            callback.onUpdateFailed("miss_argument",
                    String.format("miss argument： %1$1s", "rokiId"));
            return;
        }
        // The device must already be known to RKDeviceCenter because its device type id is read
        // from it again when the request parameters are set below.
        if (RKDeviceCenter.getInstance().getDevice(deviceId) == null) {
            Logger.e("updateDeviceSwitch rkDevice is null");
            callback.onUpdateFailed("miss_argument",
                    String.format("miss argument： %1$1s", "device"));
            return;
        }

        // The same one-entry map is encoded two ways. For the HTTP body its JSON text is stored as
        // a string value under key, while the channel payload embeds it as an object. For key
        // "standbyLight" and action "open", the map is {action: open}.
        Map<String, String> actionMap = new HashMap<>();
        actionMap.put("action", action);

        final String postValue = KVMapParamsUtils.buildKvMap()
                .addStringParams(key, JSONHelper.toJson(actionMap))
                .build();
        // 通道发送内容
        final String channelData = KVMapParamsUtils.buildKvMap()
                .addObjectParams(key, actionMap)
                .build();

        PostRequest postRequest = HttpRequest.post();
        postRequest.url(RKEnvManager.app().getAPPServiceUrl()
                + "/v2/device/save_device_info");
        postRequest.param("deviceTypeId",
                RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id());
        postRequest.param("deviceId", deviceId);
        postRequest.param("namespace", "custom_config");
        postRequest.param("kvMap", postValue);
        // callbackOnUiThread makes both HttpCallback methods run on the UI thread. The response
        // body is never inspected, so any successful response counts as a saved switch.
        postRequest.callbackOnUiThread().build().enqueue(String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String response) {
                handleUpdateResponse(response);
            }

            public void handleUpdateResponse(String response) {
                // 更新成功，通知设备
                Logger.i("updateDeviceSwitch successful ");
                callback.onUpdateSucceed();
                // The channel notification comes after the caller's success callback, and its
                // outcome is not reported anywhere.
                notifyDeviceUpdate(deviceId, channelData);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.i("updateDeviceSwitch failed errorMsg=" + errorMsg);
                callback.onUpdateFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 通知设备更新缓存
     * app-------------------> rc
     */
    private static void notifyDeviceUpdate(final String deviceId, final String content) {
        Logger.d("notifyDeviceUpdate deviceId=" + deviceId + " ; " + content);
        // Publishes the content to the device under action "custom_config". The second argument of
        // publish is null, so delivery success or failure is not observed here.
        final ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .data(content)
                .action("custom_config")
                .build();
        ChannelCenter.getInstance().publish(publishBean, null);
    }
}
