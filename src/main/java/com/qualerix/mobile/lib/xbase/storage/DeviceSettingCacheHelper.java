/*
 * Loads device setting layouts from bundled JSON assets and keeps per-user flags in
 * PreferenceStorage. The asset loaders return null when the asset is missing or empty; otherwise
 * they return JSONHelper's Gson-typed parse. The flag methods build their keys from the current
 * user id, so each flag belongs to whoever is logged in.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.FileUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceSettingBean;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Func: 设备设置页面帮助类
 */
public class DeviceSettingCacheHelper {

    private static volatile DeviceSettingCacheHelper mInstance;

    public static DeviceSettingCacheHelper getInstance() {
        if (mInstance == null) {
            synchronized (DeviceSettingCacheHelper.class) {
                if (mInstance == null) {
                    mInstance = new DeviceSettingCacheHelper();
                }
            }
        }
        return mInstance;
    }

    private DeviceSettingCacheHelper() {

    }

    public List<List<DeviceSettingBean>> getDeviceSettingList(String deviceType) {
        InputStream inputStream = null;
        try {
            // The asset name comes from the lower-cased device type, e.g. "Mini" gives
            // "miniIndexSettings.json". A missing asset throws IOException, and the method then
            // returns null.
            inputStream = BaseLibrary.getInstance().getContext().getResources().getAssets().open(String.format("%1$sIndexSettings.json", deviceType.toLowerCase()));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        String json = FileUtils.readInputStream(inputStream);

        if (TextUtils.isEmpty(json)) {
            Logger.e("DeviceIndexPresenter getSetting Json str null");
            return null;
        }
        // An anonymous TypeToken subclass keeps the nested generic type that erasure would drop.
        // This lets Gson build a list of sections, each a list of DeviceSettingBean.
        Type type = new TypeToken<List<List<DeviceSettingBean>>>() {
        }.getType();

        return JSONHelper.fromJson(json, type);
    }

    public List<DeviceSettingBean> getAlienSettingList() {
        InputStream inputStream = null;
        try {
            inputStream = BaseLibrary.getInstance().getContext().getResources().getAssets().open("alienSettings.json");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        String json = FileUtils.readInputStream(inputStream);

        if (TextUtils.isEmpty(json)) {
            Logger.e("DeviceIndexPresenter getSetting Json str null");
            return null;
        }
        Type type = new TypeToken<List<DeviceSettingBean>>() {
        }.getType();

        return JSONHelper.fromJson(json, type);
    }

    /**
     * The key is actionKey, user id and device id joined by "_", e.g. "voice_u42_d7". The default
     * of true means the action counts as new until saveNewActionClick writes false for the same
     * triple.
     */
    public boolean isFirstClickQuickNewAction(String actionKey, String deviceId) {
        return PreferenceStorage.getInstance().getBoolean(actionKey + "_" + RKAccountCenter.getInstance().getUserId() + "_" + deviceId, true);
    }

    public void saveNewActionClick(String actionKey, String deviceId) {
        PreferenceStorage.getInstance().save(actionKey + "_" + RKAccountCenter.getInstance().getUserId() + "_" + deviceId, false);
    }

    /**
     * Defaults to false: the scene counts as unvisited until visitScene stores true under
     * "<userId>_scene_visit".
     */
    public boolean isSceneVisited() {
        return PreferenceStorage.getInstance().getBoolean(RKAccountCenter.getInstance().getUserId() + "_scene_visit", false);
    }

    public boolean visitScene() {
        return PreferenceStorage.getInstance().save(RKAccountCenter.getInstance().getUserId() + "_scene_visit", true);
    }


}
