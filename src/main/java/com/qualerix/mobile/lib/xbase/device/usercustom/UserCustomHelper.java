/*
 * Keeps the wakeup-sound part of each device's custom configuration in step with the server,
 * caching it on the RKDevice that RKDeviceCenter returns. getUserCustomConfigByUser serves the
 * cached config when checkCustomConfig finds a device, a config and a wakeup section. Otherwise it
 * fetches the config, parses its wakeup string into WakeupSoundEffects and stores the result on
 * the device. Delete, save, switch and type changes call WakeupApi first and patch the cache only
 * in its success callback; type and action changes then publish the new wakeup state through
 * notifyWakeupInfoChange. switchWakeup and setWakeupType fail, and the cache helpers do nothing,
 * until a config has been loaded for the device.
 */
package com.qualerix.mobile.lib.xbase.device.usercustom;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.customv2.CustomConfigResponseV2;
import com.qualerix.mobile.lib.entity.bean.device.customv2.CustomConfigV2;
import com.qualerix.mobile.lib.entity.bean.device.customv2.WakeUpSoundBeanV2;
import com.qualerix.mobile.lib.entity.bean.device.customv2.WakeupSoundEffects;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IGetUserCustomConfig;
import com.qualerix.mobile.lib.xbase.device.callback.IOperationUserCustomCallBack;
import com.qualerix.mobile.lib.xbase.device.callback.ISaveWakeUpInfoCallBack;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserCustomHelper {

    /**
     * Single WakeupApi instance used for every server request and channel notification made by
     * this helper.
     */
    private WakeupApi mWakeupApi = new WakeupApi();

    public void getUserCustomConfigByUser(final String deviceId, final IGetUserCustomConfig callback) {
        // An unknown device ends the call here without invoking the callback at all.
        final RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            return;
        }
        // A true check means config and wakeup section are both cached, so the callback receives
        // the cached object and no request is sent.
        if (checkCustomConfig(deviceId)) {
            callback.onSuccess(device.getCustomConfigV2());
            return;
        }

        // Body sent to the custom config endpoint, with voiceId always empty.
        String requestJson = HttpGWRequest.newBuilder()
                .addParam("deviceTypeId", device.getDevice_type_id())
                .addParam("deviceId", deviceId)
                .addParam("voiceId", "")
                .build().toJson();

        Logger.d("getUserCustomConfigByUser called requestJson =" + requestJson);

        ((PostRequest) HttpRequest.post()
                .url(HttpGWConstants.Api.CUSTOM_CONFIG))
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(CustomConfigResponseV2.class, new HttpCallback<CustomConfigResponseV2>() {
                    @Override
                    public void onSucceed(CustomConfigResponseV2 data) {
                        handleResponse(data);
                    }

                    public void handleResponse(CustomConfigResponseV2 data) {
                        Logger.d("getUserCustomConfigByUser data" + data);
                        // With a null callback the response is dropped before parsing, so the
                        // device cache is not filled either.
                        if (callback == null) {
                            return;
                        }

                        // A server-level failure is reported with the server's own code and
                        // message, and the cache is left unchanged.
                        if (!data.isSuccess()) {
                            callback.onFailed(data.getCode(), data.getMsg());
                            return;
                        }

                        CustomConfigV2 customConfigV2 = data.getValues();
                        // When the server has no config, an empty one is used and a request with
                        // no callback sets action "open" and type "0" on the server, the same
                        // defaults parseWakeupStr applies.
                        if (customConfigV2 == null) {
                            customConfigV2 = new CustomConfigV2();
                            mWakeupApi.setWakeupActionAndType(deviceId, "open", "0", null);
                        }
                        // Turns the raw wakeup JSON string into the structured wakeup field;
                        // storing the config on the device afterwards lets later checkCustomConfig
                        // calls pass.
                        WakeupSoundEffects parseWakeUpInfoBean = parseWakeupStr(customConfigV2.getWakeupStr());
                        customConfigV2.setWakeup(parseWakeUpInfoBean);
                        device.setCustomConfigV2(customConfigV2);

                        callback.onSuccess(customConfigV2);
                    }

                    @Override public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("getUserCustomConfigByUser failed errorCode=" + errorCode +
                                " errorMsGg=" + errorMsg);
                        callback.onFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Never returns null: an empty string or a parse that yields null gives a new object. A
     * missing action sets both defaults, so {"type":"1"} with no action becomes action "open" and
     * type "0", overwriting the parsed type.
     */
    private WakeupSoundEffects parseWakeupStr(String wakeupStr) {
        WakeupSoundEffects wakeupSoundEffects = null;
        if (!TextUtils.isEmpty(wakeupStr)) {
            wakeupSoundEffects = JSONHelper.fromJson(wakeupStr, WakeupSoundEffects.class);
        }

        if (wakeupSoundEffects == null) {
            wakeupSoundEffects = new WakeupSoundEffects();
        }

        if (TextUtils.isEmpty(wakeupSoundEffects.getAction())) {
            wakeupSoundEffects.setAction("open");
            wakeupSoundEffects.setType("0");
        }
        return wakeupSoundEffects;
    }

    public void delUserWakeupConfig(final String wakeupId, final String deviceId,
                                    final IOperationUserCustomCallBack callback) {
        // The cached sound is removed only after the server confirms the delete.
        mWakeupApi.deleteWakeupConfig(wakeupId, new IOperationUserCustomCallBack() {
            @Override
            public void onSuccess() {
                // The callback runs before the cache removal, so code inside onSuccess still sees
                // the deleted entry in the device's list.
                callback.onSuccess();
                delWakeupSound(deviceId, wakeupId);
            }

            @Override
            public void onFailed(String errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * Unlike the delete path, the cache is updated before the callback runs, so onSuccess already
     * sees the saved sound with its server-issued wakeupId.
     */
    public void saveUserWakeupInfo(final String deviceId, final WakeUpSoundBeanV2 wakeupInfo,
                                   final ISaveWakeUpInfoCallBack callback) {
        mWakeupApi.saveWakeupInfo(deviceId, wakeupInfo, new ISaveWakeUpInfoCallBack() {
            @Override public void onSuccess(String wakeupId) {
                addWakeupSound(deviceId, wakeupInfo, wakeupId);
                callback.onSuccess(wakeupId);
            }

            @Override public void onFailed(String errorCode, String msg) {
                callback.onFailed(errorCode, msg);
            }
        });
    }

    /**
     * Sends the new action together with the cached type, so only the action changes on the
     * server. The cache is updated and the change is published only after the server succeeds.
     */
    public void switchWakeup(final String deviceId, final String action,
                             final IOperationUserCustomCallBack callback) {
        if (!checkCustomConfig(deviceId)) {
            Logger.e("setWakeupType is called but wakeUpInfo empty___________");
            callback.onFailed("ERROR_CUSTOM_CONFIG_EMPTY","device userCustomConfig empty or wakeup empty");
            return;
        }

        // Safe to chain here because checkCustomConfig has just confirmed the device, config and
        // wakeup section exist.
        String type = RKDeviceCenter.getInstance().getDevice(deviceId).getCustomConfigV2()
                .getWakeup().getType();
        mWakeupApi.setWakeupActionAndType(deviceId, action, type,
                new IOperationUserCustomCallBack() {
                    @Override public void onSuccess() {
                        updateWakeupAction(deviceId, action);
                        callback.onSuccess();
                    }

                    @Override public void onFailed(String errorCode, String msg) {
                        callback.onFailed(errorCode, msg);
                    }
                });
    }

    public void setWakeupType(final String deviceId, final String wakeupType,
                                 final IOperationUserCustomCallBack callback) {
        if (!checkCustomConfig(deviceId)) {
            Logger.e("setWakeupType is called but wakeUpInfo empty___________");
            callback.onFailed("ERROR_CUSTOM_CONFIG_EMPTY","device userCustomConfig empty or wakeup empty");
            return;
        }

        final RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        String originalType = device.getCustomConfigV2().getWakeup().getType();
        // No request is sent when the type is unchanged: cached "1" and requested "1" succeed at
        // once. An empty wakeupType still goes to the server, where setWakeupActionAndType leaves
        // the type key out.
        if (!TextUtils.isEmpty(wakeupType) && wakeupType.equals(originalType)) {
            Logger.w("setWakeupType is called but originalType is same=" + originalType);
            callback.onSuccess();
            return;
        }

        // The current action is resent so that this request changes only the type.
        String action = device.getCustomConfigV2().getWakeup().getAction();
        mWakeupApi.setWakeupActionAndType(deviceId, action, wakeupType,
                new IOperationUserCustomCallBack() {
                    @Override public void onSuccess() {
                        updateWakeType(deviceId, wakeupType);
                        callback.onSuccess();
                    }

                    @Override public void onFailed(String errorCode, String msg) {
                        callback.onFailed(errorCode, msg);
                    }
                });
    }

    /**
     * Removes every cached sound whose id matches. The iterator's remove allows deletion during
     * traversal without a ConcurrentModificationException.
     */
    private void delWakeupSound(final String deviceId, String wakeupId) {
        if (!checkCustomConfig(deviceId)) return;

        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        List<WakeUpSoundBeanV2> wakeWordList = device.getCustomConfigV2().getWakeup().getValue();
        if (CollectionUtils.isEmpty(wakeWordList)) {
            return;
        }
        Iterator<WakeUpSoundBeanV2> iterator = wakeWordList.iterator();
        while (iterator.hasNext()) {
            WakeUpSoundBeanV2 wakeupInfo = iterator.next();
            if (wakeupId.equals(wakeupInfo.getWakeupId())) {
                Logger.d("delete from cache WakeupList wakeupId=" + wakeupId);
                iterator.remove();
            }
        }
    }

    private void addWakeupSound(final String deviceId, final WakeUpSoundBeanV2 wakeupInfo,
                                String wakeupId) {
        // Without a loaded config, the server-side save is not mirrored in the cache.
        if (!checkCustomConfig(deviceId)) return;

        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        WakeupSoundEffects wakeUpSound = device.getCustomConfigV2().getWakeup();

        List<WakeUpSoundBeanV2> wakeUpSoundList = wakeUpSound.getValue();
        // A null or empty list is replaced by a new list and set back on the wakeup object, so the
        // later add reaches the cached config.
        if (CollectionUtils.isEmpty(wakeUpSoundList)) {
            wakeUpSoundList = new ArrayList<>();
        }
        wakeUpSound.setValue(wakeUpSoundList);

        String wakeupIdTemp = wakeupInfo.getWakeupId();
        // A wakeupInfo that already has an id is an edit: only the url of the cached entry with
        // that id is updated, and nothing is added if no entry matches.
        if (!TextUtils.isEmpty(wakeupIdTemp)) {
            // an existing sound only gets its url updated
            for (WakeUpSoundBeanV2 item : wakeUpSoundList) {
                if (wakeupIdTemp.equals(item.getWakeupId())) {
                    item.setWakeupUrl(wakeupInfo.getWakeupUrl());
                    return;
                }
            }
        } else {
            // A new sound takes the id returned by the server before it is appended to the cached
            // list.
            wakeupInfo.setWakeupId(wakeupId);
            wakeUpSoundList.add(wakeupInfo);
        }
    }

    /**
     * Changes the cached type in place, then publishes the whole wakeup state (action, type and
     * sound list), not just the changed field.
     */
    private void updateWakeType(String deviceId, String wakeType) {
        if (!checkCustomConfig(deviceId)) return;
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        WakeupSoundEffects wakeupSoundEffects = device.getCustomConfigV2().getWakeup();
        wakeupSoundEffects.setType(wakeType);
        mWakeupApi.notifyWakeupInfoChange(deviceId, wakeupSoundEffects);
    }

    /**
     * Same as updateWakeType, but for the action.
     */
    private void updateWakeupAction(String deviceId, String action) {
        if (!checkCustomConfig(deviceId)) return;
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        WakeupSoundEffects wakeupSoundEffects = device.getCustomConfigV2().getWakeup();
        wakeupSoundEffects.setAction(action);
        mWakeupApi.notifyWakeupInfoChange(deviceId, wakeupSoundEffects);
    }

    /**
     * Returns true only when device, config and wakeup section all exist; callers rely on it
     * before chaining getters on the cached config.
     */
    private boolean checkCustomConfig(String deviceId) {
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            Logger.e("checkCustomConfig device is null");
            return false;
        }

        CustomConfigV2 customConfigV2 = device.getCustomConfigV2();
        if (customConfigV2 == null) {
            Logger.e("checkCustomConfig userCustomConfig is null");
            return false;
        }

        WakeupSoundEffects wakeupSoundEffects = customConfigV2.getWakeup();
        if (wakeupSoundEffects == null) {
            Logger.e("checkCustomConfig wakeupSoundEffects is null");
            return false;
        }
        return true;
    }
}
