/*
 * Supplies configuration lists for internal apps, setting index sections, binder brief and detail
 * info and device type info. Each comes in two forms: a bundled default parsed from a JSON asset
 * through FileConfigStorage, and a cached copy kept as JSON text in a private SharedPreferences
 * file. The Default getters read assets, the Cache getters read preferences, and the save methods
 * serialize with JSONHelper and write synchronously. Asset names and binder detail keys take the
 * current env suffix from RKStorageCenter on each call, but the preferences file is chosen once in
 * the constructor. Callers decide which source to use and when to refresh the cache.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderBriefInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderDetailInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceTypeInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.SettingIndexSection;

import java.util.List;

/**
 * Func: 缓存配置信息的Helper,一般包括有来自配置文件的数据或缓存数据
 */
public class ConfigHelper {

    /**
     * In the internal app and setting index names, %s takes the env suffix:
     * "config_internal_app_dev.json" in dev, "config_internal_app.json" in release. The binder
     * brief, device type and voice account assets use one file for every env.
     */
    private static final String FORMAT_CONFIG_INTERNAL_APP = "config_internal_app%s.json";
    private static final String FORMAT_CONFIG_BINDER_BRIEF = "binder/config_binder_brief.json";
    /**
     * Here %s is the lower-cased device type, not the env, e.g. "Mini" gives
     * "binder/config_binder_detail_mini.json".
     */
    private static final String FORMAT_CONFIG_BINDER_DETAIL = "binder/config_binder_detail_%s.json";
    private static final String FORMAT_CONFIG_SETTING_INDEX = "settings/config_settingIndex%s.json";
    private static final String FORMAT_DEVICE_TYPE_INFO = "settings/config_deviceTypeInfo.json";
    private static final String FORMAT_CONFIG_VOICE_ACCOUNT_MANAGE = "voiceAccountManage.json";

    /**
     * The preferences file name gets the env suffix once, when the singleton is built, e.g.
     * "qualerix_config_dev". A later env switch keeps using the file chosen first.
     */
    private static final String FILE_NAME = "qualerix_config%s";
    /**
     * volatile, so a thread that sees a non-null instance in the unlocked first check of
     * getInstance also sees the field the constructor set.
     */
    private static volatile ConfigHelper mInstance;
    private SharedPreferences mPreferences;

    private static final String INTERNAL_APP = "internalApp";
    private static final String BINDER_BRIEF = "binderBrief";
    /**
     * Binder detail cache key is the lower-cased device type followed by the env suffix, e.g.
     * "Mini" in test gives "binderDetail_mini_test". This gives one entry per device type, and the
     * suffix is added even though the file name already carries one.
     */
    private static final String BINDER_DETAIL = "binderDetail_%s%s";
    private static final String SETTING_INDEX = "settingIndex";
    private static final String DEVICE_TYPE_INFO = "deviceTypeInfo";


    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * passed the first check from each building an instance.
     */
    public static ConfigHelper getInstance() {
        if (mInstance == null) {
            synchronized (ConfigHelper.class){
                if (mInstance == null) {
                    mInstance = new ConfigHelper();
                }
            }
        }
        return mInstance;
    }

    private ConfigHelper() {
        // BaseLibrary must already hold its Context when getInstance is first called, because the
        // preferences file is opened here.
        mPreferences =
                BaseLibrary.getInstance().getContext().getSharedPreferences(String.format(FILE_NAME, RKStorageCenter.getInstance().getEnvSuffix()), Context.MODE_PRIVATE);
    }

    /**
     * Reads the env-specific asset and ignores anything saved through saveCacheInternalAppList.
     */
    public List<InternalAppBean> getDefaultInternalApp() {
        String internalAppStr =
                FileConfigStorage.readAssetFile(String.format(FORMAT_CONFIG_INTERNAL_APP, RKStorageCenter.getInstance().getEnvSuffix()));
        return JSONHelper.fromJsonList(internalAppStr, InternalAppBean.class);
    }

    /**
     * Overwrites the whole cached list under one key; nothing is merged with an earlier save.
     */
    public boolean saveCacheInternalAppList(List<InternalAppBean> internalAppList) {
        String internalAppStr = JSONHelper.toJsonList(internalAppList, InternalAppBean.class);
        return save(INTERNAL_APP, internalAppStr);
    }

    /**
     * When nothing was saved, get passes JSONHelper an empty string, so the result is whatever
     * JSONHelper returns for empty input.
     */
    public List<InternalAppBean> getCacheInternalAppList() {
        String internalAppStr = get(INTERNAL_APP);
        return JSONHelper.fromJsonList(internalAppStr, InternalAppBean.class);
    }

    public List<SettingIndexSection> getDefaultSettingIndexSection() {
        String settingIndexStr =
                FileConfigStorage.readAssetFile(String.format(FORMAT_CONFIG_SETTING_INDEX, RKStorageCenter.getInstance().getEnvSuffix()));
        return JSONHelper.fromJsonList(settingIndexStr, SettingIndexSection.class);
    }

    public List<SettingIndexSection> getCacheSettingIndexSection() {
        String settingIndexStr = get(SETTING_INDEX);
        return JSONHelper.fromJsonList(settingIndexStr, SettingIndexSection.class);
    }

    public boolean saveCacheSettingIndexSectionList(List<SettingIndexSection> settingIndexSectionList) {
        String settingIndexStr = JSONHelper.toJsonList(settingIndexSectionList, SettingIndexSection.class);
        return save(SETTING_INDEX, settingIndexStr);
    }

    public List<BinderBriefInfoBean> getDefaultBinderBriefData() {
        String binderBriefInfoStr = FileConfigStorage.readAssetFile(FORMAT_CONFIG_BINDER_BRIEF);
        return JSONHelper.fromJsonList(binderBriefInfoStr, BinderBriefInfoBean.class);
    }

    public List<BinderBriefInfoBean> getCacheBinderBriefData() {
        String binderBriefInfoStr = get(BINDER_BRIEF);
        return JSONHelper.fromJsonList(binderBriefInfoStr, BinderBriefInfoBean.class);
    }

    public boolean saveCacheBinderBriefData(List<BinderBriefInfoBean> binderBriefInfoList) {
        String binderBriefInfoStr = JSONHelper.toJsonList(binderBriefInfoList, BinderBriefInfoBean.class);
        return save(BINDER_BRIEF, binderBriefInfoStr);
    }

    /**
     * Parses a single object, not a list. deviceType must be non-null because toLowerCase is
     * called on it.
     */
    public BinderDetailInfoBean getDefaultBinderDetailData(String deviceType) {
        String internalApp = FileConfigStorage.readAssetFile(String.format(FORMAT_CONFIG_BINDER_DETAIL, deviceType.toLowerCase()));
        return JSONHelper.fromJson(internalApp, BinderDetailInfoBean.class);
    }

    /**
     * Case-insensitive on deviceType: "MINI" and "mini" read the same key that
     * saveCacheBinderDetailData wrote.
     */
    public BinderDetailInfoBean getCacheBinderDetailData(String deviceType) {
        String binderDetailStr = get(String.format(BINDER_DETAIL, deviceType.toLowerCase(), RKStorageCenter.getInstance().getEnvSuffix()));
        return JSONHelper.fromJson(binderDetailStr, BinderDetailInfoBean.class);
    }

    public boolean saveCacheBinderDetailData(String deviceType, BinderDetailInfoBean binderDetailInfo) {
        String binderDetailStr = JSONHelper.toJson(binderDetailInfo, BinderDetailInfoBean.class);
        return save(String.format(BINDER_DETAIL, deviceType.toLowerCase(), RKStorageCenter.getInstance().getEnvSuffix()), binderDetailStr);
    }

    public List<DeviceTypeInfoBean> getDefaultDeviceTypeInfoList() {
        String deviceTypeInfoStr = FileConfigStorage.readAssetFile(FORMAT_DEVICE_TYPE_INFO);
        return JSONHelper.fromJsonList(deviceTypeInfoStr, DeviceTypeInfoBean.class);
    }

    public List<DeviceTypeInfoBean> getCacheDeviceTypeInfoList() {
        String deviceTypeInfoStr = get(DEVICE_TYPE_INFO);
        return JSONHelper.fromJsonList(deviceTypeInfoStr, DeviceTypeInfoBean.class);
    }

    public boolean saveCacheDeviceTypeInfoList(List<DeviceTypeInfoBean> deviceTypeInfoBeans) {
        String deviceTypeInfoStr = JSONHelper.toJsonList(deviceTypeInfoBeans, DeviceTypeInfoBean.class);
        return save(DEVICE_TYPE_INFO, deviceTypeInfoStr);
    }

    /**
     * Returns the raw asset text without parsing; there is no cached counterpart for this config.
     */
    public String getVoiceAccountManageStr() {
        return FileConfigStorage.readAssetFile(FORMAT_CONFIG_VOICE_ACCOUNT_MANAGE);
    }

    /**
     * commit writes synchronously on the calling thread and returns whether the write succeeded,
     * and every save method passes that result back.
     */
    private boolean save(String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Returns "" for a key that was never saved, so callers cannot tell a missing cache from a
     * saved empty string.
     */
    private String get(String key) {
        Logger.d("Get the saved data by key: ", key);
        return mPreferences.getString(key, "");
    }


}
