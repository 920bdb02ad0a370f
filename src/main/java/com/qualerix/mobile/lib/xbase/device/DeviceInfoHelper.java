/*
 * Performs account-level device operations along two paths. Unbinding, renaming and relocating go
 * as HTTP requests to the app service, with results delivered on the UI thread. Those three need
 * the device to be known to RKDeviceCenter, because its device type id is sent. On success they
 * update RKDeviceCenter's cached RKDevice and then notify the caller. Reset, volume, version
 * query, battery and system upgrade are fire-and-forget publishes through ChannelCenter. The
 * volume methods target RKDeviceCenter's current device instead of taking an id, and get_volume,
 * set_volume and get_battery are published with a null callback, so no result path runs through
 * this class.
 */
package com.qualerix.mobile.lib.xbase.device;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.channel.ForwardMessage;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.RKDeviceLocation;
import com.qualerix.mobile.lib.entity.bean.device.VolumeBean;
import com.qualerix.mobile.lib.entity.event.device.EventUpdateDeviceNick;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUnbindDeviceCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateLocationCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateNickNameCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备信息相关操作帮助类.
 */
public class DeviceInfoHelper {

    /**
     * Fixed payload sent as the data of the forwarded message in startSystemUpdate.
     */
    private static final String INTENT_SYSTEM_UPGRADE = "{\"intent\":\"start_sys_upgrade\"}";

    /**
     * 重置设备
     *
     * @param deviceId 需要进行重置操作的设备id
     * @param callback 重置操作执行后的结果回调
     */
    public void resetDevice(String deviceId, IChannelPublishCallback callback) {
        // An empty id fails synchronously. The callback is optional here and null-checked, unlike
        // in the HTTP-based methods.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("resetDevice deviceId is null ");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // Only the reset_settings action is sent, with no data body.
        ChannelPublishBean channelPublishBean
                = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .action("reset_settings")
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, callback);
    }

    /**
     * 解除设备绑定
     *
     * @param deviceId 用户所有的设备id
     */
    public void unbindDevice(final String deviceId, final IUnbindDeviceCallback callback) {
        // The callback is used without a null check, so it must be non-null. "%1$1s" only sets a
        // minimum width of 1, so the message reads in full as "miss argument： rokiId".
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            callback.onUnbindDeviceFailed("miss_argument", String
                    .format("miss argument： %1$1s", "rokiId"));
            return;
        }
        // The device must already be known to RKDeviceCenter, because its device type id is a
        // required request parameter; it is looked up again below to read that id.
        if (RKDeviceCenter.getInstance().getDevice(deviceId) == null) {
            Logger.e("unbindDevice rkDevice is null");
            callback.onUnbindDeviceFailed("miss_argument", String
                    .format("miss argument： %1$1s", "device"));
            return;
        }

        // GET on the app service's /v2/device/unbind with deviceTypeId and deviceId. Both
        // callbacks run on the UI thread.
        HttpRequest
                .get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/unbind")
                .param("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId)
                        .getDevice_type_id())
                .param("deviceId", deviceId)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.i("unbindDevice device: " + deviceId + " success");
                        // The cache entry is removed before the caller is told of success, so code
                        // reacting to the callback sees the device already gone from the cached
                        // list.
                        RKDeviceCenter.getInstance().removeDeviceFromCachedDeviceList(deviceId);
                        callback.onUnbindDeviceSucceed();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("unbindDevice device: " + deviceId + " failed with errorCode: " + errorCode +
                                ", errorMsg: " + errorMsg);
                        callback.onUnbindDeviceFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 修改设备昵称
     *
     * @param deviceId 用户所有的设备id
     * @param nickName 昵称
     */
    public void updateNick(final String deviceId, final String nickName, final IUpdateNickNameCallback callback) {
        Logger.i("updateNick is called deviceId=" + deviceId + " nickName=" + nickName);

        // Checks run in order (id, nick, known device), and the first failure ends the call with
        // "miss_argument".
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            callback.onUpdateNickNameFailed("miss_argument", String.format("miss " +
                    "argument： %1$1s", "rokiId"));
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            Logger.i("updateNick nickName is empty");
            callback.onUpdateNickNameFailed("miss_argument", String.format("miss " +
                    "argument： %1$1s", "nick"));
            return;
        }
        if (RKDeviceCenter.getInstance().getDevice(deviceId) == null) {
            Logger.e("updateNick rkDevice is null");
            callback.onUpdateNickNameFailed("miss_argument", String.format("miss " +
                    "argument： %1$1s", "device"));
            return;
        }
        // Built as a JSON body of string pairs, sent as the POST payload below.
        String jsonStr
                = KVMapParamsUtils.buildKvMap()
                .addStringParams("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
                .addStringParams("deviceId", deviceId)
                .addStringParams("nick", nickName)
                .build();

        HttpRequest
                .post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/device/set_nick")
                .jsonStr(jsonStr)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.i("updateNick  success ");
                        // Order matters: the cache gets the new nick first, then
                        // EventUpdateDeviceNick is posted on EventBus, then the caller is
                        // notified. This way both subscribers and the caller see the updated
                        // cached nick.
                        updateNickNameForCacheDevice(deviceId, nickName);
                        EventBus.getDefault().post(new EventUpdateDeviceNick(deviceId,
                                nickName));
                        callback.onUpdateNickNameSucceed(nickName);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.i("updateNick failed errorMsg=" + errorMsg);
                        callback.onUpdateNickNameFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 修改设备位置
     *
     * @param deviceId 用户所有的设备id
     * @param location 位置信息
     * @param callback 操作回调
     */
    public void updateLocation(final String deviceId, final RKDeviceLocation location, final IUpdateLocationCallback callback) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            callback.onUpdateLocationFailed("miss_argument", String.format("miss " +
                    "argument： %1$1s", "rokiId"));
            return;
        }

        // A null location fails before any request; individual address fields may still be empty.
        if (location == null) {
            Logger.i("updateLocationSync deviceId or location is empty");
            callback.onUpdateLocationFailed("miss_argument", String.format("miss " +
                    "argument： %1$1s", "locationJSON"));
            return;
        }
        if (RKDeviceCenter.getInstance().getDevice(deviceId) == null) {
            Logger.e("updateLocation rkDevice is null");
            callback.onUpdateLocationFailed("miss_argument", String.format("miss " +
                    "argument： %1$1s", "device"));
            return;
        }

        // Inner map for the location; all address fields are added as returned by
        // RKDeviceLocation, even when empty.
        KVMapParamsUtils.kvMapBuilder builder
                = KVMapParamsUtils.buildKvMap()
                .addStringParams("country", location.getCountry())
                .addStringParams("province", location.getProvince())
                .addStringParams("city", location.getCity())
                .addStringParams("route", location.getRoute())
                .addStringParams("street", location.getStreet())
                .addStringParams("postalCode", location.getPostalCode())
                .addStringParams("district", location.getDistrict());
        // Longitude and latitude are added only when non-empty, so missing coordinates are left
        // out rather than sent as blank strings.
        if (!TextUtils.isEmpty(location.getLongitude())) {
            builder.addStringParams("longitude", location.getLongitude());
        }
        if (!TextUtils.isEmpty(location.getLatitude())) {
            builder.addStringParams("latitude", location.getLatitude());
        }
        // The location map is serialized first and embedded as a string under locationJson, so the
        // request body holds JSON-encoded text inside JSON.
        String jsonStr
                = KVMapParamsUtils.buildKvMap()
                .addStringParams("deviceId", deviceId)
                .addStringParams("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
                .addStringParams("locationJson", builder.build())
                .build();

        HttpRequest
                .post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/location/update_location")
                .jsonStr(jsonStr)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.i("changeTTSValue successful " + data);
                        // The caller is notified first, and the cache update is handed to the
                        // thread pool. The cached location may therefore still be the old one
                        // while the callback runs.
                        callback.onUpdateLocationSucceed(location);
                        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
                            @Override
                            public void run() {
                                updateLocationForCacheDevice(deviceId, location);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.i("updateQualerixLocation failed errorMsg=" + errorMsg);
                        callback.onUpdateLocationFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 获取设备的音量
     *
     */
    public void getVolume() {
        // Uses RKDeviceCenter's current device; with none selected it returns silently without
        // notifying anyone.
        if (TextUtils.isEmpty(RKDeviceCenter.getInstance().getCurrentDeviceId())) {
            Logger.e("getVolume deviceId is empty");
            return;
        }
        ChannelPublishBean channelPublishBean
                = ChannelPublishBean.builder()
                .deviceId(RKDeviceCenter.getInstance().getCurrentDeviceId())
                .action("get_volume")
                .build();
        // Null callback: the publish outcome is not observed here.
        ChannelCenter.getInstance().publish(channelPublishBean, null);
    }

    /**
     * 改变设备的音量
     *
     * @param volume 需要设置的音量值
     */
    public void changeVolume(int volume) {
        if (TextUtils.isEmpty(RKDeviceCenter.getInstance().getCurrentDeviceId())) {
            Logger.w("changeVolumn deviceId is empty");
            return;
        }

        // Only the music field is set; the volume is not range-checked before it is serialized
        // with JSONHelper.
        VolumeBean volumeBean = new VolumeBean();
        volumeBean.setMusic(volume);

        // The device id is read from the current device object, after the current-id check above.
        ChannelPublishBean channelPublishBean
                = ChannelPublishBean.builder()
                .deviceId(RKDeviceCenter.getInstance().getCurrentDevice().getId())
                .action("set_volume")
                .data(JSONHelper.toJson(volumeBean))
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, null);
    }

    /**
     * 发送获取指定设备版本相关信息指令
     *
     * @param deviceId 设备id
     */
    public void getVersionInfo(String deviceId, IChannelPublishCallback callback) {
        // Same guard pattern as resetDevice; a non-empty id publishes the sys_update_available
        // action.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.i("getVersionInfo deviceId is empty");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        ChannelPublishBean channelPublishBean
                = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .action("sys_update_available")
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, callback);
    }

    /**
     * 开启设备系统升级
     *
     * @param deviceId 设备id
     * @param callback 开启操作的结果回调
     */
    public void startSystemUpdate(String deviceId, IChannelPublishCallback callback) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.i("startSystemUpdate deviceId is empty");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // Builds a forward message carrying the signed-in user's id, the target device, the
        // upgrade package name (also used as the action) and the fixed upgrade intent.
        ForwardMessage forwardMessage
                = ForwardMessage
                .builder()
                .userId(RKAccountCenter.getInstance().getUserId())
                .deviceId(deviceId)
                .packageName("com.qualerix.system.upgrade")
                .data(INTENT_SYSTEM_UPGRADE)
                .action("com.qualerix.system.upgrade")
                .build();

        // Uses the publish overload that takes a device id, the "forward" action and the message
        // object, rather than a ChannelPublishBean.
        ChannelCenter.getInstance().publish(deviceId, "forward",
                forwardMessage, callback);
    }

    /**
     * 获取设备电池信息
     *
     * @param deviceId 设备id
     */
    public void getBattery(String deviceId) {
        // Requires a signed-in user and a device id. Either missing value ends the call silently,
        // since there is no callback.
        if (TextUtils.isEmpty(RKAccountCenter.getInstance().getUserId())) {
            Logger.e("getBattery userId  is null");
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("getBattery deviceId is null ");
            return;
        }
        ChannelPublishBean channelPublishBean
                = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .action("get_battery")
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, null);
    }

    /**
     * 更新缓存设备位置信息
     *
     * @param deviceId 设备id
     * @param location 位置信息
     */
    private static void updateLocationForCacheDevice(String deviceId, RKDeviceLocation location) {
        // Guards null input because this runs on a pool thread after the HTTP success, where
        // failure can only be logged.
        if (TextUtils.isEmpty(deviceId) || location == null) {
            Logger.w("updateLocationForCacheDevice deviceId or location is empty do nothing");
            return;
        }
        RKDevice cachedDevice = RKDeviceCenter.getInstance().getCachedDevice(deviceId);
        if (cachedDevice == null) {
            Logger.w("Can't find the device by the deviceId: " + deviceId);
            return;
        }
        Logger.d("location has been updated for device: " + deviceId);
        cachedDevice.setLocation(location);
    }

    /**
     * 更新缓存设备昵称
     *
     * @param deviceId 设备id
     * @param nickName 需要更新的昵称
     */
    private static void updateNickNameForCacheDevice(String deviceId, String nickName) {
        // Does nothing but log when the device is not cached.
        RKDevice cachedDevice = RKDeviceCenter.getInstance().getCachedDevice(deviceId);
        if (cachedDevice == null) {
            Logger.w("Can't find the device by the deviceId: " + deviceId);
            return;
        }
        // The logged nick is the previous one, since it is read before setNick.
        Logger.d("basic info has been updated for device: " + deviceId + " nickName=" + cachedDevice.getNick());
        cachedDevice.setNick(nickName);
    }
}
