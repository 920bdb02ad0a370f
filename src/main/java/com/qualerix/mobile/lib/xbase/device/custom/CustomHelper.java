/*
 * Reads and changes a device's custom configuration (on/off switches, night mode and word entries)
 * and keeps the CustomConfigBean cached on each RKDevice in step with the server. getCustomConfig
 * fetches everything from the app service. Night mode and word entries are read from the cached
 * bean first, then parsed from the device's raw custom_config JSON string, which also fills the
 * bean. Writes go through NightModeApi, VtWordApi and CommonSwitchApi. For switch and night-mode
 * updates, the caller's callback is wrapped so the cache changes only after the server accepts the
 * update.
 */
package com.qualerix.mobile.lib.xbase.device.custom;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.GetRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.CustomConfigBean;
import com.qualerix.mobile.lib.entity.bean.device.CustomInfoBean;
import com.qualerix.mobile.lib.entity.bean.device.CustomVtWordBean;
import com.qualerix.mobile.lib.entity.bean.device.NightModeBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IGetCustomConfigCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceNightMode;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateCustomInfoCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IVtWordCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IVtWordSpellCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.util.List;

public class CustomHelper {

    /**
     * None of these API classes keep instance state, so one instance of each per helper is enough.
     */
    private NightModeApi nightModeApi = new NightModeApi();
    private VtWordApi vtWordApi = new VtWordApi();
    private final CommonSwitchApi mCommonSwitchApi = new CommonSwitchApi();


    // 获取设备 CustomInfo 个性化配置信息
    public void getCustomConfig(String deviceId, IGetCustomConfigCallback callback) {
        // An empty id and an id unknown to RKDeviceCenter both fail with the same code and
        // message, so callers cannot tell the two cases apart.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            callback.onGetCustomInfoFailed("miss_argument", "given deviceId is invalid");
            return;
        }
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (null == device) {
            callback.onGetCustomInfoFailed("miss_argument", "given deviceId is invalid");
            return;
        }

        // The GET to device_all_info asks only for the custom_config namespace and takes the
        // device type id from the cached device looked up above.
        GetRequest getRequest = HttpRequest.get();
        getRequest.url(RKEnvManager.app().getAPPServiceUrl()
                + "/v2/device/device_all_info")
                .param("deviceTypeId", device.getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", "custom_config")
                .callbackOnUiThread().build().enqueue(String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String response) {
                Logger.d("getCustomConfig success, response = " + response);
                // response 为空时返回一个空的配置信息
                if (TextUtils.isEmpty(response)) {
                    updateCustomConfigForCachedDevice(deviceId, new CustomConfigBean());
                    callback.onGetCustomInfoSucceed(new CustomConfigBean());
                    return;
                }

                // Each part is read from the top-level response JSON by key. Switch entries go
                // through getCustomInfoBean, which takes the action from the first key and the old
                // action from the second key. gsensor passes an empty second key, so its old
                // action stays unset.
                CustomConfigBean customConfigBean = new CustomConfigBean();
                // 词条
                final String vtWord = JSONHelper.getString(response, "vt_words");
                final List<CustomVtWordBean> vtWords = JSONHelper.fromJsonList(vtWord, CustomVtWordBean.class);
                // 待机灯
                final CustomInfoBean standbyLightBean = getCustomInfoBean(response, "standbyLight", "lightswitch");
                // 唤醒音
                final CustomInfoBean wakeupSoundEffectsBean = getCustomInfoBean(response, "wakeupSoundEffects", "awakeswitch");
                // 免唤醒
                final CustomInfoBean continuousDialogBean = getCustomInfoBean(response, "continuousDialog", "pickupswitch");
                // 摇一摇
                final CustomInfoBean gsensorBean = getCustomInfoBean(response, "gsensor", "");
                // 夜间模式
                final String nightModeJson = JSONHelper.getString(response, "nightMode");
                // nightMode is set only when its key holds text. A response without it leaves
                // nightMode null in the bean, so getNightMode later falls back to the raw
                // custom_config string.
                if (!TextUtils.isEmpty(nightModeJson)) {
                    final NightModeBean nightModeBean = JSONHelper.fromJson(nightModeJson, NightModeBean.class);
                    customConfigBean.setNightMode(nightModeBean);
                }

                customConfigBean.setVt_words(vtWords);
                customConfigBean.setStandbyLight(standbyLightBean);
                customConfigBean.setWakeupSoundEffects(wakeupSoundEffectsBean);
                customConfigBean.setContinuousDialog(continuousDialogBean);
                customConfigBean.setGsensor(gsensorBean);

                Logger.d("get custom config success for device: " + deviceId
                        + ", customConfig: " + JSONHelper.toJson(customConfigBean));
                // 对该设备的详情缓存更新
                updateCustomConfigForCachedDevice(deviceId, customConfigBean);
                callback.onGetCustomInfoSucceed(customConfigBean);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("ErrorMag: " + errorMsg);
                callback.onGetCustomInfoFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     * 获取夜间模式
     */
    public void getNightMode(String deviceId, IGetDeviceNightMode callback) {
        // Lookup order is cached bean, then raw custom_config JSON, else success with null.
        // Missing configuration is reported as success with null. Only an empty id or an unknown
        // device fail, with code "-1".
        if (TextUtils.isEmpty(deviceId)) {
            Logger.d("getNightMode deviceId is empty");
            callback.onGetDeviceNightModeFailed("-1", "deviceId is empty");
            return;
        }

        RKDevice rkDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (rkDevice == null) {
            callback.onGetDeviceNightModeFailed("-1", "the device is null");
            return;
        }

        // 先从缓存中取
        if (rkDevice.getCustomConfig() != null && rkDevice.getCustomConfig().getNightMode() != null) {
            callback.onGetDeviceNightModeSucceed(rkDevice.getCustomConfig().getNightMode());
            return;
        }

        // 设备的 custom_config 为空时返回 null
        if (TextUtils.isEmpty(rkDevice.getCustom_config())) {
            callback.onGetDeviceNightModeSucceed(null);
            return;
        }

        // 从缓存信息中解析出当前设备的夜间模式配置信息
        final String nightModeJson = JSONHelper.getString(rkDevice.getCustom_config(), "nightMode");
        // custom_config 中没有夜间模式配置时返回 null
        if (TextUtils.isEmpty(nightModeJson)) {
            callback.onGetDeviceNightModeSucceed(null);
        } else {
            NightModeBean nightModeBean = JSONHelper.fromJson(nightModeJson, NightModeBean.class);
            CustomConfigBean customConfigBean = rkDevice.getCustomConfig();
            customConfigBean.setNightMode(nightModeBean);
            rkDevice.setCustomConfig(customConfigBean);
            callback.onGetDeviceNightModeSucceed(nightModeBean);
        }
    }


    /**
     * 更新夜间模式
     */
    public void updateNightMode(final String deviceId,
                                final NightModeBean nightMode,
                                final IUpdateCustomInfoCallback callback) {
        // The device is looked up before the request, so the success path writes into this object,
        // not into whatever the device center holds when the response arrives.
        final RKDevice targetDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        nightModeApi.updateNightMode(deviceId, nightMode, new IUpdateCustomInfoCallback() {
            @Override
            public void onUpdateSucceed() {
                // Only the night mode of the existing cached bean is replaced, and only after the
                // server accepted it. A failure leaves the cache unchanged.
                if (null != targetDevice) {
                    CustomConfigBean customConfigBean = targetDevice.getCustomConfig();
                    customConfigBean.setNightMode(nightMode);
                }
                callback.onUpdateSucceed();
            }

            @Override
            public void onUpdateFailed(String errorCode, String errorMsg) {
                callback.onUpdateFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     * 获取唤醒词
     */
    public void getVtWord(String deviceId, IVtWordCallback callback) {

        // Only the txt of the last entry is returned; for entries [a, b, c] the caller receives
        // c's text. The lookup order is the cached bean, then the raw custom_config, else an empty
        // string reported as success.
        final RKDevice targetDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (targetDevice == null) {
            callback.onFailed("-1", "current device is null");
            return;
        }

        // 从缓存中取
        if (CollectionUtils.isNotEmpty(targetDevice.getCustomConfig().getVt_words())) {
            callback.onSucceed(targetDevice.getCustomConfig().getVt_words()
                    .get(targetDevice.getCustomConfig().getVt_words().size() - 1).getTxt());
            return;
        }

        // 设备的 custom_config 为空时返回空字符串
        if (TextUtils.isEmpty(targetDevice.getCustom_config())) {
            callback.onSucceed("");
            return;
        }

        // 从缓存信息中解析出当前设备的唤醒词配置信息
        final String vtWords = JSONHelper.getString(targetDevice.getCustom_config(), "vt_words");
        List<CustomVtWordBean> vtWordBeans = JSONHelper.fromJsonList(vtWords, CustomVtWordBean.class);

        // 如果结果集不为空，更新对应设备的缓存
        if (CollectionUtils.isNotEmpty(vtWordBeans)) {
            CustomConfigBean customConfigBean = targetDevice.getCustomConfig();
            customConfigBean.setVt_words(vtWordBeans);
            targetDevice.setCustomConfig(customConfigBean);
            // 返回数组的最后一个词条
            callback.onSucceed(vtWordBeans.get(vtWordBeans.size() - 1).getTxt());
        } else {
            callback.onSucceed("");
        }
    }

    /**
     * 获取此唤醒词的拼音
     *
     * @param word 唤醒词
     */
    public void getVtWordsSpelling(String word, IVtWordSpellCallback callback) {
        // Delegates to VtWordApi; its result arrives on the UI thread and nothing is cached here.
        vtWordApi.checkActiveWord(word, callback);
    }


    /**
     * 通过设备通道向 RC 设置唤醒词
     */
    public void setVtWordByRC(String deviceId, String finalVtWord, String preVtWord, String py, final IVtWordCallback callback) {
        // The word is sent to the device over the channel only. The cached word list in the bean
        // is not updated on success.
        vtWordApi.setVtWord(deviceId, finalVtWord, preVtWord, py, callback);
    }

    /**
     * 删除对应的词条
     */
    public void deleteVtWords(String deviceId, String word, String py, final IChannelPublishCallback callback) {
        // The entry is removed on the device only through the channel; the cached word list here
        // is left as it was.
        vtWordApi.deleteVtWord(deviceId, word, py, callback);
    }


    /**
     * 更新通用开关
     */
    public void updateSwitch(final String deviceId, final String key,
                             final String action, final IUpdateCustomInfoCallback callback) {

        // The wrapper updates the local cache first and then reports success, so callers can read
        // the new action from the cached device inside onUpdateSucceed.
        mCommonSwitchApi.updateSwitch(deviceId, key, action, new IUpdateCustomInfoCallback() {
            @Override
            public void onUpdateSucceed() {
                updateCacheSwitch(deviceId, key, action);
                callback.onUpdateSucceed();
            }

            @Override
            public void onUpdateFailed(String errorCode, String errorMsg) {
                callback.onUpdateFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 更改本地 deviceList 中更改了的开关缓存
     */
    private void updateCacheSwitch(String deviceId, String key, String action) {

        RKDevice targetDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        // Unknown devices and empty keys leave the cache untouched. Keys other than the four cases
        // below fall through default with customInfoBean still null, so nothing is written for
        // them.
        if (targetDevice == null || TextUtils.isEmpty(key)) {
            return;
        }

        CustomInfoBean customInfoBean = null;
        // Each case reuses the cached entry or creates one. It stores the entry back into the
        // config before its fields are set, so a newly created entry is attached rather than lost.
        switch (key) {
            case "standbyLight":
                customInfoBean = targetDevice.getCustomConfig().getStandbyLight();
                if (customInfoBean == null) {
                    customInfoBean = new CustomInfoBean();
                }
                targetDevice.getCustomConfig().setStandbyLight(customInfoBean);
                break;
            case "wakeupSoundEffects":
                customInfoBean = targetDevice.getCustomConfig().getWakeupSoundEffects();
                if (customInfoBean == null) {
                    customInfoBean = new CustomInfoBean();
                }
                targetDevice.getCustomConfig().setWakeupSoundEffects(customInfoBean);
                break;
            case "continuousDialog":
                customInfoBean = targetDevice.getCustomConfig().getContinuousDialog();
                if (customInfoBean == null) {
                    customInfoBean = new CustomInfoBean();
                }
                targetDevice.getCustomConfig().setContinuousDialog(customInfoBean);
                break;
            case "gsensor":
                customInfoBean = targetDevice.getCustomConfig().getGsensor();
                if (customInfoBean == null) {
                    customInfoBean = new CustomInfoBean();
                }
                targetDevice.getCustomConfig().setGsensor(customInfoBean);
                break;
            default:
                break;
        }

        // Action and old action both get the new value, so after a local update they agree. In
        // values parsed from the server, old action comes from a separate key.
        if (customInfoBean != null) {
            customInfoBean.setAction(action);
            customInfoBean.setOldAction(action);
        }

    }


    /*
     * 对指定设备的详情进行个性化配置信息进行更新
     */
    private static void updateCustomConfigForCachedDevice(String deviceId, CustomConfigBean customConfigInfo) {
        // getCachedDevice is used here. When no device is found the config is only logged and
        // dropped, while the caller still receives it.
        final RKDevice rkDevice = RKDeviceCenter.getInstance().getCachedDevice(deviceId);
        if (null == rkDevice) {
            Logger.w("Can't find the device by the deviceId: " + deviceId);
            return;
        }
        Logger.d("The custom config has been updated for device: " + deviceId);
        rkDevice.setCustomConfig(customConfigInfo);
    }


    /**
     * 解析从 app service 返回的 CustomInfo
     *
     * @param customInfoJsonStr json String CustomInfo
     * @return CustomInfoBean
     */
    private static CustomInfoBean getCustomInfoBean(String customInfoJsonStr, String key, String oldKey) {
        // Matching is by substring. A value containing "open" becomes "open" and is checked first,
        // so a value with both words yields "open", and a value with neither leaves action unset.
        // For {"standbyLight":"close","lightswitch":"open"} with oldKey "lightswitch", action is
        // "close" and old action is "open".
        final CustomInfoBean customInfoBean = new CustomInfoBean();
        final String jsonValue = JSONHelper.getString(customInfoJsonStr, key);
        if (!TextUtils.isEmpty(jsonValue)) {
            if (jsonValue.contains("open")) {
                customInfoBean.setAction("open");
            } else if (jsonValue.contains("close")) {
                customInfoBean.setAction("close");
            }
        }
        // An empty oldKey skips the second lookup, leaving old action at the bean's default.
        if (!TextUtils.isEmpty(oldKey)) {
            customInfoBean.setOldAction(JSONHelper.getString(customInfoJsonStr, oldKey));
        }
        return customInfoBean;
    }
}
