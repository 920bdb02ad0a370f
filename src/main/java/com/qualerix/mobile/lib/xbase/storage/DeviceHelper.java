/*
 * Keeps two kinds of per-user device state. The device list is cached as JSON in an env-suffixed
 * SharedPreferences file under a key built from the current user id, and is read back with every
 * device marked offline. The selected device for each user lives in a database table reached
 * through DatabaseManager's DaoSession. It is written with an insert-or-update keyed on user and
 * read as the first row for that user. Each call looks up the user in RKAccountCenter when it
 * runs, so results follow whoever is logged in at that moment.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.database.DaoSession;
import com.qualerix.mobile.lib.database.SelectDeviceDao;
import com.qualerix.mobile.lib.database.entity.SelectDevice;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;

import java.util.List;

/**
 * Func: 有关设备的Helper
 */
public class DeviceHelper {

    private static final String FILE_NAME = "device_list%s";
    /**
     * Prefix for the per-user list key, e.g. user "u42" gives "deviceList_u42".
     */
    private static final String DEVICE_LIST = "deviceList_";

    private static volatile DeviceHelper mInstance;

    private SharedPreferences mPreferences;

    public static DeviceHelper getInstance() {
        if (mInstance == null) {
            synchronized (DeviceHelper.class) {
                if (mInstance == null) {
                    mInstance = new DeviceHelper();
                }
            }
        }
        return mInstance;
    }

    private DeviceHelper() {
        if (mPreferences == null)
            mPreferences = BaseLibrary.getInstance()
                    .getContext()
                    .getSharedPreferences(String.format(FILE_NAME, RKStorageCenter.getInstance().getEnvSuffix()), Context.MODE_PRIVATE);
    }

    /**
     * A null or empty list is not stored. Instead the whole preferences file is cleared and false
     * is returned, so afterwards isHaveDeviceListCache reports no cache.
     */
    public boolean saveCacheDeviceList(List<RKDevice> deviceList) {
        if (CollectionUtils.isEmpty(deviceList)) {
            clearCacheDeviceList();
            return false;
        }
        String deviceListStr = JSONHelper.toJsonList(deviceList, RKDevice.class);
        String currentUser = RKAccountCenter.getInstance().getUserId();
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(DEVICE_LIST + currentUser, deviceListStr);
        return editor.commit();
    }

    /**
     * Every device read back is set to "offline" and passed to
     * RKDeviceCenter.updateDeviceTypeInfo, so callers never get a cached online state. Otherwise
     * the list is as last saved for the current user.
     */
    public List<RKDevice> getCacheDeviceList() {
        String currentUser = RKAccountCenter.getInstance().getUserId();
        String deviceListStr = mPreferences.getString(DEVICE_LIST + currentUser, "");
        List<RKDevice> rkDevices = JSONHelper.fromJsonList(deviceListStr, RKDevice.class);
        if (CollectionUtils.isNotEmpty(rkDevices)) {
            for (RKDevice device : rkDevices) {
                device.setState("offline");
                RKDeviceCenter.getInstance().updateDeviceTypeInfo(device);
            }
        }
        return rkDevices;
    }

    public boolean isHaveDeviceListCache() {
        String currentUser = RKAccountCenter.getInstance().getUserId();
        // The "Empty" default tells a missing key apart from a stored value, so any saved string
        // counts as a cache.
        String deviceListStr = mPreferences.getString(DEVICE_LIST + currentUser, "Empty");
        return !"Empty".equals(deviceListStr);
    }

    /**
     * clear removes every key in this file, so the cached lists of all users are dropped, not only
     * the current user's.
     */
    public boolean clearCacheDeviceList() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * 获取当前用户下保存的DeviceId
     *
     * @return deviceId
     */
    public String getSelectDeviceId() {

        // Returns "" rather than null when there is no user, no stored row, or the database is
        // unavailable.
        String currentUser = RKAccountCenter.getInstance().getUserId();

        if (TextUtils.isEmpty(currentUser)) {
            return "";
        }

        SelectDevice device = getDeviceByUser(currentUser);

        if (device == null) {
            return "";
        }
        return device.getDeviceId();
    }

    /**
     * 根据用户保存Device
     */
    public void saveDevice(RKDevice rkDevice) {

        // The selection is tied to the user logged in now, and the device nick is stored alongside
        // its id.
        SelectDevice selectDevice = SelectDevice.builder()
                .user(RKAccountCenter.getInstance().getUserId())
                .deviceId(rkDevice.getId())
                .qualerixNick(rkDevice.getNick())
                .build();

        saveDevice(selectDevice);
    }


    private void saveDevice(SelectDevice selectDevice) {
        // A record with no user or no device id is never written.
        if (TextUtils.isEmpty(selectDevice.getUser()) || TextUtils.isEmpty(selectDevice.getDeviceId())) {
            Logger.e("selectDevice info is empty do nothing");
            return;
        }

        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.e("daoSession == null do nothing");
            return;
        }
        SelectDeviceDao deviceDao = daoSession.getSelectDeviceDao();
        if (deviceDao == null) {
            Logger.e("selectDeviceDao == null do nothing");
            return;
        }

        // Upsert by user. If there is no row, the record is inserted. Otherwise it takes the first
        // existing row's primary key and update overwrites that row, so the user's selection is
        // replaced in place. Any further rows for the same user are left as they are.
        List<SelectDevice> tmpSelectDeviceList = deviceDao.queryBuilder()
                .where(SelectDeviceDao.Properties.User.eq(selectDevice.getUser()))
                .build()
                .list();
        if (tmpSelectDeviceList == null || tmpSelectDeviceList.isEmpty()) {
            Logger.i("selectDeviceDao do insert device id=" + selectDevice.getDeviceId() + " user=" + selectDevice.getUser());
            deviceDao.insert(selectDevice);
        } else {
            Logger.i("selectDeviceDao do update device id=" + selectDevice.getDeviceId() + " user=" + selectDevice.getUser());
            selectDevice.setId(tmpSelectDeviceList.get(0).getId());
            deviceDao.update(selectDevice);
        }
    }

    /**
     * 移除当前用户的Device信息
     */
    public void deleteSelectDeviceByUser() {

        // Deletes every row for the current user, one at a time. Nothing happens when the database
        // is unavailable or the user has no rows.
        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.e("daoSession == null do nothing");
            return;
        }
        SelectDeviceDao deviceDao = daoSession.getSelectDeviceDao();
        if (deviceDao == null) {
            Logger.e("selectDeviceDao == null do nothing");
            return;
        }

        String userId = RKAccountCenter.getInstance().getUserId();
        List<SelectDevice> selectDevices = deviceDao.queryBuilder()
                .where(SelectDeviceDao.Properties.User.eq(userId))
                .build()
                .list();
        if (CollectionUtils.isEmpty(selectDevices)) {
            return;
        }

        for (SelectDevice selectDevice : selectDevices) {
            Logger.i("Stat to delete the device id: " + selectDevice.getDeviceId() + "; user: " + selectDevice.getUser());
            deviceDao.delete(selectDevice);
        }
    }

    /**
     * 获取指定用户下保存的第一个Device
     */
    private SelectDevice getDeviceByUser(String user) {
        List<SelectDevice> selectDevices = getDeviceListByUser(user);
        // Only the first row counts. getDeviceListByUser returns null when the database is
        // unavailable, and that also ends up here as null.
        if (selectDevices == null || selectDevices.isEmpty() || selectDevices.get(0) == null) {
            return null;
        }
        return selectDevices.get(0);
    }

    /**
     * 获取指定用户的DeviceList
     *
     * @return deviceList
     */
    private List<SelectDevice> getDeviceListByUser(String user) {
        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.e("daoSession == null do nothing");
            return null;
        }
        SelectDeviceDao deviceDao = daoSession.getSelectDeviceDao();
        if (deviceDao == null) {
            Logger.e("selectDeviceDao == null do nothing");
            return null;
        }

        return deviceDao.queryBuilder()
                .where(SelectDeviceDao.Properties.User.eq(user))
                .build()
                .list();
    }
}
