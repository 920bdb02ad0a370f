/*
 * Checks device reachability in two ways. pingDevice sends a version message through ChannelCenter
 * and leaves the reply to the channel's message handling. checkAllDeviceStatus asks the channel
 * registry over HTTP about every cached device and writes the answers into RKDeviceCenter; this
 * path needs only the user token, not a live MQTT connection.
 */
package com.qualerix.mobile.lib.xbase.device;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelDeviceBean;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.event.device.EventErrorCode;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceStatusCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备通道相关: reachability of the devices over the channel.
 */
public class DeviceChannelHelper {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DeviceChannelHelper mInstance;

    /**
     * Package-private, so only classes in the device package can get the instance.
     */
    static DeviceChannelHelper getInstance() {
        if (mInstance == null) {
            synchronized (DeviceChannelHelper.class) {
                if (mInstance == null) {
                    mInstance = new DeviceChannelHelper();
                }
            }
        }
        return mInstance;
    }

    private DeviceChannelHelper() {
    }

    /**
     * Asks the device for its version ("version"); its answer on the same topic is posted as an
     * EventDevicePong. A ping that can't be sent is posted as an EventErrorCode.
     */
    public void pingDevice(final String deviceId) {
        // Only the action is set, with no data; the device id must not be empty, or publish fails
        // at once.
        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .action("version")
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                // Success only means the broker accepted the ping, not that the device has
                // answered.
                Logger.d("The ping is sent to " + deviceId);
            }

            @Override
            public void onFailed() {
                // The failure reaches listeners through EventBus because pingDevice takes no
                // callback.
                EventBus.getDefault().post(new EventErrorCode(deviceId, "ERROR_PUBLISH_FAILED", "The ping can't be sent."));
            }
        });
    }

    /**
     * Asks the registry for every cached device's status and sets each device's state from it.
     */
    public void checkAllDeviceStatus() {
        List<RKDevice> devices = RKDeviceCenter.getInstance().getCachedDeviceList();
        // With no cached devices no request is sent, so device states stay unchanged.
        if (CollectionUtils.isEmpty(devices)) {
            return;
        }
        List<ChannelDeviceBean> clients = new ArrayList<>();
        for (RKDevice device : devices) {
            // One entry per device, built from the user id, the device type id and the device id.
            clients.add(ChannelDeviceBean.builder()
                    .a(RKAccountCenter.getInstance().getUserId())
                    .c(device.getDevice_type_id())
                    .b(device.getId())
                    .a());
        }
        requestDeviceStatusFromServer(clients, new IGetDeviceStatusCallback() {
            @Override
            public void onGetDeviceStatusSucceed(List<ClientInfo> deviceList) {
                // Only devices listed in the answer are updated; cached devices missing from it
                // keep their state.
                for (ClientInfo client : deviceList) {
                    RKDeviceCenter.getInstance().updateOnlineStatusForDevice(client.getDeviceId(),
                            client.isOnline() ? RKDevice.State.ONLINE : RKDevice.State.OFFLINE);
                }
            }

            @Override
            public void onGetDeviceStatusFailed(String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Asks the channel registry which of these clients are connected now (JSON body: the user's
     * token and the clients; the answer: a JSON list of ClientInfo).
     */
    public void requestDeviceStatusFromServer(List<ChannelDeviceBean> deviceList, final IGetDeviceStatusCallback callback) {
        // LinkedHashMap keeps token before clients in the JSON body.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("token", RKAccountCenter.getInstance().getUserToken());
        body.put("clients", deviceList);
        ((PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAccountClientsUrl()))
                .jsonStr(JSONHelper.toJson(body))
                .callbackOnUiThread()
                .build().enqueue(new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                // The answer arrives as a raw string; a null parse result is treated as an invalid
                // answer, not as an empty list.
                List<ClientInfo> clients = JSONHelper.fromJsonList((String) data, ClientInfo.class);
                if (clients == null) {
                    callback.onGetDeviceStatusFailed("-1", "The device status response is invalid.");
                    return;
                }
                callback.onGetDeviceStatusSucceed(clients);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("Get the device status failed, errorCode: " + errorCode + " ,errorMsg: " + errorMsg);
                // The HTTP error code and message are passed on unchanged after logging.
                callback.onGetDeviceStatusFailed(errorCode, errorMsg);
            }
        });
    }
}
