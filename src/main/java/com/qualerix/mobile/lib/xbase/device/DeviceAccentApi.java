/*
 * Sends accent (TTS voice) changes for a device to the app server and copies accepted changes into
 * the locally cached device. Each write method checks its arguments and looks up the device in
 * RKDeviceCenter to get its type id. It then serializes the accent or accent list to JSON inside a
 * kvMap and posts it to the save_device_info endpoint under the basic_info namespace. The cached
 * device's tts or ttsList field is rewritten only in the success handler, and the caller's
 * callback hears of success only after that. tryListeningTTS instead publishes a fixed asr message
 * to the device over ChannelCenter and reports nothing back.
 */
package com.qualerix.mobile.lib.xbase.device;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.Accent;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IChangeTTSValueCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IDeleteCustomAccentCallback;
import com.qualerix.mobile.lib.xbase.device.callback.ISaveCustomAccentCallback;
import com.qualerix.mobile.lib.xbase.device.callback.ISelectAccentCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.util.List;

/**
 * Package-private and holds no state of its own; every method is static and reads or writes the
 * shared RKDeviceCenter device cache.
 */
class DeviceAccentApi {

    /**
     * Change a TTS value.
     *
     * @param deviceId device id.
     * @param accent   it will change.
     * @param callback Result callback.
     */
    static void changeTTSValue(final String deviceId, final Accent accent, final IChangeTTSValueCallback callback) {
        // Checks run in a fixed order and stop at the first failure, each reporting code
        // miss_argument with the missing piece named; for an empty deviceId the message reads
        // "miss argument： rokiId", since %1$1s only sets a minimum width of one and prints the
        // label whole.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            callback.onChangeTTSValueFailed("miss_argument", String.format("miss argument： %1$1s", "rokiId"));
            return;
        }
        if (accent == null) {
            Logger.e("changeTTSValue deviceId or accent is empty");
            callback.onChangeTTSValueFailed("miss_argument", String.format("miss argument： %1$1s", "accent"));
            return;
        }
        // The device must already be known to RKDeviceCenter, because its device type id is read
        // from it when the request parameters are built below.
        if (RKDeviceCenter.getInstance().getDevice(deviceId) == null) {
            Logger.e("changeTTSValue rkDevice is null");
            callback.onChangeTTSValueFailed("miss_argument", String.format("miss argument： %1$1s", "device"));
            return;
        }

        // The accent is sent as one JSON string under the single key tts inside kvMap, so the
        // server receives a serialized Accent rather than separate fields.
        String kvMap = KVMapParamsUtils.buildKvMap().addStringParams("tts", JSONHelper.toJson(accent, Accent.class)).build();

        // The endpoint base is read from the current RKEnvManager environment each time this runs,
        // so a change of environment affects later requests.
        PostRequest postRequest = (PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/save_device_info");

        // callbackOnUiThread asks the HTTP layer to deliver onSucceed and onFailed on the UI
        // thread, so the cache update and the caller's callback below run there as well.
        postRequest.param("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", "basic_info")
                .param("kvMap", kvMap)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        // The response body is requested as a String and never inspected; any
                        // result that reaches onSucceed is treated as acceptance of the change.
                        String result = (String) data;
                        handleSucceed(result);
                    }

                    public void handleSucceed(String result) {
                        Logger.i("changeTTSValue successful ");
                        // The cache is updated before the caller is notified, so code run from
                        // onChangeTTSValueSucceed already sees the new tts value; a device missing
                        // from the cache only skips the update.
                        updateTtsForCacheDevice(deviceId, accent);
                        callback.onChangeTTSValueSucceed();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.i("changeTTSValue failed errorMsg=" + errorMsg);
                        // On failure the cache is left untouched and the server's code and message
                        // are passed through unchanged.
                        callback.onChangeTTSValueFailed(errorCode, errorMsg);
                    }
                });


    }

    /**
     * Fire and forget: an empty deviceId only logs, and publish is given a null callback, so no
     * result or error ever reaches the caller.
     */
    static void tryListeningTTS(final String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("tryListeningTTS deviceId is empty");
            return;
        }
        // Builds an asr action addressed to the given device, carrying a fixed text as its data.
        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .action("asr")
                .data("你好")
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, null);
    }

    /**
     * Replaces the device's whole custom accent list: the list given here is what gets saved, not
     * merged with the one already stored.
     */
    static void saveCustomAccents(final String deviceId, final List<Accent> accents, final ISaveCustomAccentCallback callback) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            callback.onSaveCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "rokiId"));
            return;
        }

        // A list that CollectionUtils reports as empty is rejected before any request, so this
        // path cannot store an empty list.
        if (CollectionUtils.isEmpty(accents)) {
            Logger.w("changeTTSValue deviceId or accent is empty");
            callback.onSaveCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "accents"));
            return;
        }
        if (RKDeviceCenter.getInstance().getDevice(deviceId) == null) {
            Logger.e("saveCustomAccents rkDevice is null");
            callback.onSaveCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "device"));
            return;
        }

        // The TypeToken supplies the generic List<Accent> type so the JSON helper serializes each
        // element as an Accent; the result goes under key ttsList.
        String kvMap = KVMapParamsUtils.buildKvMap()
                .addStringParams("ttsList", JSONHelper.toJson(accents, new TypeToken<List<Accent>>() {
                }.getType())).build();

        PostRequest postRequest = (PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/save_device_info");

        postRequest.param("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", "basic_info")
                .param("kvMap", kvMap)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        String result = (String) data;
                        handleSucceed(result);
                    }

                    public void handleSucceed(String result) {
                        Logger.i("saveCustomAccents successful ");
                        // The cached ttsList is replaced with exactly the list that was sent,
                        // keeping local and server copies alike.
                        updateTtsListForCacheDevice(deviceId, accents);
                        callback.onSaveCustomAccentSucceed();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.i("saveCustomAccents failed errorMsg=" + errorMsg);
                        callback.onSaveCustomAccentFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Builds the same request as changeTTSValue: the chosen accent is written to the tts key of
     * basic_info and, on success, into the cached device.
     */
    static void selectAccent(final String deviceId, final Accent accent, final ISelectAccentCallback callback) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            callback.onSelectAccentFailed("miss_argument", String.format("miss argument： %1$1s", "rokiId"));
            return;
        }
        if (accent == null) {
            Logger.e("changeTTSValue accent is empty");
            callback.onSelectAccentFailed("miss_argument", String.format("miss argument： %1$1s", "accent"));
            return;
        }
        if (RKDeviceCenter.getInstance().getDevice(deviceId) == null) {
            Logger.e("selectAccent rkDevice is null");
            callback.onSelectAccentFailed("miss_argument", String.format("miss argument： %1$1s", "device"));
            return;
        }

        String kvMap = KVMapParamsUtils.buildKvMap().addStringParams("tts", JSONHelper.toJson(accent, Accent.class)).build();

        PostRequest postRequest = (PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/save_device_info");

        postRequest.param("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", "basic_info")
                .param("kvMap", kvMap)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        String result = (String) data;
                        handleSucceed(result);
                    }

                    public void handleSucceed(String result) {
                        Logger.i("selectAccent successful ");
                        updateTtsForCacheDevice(deviceId, accent);
                        callback.onCSelectAccentSucceed();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.i("selectAccent failed errorMsg=" + errorMsg);
                        callback.onSelectAccentFailed(errorCode, errorMsg);
                    }
                });
    }


    /**
     * Stores the list in the cached device as JSON text from toJsonList; deleteCustomAccent later
     * reads it back with fromJsonList, so the two formats must stay compatible.
     */
    private static void updateTtsListForCacheDevice(String deviceId, List<Accent> ttsList) {
        // Reads the cached copy through getCachedDevice, not getDevice as the validation does; if
        // it is absent the server change still stands but nothing local is updated.
        RKDevice rkDevice = RKDeviceCenter.getInstance().getCachedDevice(deviceId);
        if (rkDevice == null) {
            Logger.w("updateAccentsForCacheDevice Can't find the device by the deviceId: " + deviceId);
            return;
        }
        Logger.d("basic info has been updated for device: "
                + deviceId + " nickName=" + rkDevice.getNick());
        rkDevice.setTtsList(JSONHelper.toJsonList(ttsList, Accent.class)); // change cache device's tts list.
    }

    /**
     * Stores a single accent as JSON in the cached device's tts field; a null accent or an unknown
     * device leaves the cache as it was.
     */
    private static void updateTtsForCacheDevice(String deviceId, Accent accent) {
        if (accent == null) {
            Logger.e("updateAccentsForCacheDevice accent empty ");
            return;
        }
        RKDevice rkDevice = RKDeviceCenter.getInstance().getCachedDevice(deviceId);
        if (rkDevice == null) {
            Logger.w("updateAccentsForCacheDevice Can't find the device by the deviceId: " + deviceId);
            return;
        }
        Logger.d("basic info has been updated for device: "
                + deviceId + " nickName=" + rkDevice.getNick());
        rkDevice.setTts(JSONHelper.toJson(accent)); // change cache device's tts.
    }

    /**
     * Deletes by rewriting the list: the current list is read from the local device, the accent is
     * removed, and the remaining list is saved in full. The result therefore depends on the local
     * copy being current.
     */
    static void deleteCustomAccent(final String deviceId, final Accent accent, final IDeleteCustomAccentCallback callback) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("deleteCustomAccent given deviceId is invalid");
            callback.onDeleteCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "rokiId"));
            return;
        }

        if (accent == null) {
            Logger.e("deleteCustomAccent accent is empty");
            callback.onDeleteCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "accent"));
            return;
        }

        RKDevice rkDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (rkDevice == null) {
            Logger.e("deleteCustomAccent rkDevice is null");
            callback.onDeleteCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "device"));
            return;
        }

        // Unlike the other write methods, this one also requires a non-empty device type id before
        // any request is built.
        if (TextUtils.isEmpty(rkDevice.getDevice_type_id())) {
            Logger.e("deleteCustomAccent deviceTypeId is null");
            callback.onDeleteCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "deviceTypeId"));
            return;
        }

        // The locally held ttsList JSON is parsed into a fresh list; an empty result is reported
        // as a failure that names accents as missing.
        final List<Accent> accents = JSONHelper.fromJsonList(RKDeviceCenter.getInstance().getDevice(deviceId).getTtsList(), Accent.class);
        if (CollectionUtils.isEmpty(accents)) {
            Logger.w("deleteCustomAccent accent list is empty");
            callback.onDeleteCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "accents"));
            return;
        }

        // List.remove(Object) drops the first element that equals() matches; for example, list [a,
        // b, c] with accent b becomes [a, c]. If nothing matches, the list is posted unchanged.
        accents.remove(accent);

        String kvMap = KVMapParamsUtils.buildKvMap()
                .addStringParams("ttsList", JSONHelper.toJson(accents, new TypeToken<List<Accent>>() {
                }.getType()))
                .build();

        PostRequest postRequest = (PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/save_device_info");

        postRequest.param("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", "basic_info")
                .param("kvMap", kvMap)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        String result = (String) data;
                        handleSucceed(result);
                    }

                    public void handleSucceed(String result) {
                        Logger.i("deleteCustomAccent successful ");
                        // The same reduced list that was posted becomes the cached list, so the
                        // local copy matches what the server accepted.
                        updateTtsListForCacheDevice(deviceId, accents);
                        callback.onDeleteCustomAccentSucceed();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.i("deleteCustomAccent failed errorMsg=" + errorMsg);
                        callback.onDeleteCustomAccentFailed(errorCode, errorMsg);
                    }
                });
    }
}
