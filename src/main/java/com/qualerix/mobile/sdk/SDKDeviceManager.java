/*
 * Wraps the device center, the message channel and the HTTP layer behind one SDK entry point.
 * Device lookups convert RKDevice objects to SDKDevice, most operations record a usage event
 * through SDKUTCenter and forward to RKDeviceCenter, and volume commands are published on the
 * channel with no result callback. Pings are tracked per device id in two maps: one holds the
 * caller's callback and the other holds a scheduled timeout task. Pong, status and error events
 * from EventBus complete the callback and cancel the timeout, and these map updates run under the
 * instance lock. The service-info methods check their inputs, then call the app service over HTTP
 * and deliver callbacks on the UI thread.
 */
package com.qualerix.mobile.sdk;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelDeviceBean;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.NightModeBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.RKDeviceLocation;
import com.qualerix.mobile.lib.entity.bean.device.VolumeBean;
import com.qualerix.mobile.lib.entity.event.channel.EventDevicePong;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceStatus;
import com.qualerix.mobile.lib.entity.event.device.EventErrorCode;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.ClientInfo;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceListCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceNightMode;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceStatusCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IPingDeviceCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUnbindDeviceCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateCustomInfoCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateLocationCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateNickNameCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceStatusCallback;
import com.qualerix.mobile.sdk.callback.SDKServiceInfoCallback;
import com.qualerix.mobile.sdk.ut.SDKUTCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备管理
 */

public final class SDKDeviceManager {

    /**
     * Delay in seconds before a pending ping is reported as ERROR_TIMEOUT, if no pong, status or
     * error event has arrived for that device.
     */
    private static final int TIMEOUT = 20;
    /**
     * Static, so a prefix set through any instance is shared by the whole process.
     */
    public static String initDeviceNickPrefix = "";
    /**
     * Pending ping callbacks keyed by device id. A second ping for the same id replaces the
     * earlier callback, which is then never called. Entries are removed when a status or error
     * event completes them.
     */
    private Map<String, IPingDeviceCallback> pingCallbackMap = new HashMap<>();
    /**
     * Timeout task handles keyed by device id, kept alongside pingCallbackMap so a response can
     * cancel the matching timer.
     */
    private Map<String, Future> futureMap = new HashMap<>();

    /**
     * 蓝牙相关的操作
     */
    private SDKDeviceBluetoothHelper bluetoothHelper;

    /**
     * Used to maintain global or related information on the device, such as getting the device list.
     */
    SDKDeviceManager() {
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first. Registration is what lets the @Subscribe handlers below receive pong, status and
        // error events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bluetoothHelper = new SDKDeviceBluetoothHelper();
    }

    /**
     * 蓝牙相关操作入口
     *
     * @return
     */
    public SDKDeviceBluetoothHelper bluetooth() {
        // The constructor already creates the helper, so this only recreates it if the field has
        // been cleared.
        if (bluetoothHelper == null) {
            bluetoothHelper = new SDKDeviceBluetoothHelper();
        }
        return bluetoothHelper;
    }

    /**
     * 获取设备列表
     *
     * @param callback
     */
    public void getDeviceList(final SDKGetDeviceListCallback callback) {
        RKDeviceCenter.getInstance().getDeviceList(new IGetDeviceListCallback() {

            @Override
            public void onGetDeviceListSucceed(List<RKDevice> deviceList) {
                // An empty or null result reaches the caller as null rather than as an empty list,
                // so callers must handle null.
                if (CollectionUtils.isEmpty(deviceList)) {
                    callback.onGetDeviceListSucceed(null);
                    return;
                }
                List<SDKDevice> sdkDeviceList = new ArrayList<>();
                // Converts each device in server order, so the SDK list keeps the same order as
                // the RKDevice list.
                for (RKDevice rkDevice : deviceList) {
                    sdkDeviceList.add(SDKDevice.rkDeviceMappingToSDKDevice(rkDevice));
                }
                callback.onGetDeviceListSucceed(sdkDeviceList);
            }

            @Override
            public void onGetDeviceListFailed(String code, String msg) {
                callback.onGetDeviceListFailed(code, msg);
            }
        });
        // The usage event is recorded as soon as the request is issued, whether or not it later
        // succeeds.
        SDKUTCenter.deviceList();
    }

    /**
     * 获取当前设备的地址信息
     *
     * @param deviceId 设备Id
     * @return 周边信息
     */
    public RKDeviceLocation getLocation(String deviceId) {
        SDKUTCenter.deviceLocation(deviceId);
        RKDevice rkDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        // Reads the locally held device without a network request. It returns null when the id is
        // unknown to RKDeviceCenter.
        return rkDevice == null ? null : rkDevice.getLocation();
    }

    /**
     * 更新设备位置
     *
     * @param deviceId  设备Id
     * @param location  设备所在位置
     * @param iCallback 结果回调
     */
    public void updateLocation(String deviceId, RKDeviceLocation location, IUpdateLocationCallback iCallback) {
        // Forwarded without a usage event, unlike most other operations here.
        RKDeviceCenter.deviceInfo().updateLocation(deviceId, location, iCallback);
    }

    /**
     * 更新设备昵称
     *
     * @param deviceId  设备 id
     * @param nick      昵称
     * @param iCallback 结果回调
     */
    public void updateNick(String deviceId, String nick, IUpdateNickNameCallback iCallback) {
        RKDeviceCenter.deviceInfo().updateNick(deviceId, nick, iCallback);
        // The usage event records only the device id, not the new nickname.
        SDKUTCenter.deviceUpdateNick(deviceId);
    }

    /**
     * 设置设备默认名字前缀
     */
    public void setInitDeviceNickPrefix(String nickPrefix) {
        Logger.d("SDKDeviceManager setDefaultDeviceNickPrefix nickPrefix = " + nickPrefix);
        // Stored in the static field, so the latest call wins for every instance.
        initDeviceNickPrefix = nickPrefix;
    }

    /**
     * 获取设备的最新版本信息
     *
     * @param deviceId  设备Id
     * @param iCallback 结果回调
     */
    public void getVersionInfo(String deviceId, IChannelPublishCallback iCallback) {
        SDKUTCenter.deviceVersion(deviceId);
        RKDeviceCenter.deviceInfo().getVersionInfo(deviceId, iCallback);
    }

    /**
     * 系统升级
     *
     * @param deviceId  设备Id
     * @param iCallback 结果回调
     */
    public void startSystemUpdate(String deviceId, IChannelPublishCallback iCallback) {
        SDKUTCenter.deviceUpdate(deviceId);
        RKDeviceCenter.deviceInfo().startSystemUpdate(deviceId, iCallback);
    }

    /**
     * 设备解绑
     *
     * @param deviceId  设备Id
     * @param iCallback 结果回调
     */
    public void unbindDevice(String deviceId, IUnbindDeviceCallback iCallback) {
        SDKUTCenter.deviceUnbind(deviceId);
        RKDeviceCenter.deviceInfo().unbindDevice(deviceId, iCallback);
    }

    /**
     * 设置当前的设备
     *
     * @param device 需要设置的设备
     */
    public void setCurrentDevice(SDKDevice device) {
        // Converts back to RKDevice because the device center stores its own type.
        RKDeviceCenter.getInstance().setCurrentDevice(SDKDevice.sdkDeviceMappingToRKDevice(device));
    }

    /**
     * 获取当前设备
     *
     * @return 当前的设备
     */
    public SDKDevice getCurrentDevice() {
        // The current device is read from RKDeviceCenter on each call and converted afresh, so no
        // SDK copy is cached here.
        return SDKDevice.rkDeviceMappingToSDKDevice(RKDeviceCenter.getInstance().getCurrentDevice());
    }

    /**
     * 获取指定的设备信息
     *
     * @param deviceId 设备Id
     * @return SDKDevice
     */
    public SDKDevice getDevice(String deviceId) {
        return SDKDevice.rkDeviceMappingToSDKDevice(RKDeviceCenter.getInstance().getDevice(deviceId));
    }

    /**
     * 设备重置
     *
     * @param deviceId  设备 Id
     * @param iCallback 结果回调
     */
    public void resetDevice(String deviceId, IChannelPublishCallback iCallback) {
        SDKUTCenter.deviceReset(deviceId);
        RKDeviceCenter.deviceInfo().resetDevice(deviceId, iCallback);
    }

    /**
     * 测试设备的连接情况
     *
     * @param sdkDevice SDKDevice
     * @param callback  结果回调的结果
     */
    public synchronized void pingDevice(SDKDevice sdkDevice, IPingDeviceCallback callback) {
        // A null device fails at once with an empty device id and code "-1". The callback is used
        // without a null check, so it must not be null.
        if (sdkDevice == null) {
            callback.onFailed("", "-1", "SDKDevice is null");
            return;
        }
        // The callback and timeout are registered before the ping goes out so that a quick
        // response finds them. Holding the instance lock also makes event handlers wait until both
        // maps are filled.
        pingCallbackMap.put(sdkDevice.getDeviceId(), callback);
        startTimeoutTask(sdkDevice.getDeviceId());
        RKDeviceCenter.channel().pingDevice(sdkDevice.getDeviceId());
    }

    /**
     * 获取音量
     *
     * @param deviceId 设备Id
     */
    public void getVolume(String deviceId) {
        // An empty id is only logged. Because the publish passes a null callback, the caller gets
        // no outcome from this method.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("getVolume deviceId is empty");
            return;
        }
        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .action("get_volume")
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, null);
    }

    /**
     * 调整音量
     *
     * @param deviceId 设备Id
     * @param volume   音量
     */
    public void changeVolume(String deviceId, int volume) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("getVolume deviceId is empty");
            return;
        }
        // The requested level goes into the music field of a VolumeBean and is sent as the JSON
        // data of a set_volume publish. The value is not range-checked here.
        VolumeBean volumeBean = new VolumeBean();
        volumeBean.setMusic(volume);
        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .action("set_volume")
                .data(JSONHelper.toJson(volumeBean))
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, null);
    }

    private void startTimeoutTask(final String deviceId) {
        // Runs once after TIMEOUT seconds. It takes the manager lock so it cannot interleave with
        // changeDeviceStatus or onPingDeviceErrorEvent.
        Future future = ThreadPoolHelper.getInstance().startScheduleTask(new Runnable() {
            @Override
            public void run() {
                synchronized (SDKDeviceManager.this) {
                    IPingDeviceCallback callback = pingCallbackMap.get(deviceId);
                    // No callback means an event has already answered this ping, so the timer does
                    // nothing.
                    if (callback == null) {
                        return;
                    }
                    futureMap.remove(deviceId);
                    callback.onFailed(deviceId, "ERROR_TIMEOUT", "The ping device is timeout.");
                }
            }
        }, TIMEOUT, TimeUnit.SECONDS);
        // Replacing an older handle for the same device cancels that earlier timer, so only the
        // newest ping's timer can fire. For example, pings at 0 s and 5 s yield a single timeout
        // at 25 s.
        Future earlier = futureMap.put(deviceId, future);
        if (earlier != null) {
            ThreadPoolHelper.getInstance().shutDownScheduledTask(earlier);
        }
    }

    /**
     * A pong means the device answered, so it is treated as online. The event's sender field
     * serves as the device id.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDevicePong(EventDevicePong pong) {
        if (pong == null) {
            Logger.w("The data is empty.");
            return;
        }
        changeDeviceStatus(pong.getFrom(), true);
    }

    /**
     * Status events carry their own online flag. Either value completes a pending ping through
     * onSuccess.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPingDeviceSuccessEvent(EventDeviceStatus event) {
        if (event == null) {
            Logger.w("The data is empty.");
            return;
        }
        changeDeviceStatus(event.getDeviceId(), event.isOnline());
    }

    /**
     * Shared by both event handlers. It is synchronized because the timeout task and pingDevice
     * read and write the same maps.
     */
    private synchronized void changeDeviceStatus(String deviceId, boolean isOnline) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.w("The deviceId is empty.");
            return;
        }
        // Cancels and drops the timer first, so the device no longer gets a timeout after it has
        // answered.
        if (futureMap != null && futureMap.size() > 0) {
            ThreadPoolHelper.getInstance().shutDownScheduledTask(futureMap.get(deviceId));
            futureMap.remove(deviceId);
        }
        IPingDeviceCallback callback = pingCallbackMap.get(deviceId);
        // A status event with no pending ping is simply ignored.
        if (callback == null) {
            return;
        }
        // An offline status still counts as a successful ping, reported with isOnline false. The
        // entry is removed afterwards, so each ping gets one answer.
        callback.onSuccess(deviceId, isOnline);
        pingCallbackMap.remove(deviceId);
    }

    /**
     * An error event for a device cancels its timer and fails the pending ping with the event's
     * own code and message.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onPingDeviceErrorEvent(EventErrorCode errorCode) {
        String deviceId = errorCode.getDeviceId();
        ThreadPoolHelper.getInstance().shutDownScheduledTask(futureMap.get(deviceId));
        futureMap.remove(deviceId);
        IPingDeviceCallback callback = pingCallbackMap.get(deviceId);
        if (callback == null) {
            return;
        }
        callback.onFailed(deviceId, errorCode.getErrorCode(), errorCode.getErrorMsg());
        pingCallbackMap.remove(deviceId);
    }


    /**
     * 获取夜间模式
     * @param deviceId
     * @param callback
     */
    public void getNightMode(String deviceId, IGetDeviceNightMode callback){
        // Forwarded to the custom-info part of the device center, and the usage event is recorded
        // afterwards.
        RKDeviceCenter.custom().getNightMode(deviceId, callback);
        SDKUTCenter.getNightMode(deviceId);
    }

    /**
     * 更新设备的夜间模式配置信息
     * @param deviceId 设备Id
     * @param nightModeBean NightModeBean
     * @param callback
     * IUpdateCustomInfoCallback
     */
    public void updateNightMode(String deviceId, NightModeBean nightModeBean, IUpdateCustomInfoCallback callback){
        RKDeviceCenter.custom().updateNightMode(deviceId, nightModeBean, callback);
        // nightModeBean must not be null, because its start and end times are read for the usage
        // event after the request is forwarded.
        SDKUTCenter.updateNightMode(deviceId, nightModeBean.getStartTime(), nightModeBean.getEndTime());
    }
    /**
     * Get the configuration information stored by a device in the cloud.
     * Developers can use this method to obtain configuration information
     * specific to the developer's actual business scenario and store the
     * configuration of the device through {@link #storeServiceInfo}
     *
     * @param deviceId  Device Id
     * @param namespace namespace的名称
     * @param key       配置 key-value中的key，为了区分数据的唯一性
     * @param callback  返回结果
     */
    public void getServiceInfo(String deviceId, String namespace, final String key, final SDKServiceInfoCallback callback) {
        // Checks run in this order: device id, whether the device is known locally, namespace,
        // then key. The first failure is reported as ERROR_PARAM_INVALID, and a null callback is
        // allowed.
        if (TextUtils.isEmpty(deviceId)) {
            if (callback != null) {
                callback.onFailed("ERROR_PARAM_INVALID", "The deviceId is invalid.");
            }
            return;
        }
        // The device must already be known to RKDeviceCenter, because its type id is a required
        // request parameter.
        RKDevice rkDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (rkDevice == null) {
            if (callback != null) {
                callback.onFailed("ERROR_PARAM_INVALID", "The deviceId is invalid.");
            }
            return;
        }
        if (TextUtils.isEmpty(namespace)) {
            if (callback != null) {
                callback.onFailed("ERROR_PARAM_INVALID", "The namespace is invalid.");
            }
            return;
        }
        if (TextUtils.isEmpty(key)) {
            if (callback != null) {
                callback.onFailed("ERROR_PARAM_INVALID", "The key is invalid.");
            }
            return;
        }
        /**
         * /v2/device/device_all_info?namespace=NAMESPACE
         */
        HttpRequest.get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/device_all_info")
                .param("deviceTypeId", rkDevice.getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", namespace)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object o) {
                        // The request asked for String.class, so the response object is cast to
                        // String.
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        Logger.d("getCustomConfig success, response = " + response);
                        // An empty body is reported as ERROR_RESPONSE_INVALID instead of success.
                        if (TextUtils.isEmpty(response)) {
                            Logger.e("The response is invalid.");
                            if (callback != null) {
                                callback.onFailed("ERROR_RESPONSE_INVALID", "The response data is invalid.");
                            }
                            return;
                        }
                        // The server returns every entry for the namespace, and only the value
                        // under key is passed on. For example, a namespace holding k1 and k2
                        // queried with key k1 yields just the k1 value.
                        String result = JSONHelper.getString(response, key);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        // HTTP failure codes and messages reach the caller unchanged.
                        Logger.e("errorCode: " + errCode + ", errorMsg: " + errMsg);
                        if (callback != null) {
                            callback.onFailed(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * 将设备的配置信息存储到云端，如果其中某个key值已经存在，新存入的值将覆盖原先存在的旧值
     *
     * @param deviceId  Device Id
     * @param namespace namespace的名称，可根据实际的业务情况指定，如 custom_config
     * @param infoJson  这是一个JSON字符串，示例如下： {'k1':'v1','k2':'v2',...'kn':'vn'},其中key-value包含的是对自己的设备配置
     *                  的具体参数信息，如勿扰模式的打开时间和结束时间，音量信息等等
     * @param callback  返回结果
     */
    public void storeServiceInfo(String deviceId, String namespace, String infoJson, final SDKServiceInfoCallback callback) {
        // Uses the same check order as getServiceInfo. infoJson is checked only for emptiness and
        // is not parsed before sending.
        if (TextUtils.isEmpty(deviceId)) {
            if (callback != null) {
                callback.onFailed("ERROR_PARAM_INVALID", "The deviceId is invalid.");
            }
            return;
        }
        // The device type id of the locally known device is sent with the post, so unknown devices
        // are rejected here.
        RKDevice rkDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (rkDevice == null) {
            if (callback != null) {
                callback.onFailed("ERROR_PARAM_INVALID", "The deviceId is invalid.");
            }
            return;
        }
        if (TextUtils.isEmpty(namespace)) {
            if (callback != null) {
                callback.onFailed("ERROR_PARAM_INVALID", "The namespace is invalid.");
            }
            return;
        }
        if (TextUtils.isEmpty(infoJson)) {
            if (callback != null) {
                callback.onFailed("ERROR_PARAM_INVALID", "The infoJson is invalid.");
            }
            return;
        }

        /**
         * /v2/device/save_device_info
         *
         */
        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/save_device_info")
                .param("deviceTypeId", rkDevice.getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", namespace)
                .param("kvMap", infoJson)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        // The raw response string goes straight to onSuccess with no emptiness
                        // check.
                        handleResponse((String) data);
                    }

                    public void handleResponse(String response) {
                        Logger.d("Response =" + response);
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        // HTTP failure codes and messages reach the caller unchanged.
                        Logger.e("errorCode: " + errCode + ", errorMsg: " + errMsg);
                        if (callback != null) {
                            callback.onFailed(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * 获取设备状态
     *
     * @param deviceList
     * @param callback
     */
    public void requestDeviceStatus(List<SDKDevice> deviceList, final SDKGetDeviceStatusCallback callback) {
        // An empty or null list fails at once. The callback is used without a null check.
        if (CollectionUtils.isEmpty(deviceList)) {
            callback.onGetDeviceStatusFailed("ERROR_PARAM_INVALID", "the deviceList is invalid");
            return;
        }
        List<ChannelDeviceBean> channelDeviceList = new ArrayList<>();
        for (SDKDevice device : deviceList) {
            // Devices missing a type id or a device id are skipped without notice. If every device
            // is skipped, the empty list is still sent to the server.
            if (TextUtils.isEmpty(device.getDevice_type_id()) || TextUtils.isEmpty(device.getDeviceId())) {
                continue;
            }

            // Each bean is built from the signed-in account's user id, the device's type id and
            // its device id.
            ChannelDeviceBean channelDevice = ChannelDeviceBean.builder()
                    .a(RKAccountCenter.getInstance().getUserId())
                    .c(device.getDevice_type_id())
                    .b(device.getDeviceId())
                    .a();
            channelDeviceList.add(channelDevice);
        }

        // The server's ClientInfo list and any failure code are passed to the caller unchanged.
        RKDeviceCenter.channel().requestDeviceStatusFromServer(channelDeviceList, new IGetDeviceStatusCallback() {
            @Override
            public void onGetDeviceStatusSucceed(List<ClientInfo> deviceList) {
                callback.onGetDeviceStatusSucceed(deviceList);
            }

            @Override
            public void onGetDeviceStatusFailed(String code, String msg) {
                callback.onGetDeviceStatusFailed(code, msg);
            }
        });
    }

}
