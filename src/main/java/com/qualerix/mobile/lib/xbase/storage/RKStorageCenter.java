/*
 * Facade over the app's persistent storage. Static accessors return the singleton helpers for
 * devices, config, device settings, contacts and OSS. Instance methods forward user, media search,
 * skill search and card calls to their storage classes, and wrap PreferenceStorage for typed
 * key-value reads and writes. It also turns the current environment from RKEnvManager into the
 * suffix the helpers add to their file, asset and key names, which keeps each environment's data
 * apart.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.text.TextUtils;
import android.util.Pair;

import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.database.entity.CardInfo;
import com.qualerix.mobile.lib.database.entity.User;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.oss.OssEngine;

import java.util.List;

/**
 *
 * 需要持久化的存储方法都在此封装
 */
public class RKStorageCenter {

    /**
     * volatile, for the double-checked locking in getInstance.
     */
    private static volatile RKStorageCenter mInstance;

    public static RKStorageCenter getInstance() {
        if (mInstance == null) {
            synchronized (RKStorageCenter.class) {
                if (mInstance == null) {
                    mInstance = new RKStorageCenter();
                }
            }
        }
        return mInstance;
    }

    private RKStorageCenter() {
    }

    /**
     * These accessors are static, so they work without getInstance; each returns the helper's own
     * singleton.
     */
    public static DeviceHelper device() {
        return DeviceHelper.getInstance();
    }

    public static ConfigHelper config() {
        return ConfigHelper.getInstance();
    }

    public static DeviceSettingCacheHelper settings() {
        return DeviceSettingCacheHelper.getInstance();
    }

    public static ContactsCacheHelper contacts() {
        return ContactsCacheHelper.getInstance();
    }

    public static OssEngine oss() {
        return OssEngine.getInstance();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 2.用户信息管理 (账户密码等)
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 保存用户对象
     * */
    public void save(User user) {
        UserStorage.replaceUser(user);
    }

    /**
     * 更新用户信息 */
    public void update(User user) {
        UserStorage.updateUser(user);
    }

    /**
     * 获取本地储存的用户对象 */
    public User getUser(){
        return UserStorage.getCurrentUser();
    }

    /**
     * 清空本地密码信息 */
    public void clearUserInfo() {
        UserStorage.clearUserPassword();
    }

    /**
     * 清空用户信息 */
    public void deleteAllUser() {
        UserStorage.clearUsers();
    }

    public String getCountryPhoneCode() {
        return UserStorage.getCountryConfig();
    }



    ///////////////////////////////////////////////////////////////////////////
    // 3.Wifi相关
    ///////////////////////////////////////////////////////////////////////////
    private static final String KEY_WIFI_INFO = "qualerixWifi:";
    /**
     * Key for the time push was turned off, stored as milliseconds since the epoch.
     */
    private static final String KEY_SYSTEM_PUSH = "systemPush";
    private static final String KEY_SYSTEM_ROM_TYPE_NAME = "systemRoomTypeName";

    /**
     * Stores the password under "qualerixWifi:" plus the SSID, e.g. "qualerixWifi:Home". An empty SSID
     * stores nothing and returns false. Each SSID keeps only its latest password.
     */
    public boolean save(WifiBean wifiBean) {

        if (TextUtils.isEmpty(wifiBean.getSsid())) {
            return false;
        }

        return save(KEY_WIFI_INFO + wifiBean.getSsid(), wifiBean.getPwd());
    }

    /**
     * Returns "" when nothing was stored for this SSID, the same as for a stored empty password.
     * The SSID is used exactly as given.
     */
    public String getWifiPwBySSID(String ssid) {
        return getString(KEY_WIFI_INFO + ssid, "");
    }



    ///////////////////////////////////////////////////////////////////////////
    // 4.MediaSearch相关
    ///////////////////////////////////////////////////////////////////////////
    public boolean saveMediaSearch(Pair<String, String> pair, String keyword) {
        return MediaPrefStorage.getInstance().saveMediaSearch(pair, keyword);
    }

    public String getMediaSearch(Pair<String, String> pair) {
        return MediaPrefStorage.getInstance().getMediaSearch(pair);
    }

    public void clearMediaSearch() {
        MediaPrefStorage.getInstance().clearAll();
    }

    public boolean saveSkillSearch(String keyword) {
        return SkillSearchStorage.getInstance().save(keyword);
    }

    public String getSkillSearch() {
        return SkillSearchStorage.getInstance().get();
    }

    public void clearSkillSearch() {
        SkillSearchStorage.getInstance().clear();
    }

    public boolean isFirstGuideDefaultSkill(String deviceId) {
        return MediaPrefStorage.getInstance().shouldShowFirstSkillGuide(deviceId);
    }

    public void finishDefaultSkillGuide(String deviceId) {
        MediaPrefStorage.getInstance().finishFirstSkillGuide(deviceId);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 5.卡片信息
    ///////////////////////////////////////////////////////////////////////////

    public void saveCard(String card, Long time) {
        CardInfoStorage.saveCard(card, time);
    }

    public void deleteALlCard() {
        CardInfoStorage.clearCards();
    }

    /**
     * 判断是否使用了本地的新手卡
     */
    public boolean isUseNativeNoviceCard() {
        return CardInfoStorage.getNativeNovice();
    }

    /**
     * 设置是否使用了本地的新手卡
     */
    public void setUseNativeNoviceCard(boolean native_novice) {
        CardInfoStorage.saveNativeNovice(native_novice);
    }


    public List<CardInfo> queryCardByLastId(long lastCardId) {
        return CardInfoStorage.getCardList(lastCardId);
    }



    // 6.用户关闭推送后, 存储关闭的时间
    public long getPushDisableTime() {
        // 0 means no disable time is recorded: either none was ever set or clearPushDisableTime
        // removed it.
        return getLong(RKStorageCenter.KEY_SYSTEM_PUSH, 0L);
    }

    public boolean updatePushDisableTime() {
        // System.currentTimeMillis returns a long, so this uses the save(String, long) overload,
        // matching the getLong read.
        return save(RKStorageCenter.KEY_SYSTEM_PUSH, System.currentTimeMillis());
    }

    public boolean clearPushDisableTime() {
        return remove(RKStorageCenter.KEY_SYSTEM_PUSH);
    }

    // 7.缓存romType的名称

    public boolean saveRomType() {
        // String concatenation stores the rom type as text, so getRomType returns it as a string,
        // and "" until saveRomType has run.
        return save(KEY_SYSTEM_ROM_TYPE_NAME, "" + SystemUtils.getRomType());
    }

    public String getRomType() {
        return getString(KEY_SYSTEM_ROM_TYPE_NAME, "");
    }


    ///////////////////////////////////////////////////////////////////////////
    // 下面是SharedPreferences的方法封装
    ///////////////////////////////////////////////////////////////////////////
    public boolean save(String key, String value) {
        // Each method from here on passes its key and value straight to PreferenceStorage; this
        // layer adds no env suffix to the key.
        return PreferenceStorage.getInstance().save(key, value);
    }

    public String getString(String key) {
        return PreferenceStorage.getInstance().getString(key);
    }

    public String getString(String key, String defaultValue) {
        return PreferenceStorage.getInstance().getString(key, defaultValue);
    }

    public boolean save(String key, boolean value) {
        return PreferenceStorage.getInstance().save(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceStorage.getInstance().getBoolean(key, defaultValue);
    }

    public boolean save(String key, int value) {
        return PreferenceStorage.getInstance().save(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return PreferenceStorage.getInstance().getInt(key, defaultValue);
    }

    public boolean save(String key, long value) {
        return PreferenceStorage.getInstance().save(key, value);
    }

    public Long getLong(String key, Long defaultValue) {
        return PreferenceStorage.getInstance().getLong(key, defaultValue);
    }

    public boolean save(String key, float value) {
        return PreferenceStorage.getInstance().save(key, value);
    }

    public float getFloat(String key, float defaultValue) {
        return PreferenceStorage.getInstance().getFloat(key, defaultValue);
    }

    public boolean remove(String key) {
        return PreferenceStorage.getInstance().remove(key);
    }

    /**
     * Only delegates to PreferenceStorage.clear; nothing here touches the helpers' own preference
     * files or the database.
     */
    public boolean clear() {
        return PreferenceStorage.getInstance().clear();
    }

    /**
     * Maps "test", "dev" and "pre" to "_test", "_dev" and "_pre". "release" and any other name
     * give "", so release data uses bare names such as "qualerix_config". A null env throws
     * NullPointerException, because a switch on a String dereferences it. The method is
     * package-private, so only classes in this package can call it.
     */
    String getEnvSuffix() {
        String env = RKEnvManager.app().getCurrentEnv();
        switch (env) {
            case "test":
                return "_test";
            case "dev":
                return "_dev";
            case "pre":
                return "_pre";
            case "release":
            default:
                break;
        }
        return "";
    }

}
