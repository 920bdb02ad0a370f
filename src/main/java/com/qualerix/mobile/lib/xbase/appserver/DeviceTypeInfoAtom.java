/*
 * Looks up per-device-type configuration (image URL, BLE prefix, quick actions, setting lists) by
 * type id or type name. getDeviceTypeInfoList is the hub. It fills the shared list from memory,
 * then the storage cache, then bundled defaults, and recomputes defaultTypeInfo. It also starts a
 * background GET, at most once per five-minute window, whose non-empty result replaces both the
 * cache and the list. Lookups that find no match return defaultTypeInfo, the entry whose type id
 * equals DEFAULT_TYPE_NAME. The methods with Default in their name read only the bundled defaults
 * and never assign the shared list.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceSettingBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceTypeInfoBean;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DeviceTypeInfoAtom {

    private volatile static DeviceTypeInfoAtom mInstance;

    /**
     * Shared list read by every lookup; the code here only ever replaces it wholesale, never edits
     * it in place.
     */
    private volatile List<DeviceTypeInfoBean> deviceTypeInfoList;

    /**
     * Compared with each entry's type id, not its type name, to pick defaultTypeInfo.
     */
    private static final String DEFAULT_TYPE_NAME = "qualerix";

    /**
     * Null until updateDefaultTypeInfo finds a matching entry; an empty id or name returns this
     * without loading the list, so such calls can return null before any list load.
     */
    private volatile DeviceTypeInfoBean defaultTypeInfo;

    /**
     * 5 * 60 * 1000 = 300000 ms, i.e. five minutes between real requests.
     */
    private static final int REQUEST_TIME_INTERVAL = 5 * 60 * 1000; // 请求时间间隔小于多久不进行真实的请求，单位ms
    /**
     * 上次请求的时间
     */
    private static AtomicLong lastRequestTime = new AtomicLong();

    /**
     * Double-checked locking, as in the other helpers, so one shared instance is created.
     */
    static DeviceTypeInfoAtom getInstance() {
        if (mInstance == null) {
            synchronized (DeviceTypeInfoAtom.class) {
                if (mInstance == null) {
                    mInstance = new DeviceTypeInfoAtom();
                }
            }
        }
        return mInstance;
    }

    /**
     * Linear scan for the first entry with an equal type id; the result is never null while
     * defaultTypeInfo is set.
     */
    public DeviceTypeInfoBean getDeviceTypeInfo(String deviceTypeId) {
        if (TextUtils.isEmpty(deviceTypeId)) {
            return defaultTypeInfo;
        }

        // Going through getDeviceTypeInfoList means every lookup may also start a throttled
        // background refresh.
        List<DeviceTypeInfoBean> typeInfos = getDeviceTypeInfoList();
        if (CollectionUtils.isEmpty(typeInfos)) {
            return defaultTypeInfo;
        }

        for (DeviceTypeInfoBean typeInfo : typeInfos) {
            if (deviceTypeId.equals(typeInfo.getTypeId())) {
                return typeInfo;
            }
        }

        // Only ids that reach the end of the scan are uploaded under LogTopic.DEVICE; empty ids
        // and empty lists return earlier without being reported.
        LogCenter.Companion.getInstance().upload(LogTopic.DEVICE, "deviceTypeIdUnknown", deviceTypeId);

        return defaultTypeInfo;
    }

    /**
     * Same flow as getDeviceTypeInfo but matched on type name, and a miss is not uploaded.
     */
    public DeviceTypeInfoBean getDeviceTypeInfoByName(String deviceTypeName) {
        if (TextUtils.isEmpty(deviceTypeName)) {
            return defaultTypeInfo;
        }

        List<DeviceTypeInfoBean> typeInfos = getDeviceTypeInfoList();
        if (CollectionUtils.isEmpty(typeInfos)) {
            return defaultTypeInfo;
        }

        for (DeviceTypeInfoBean typeInfo : typeInfos) {
            if (deviceTypeName.equals(typeInfo.getTypeName())) {
                return typeInfo;
            }
        }

        return defaultTypeInfo;
    }

    /**
     * Returns "" only when there is neither a match nor a fallback; otherwise the bean's value is
     * returned as is.
     */
    public String getImgUrl(String deviceTypeId) {
        DeviceTypeInfoBean deviceTypeInfoBean = getDeviceTypeInfo(deviceTypeId);
        if (deviceTypeInfoBean == null) {
            return "";
        }
        return deviceTypeInfoBean.getImageUrl();
    }

    /**
     * Reads from the bundled defaults; deviceTypeId must not be
     * null.
     */
    public String getDefaultImgUrl(String deviceTypeId) {
        // A miss in the defaults gives null and so "", with no fallback to defaultTypeInfo.
        DeviceTypeInfoBean deviceTypeInfoBean = getDefaultDeviceTypeInfo(deviceTypeId);
        if (deviceTypeInfoBean == null) {
            return "";
        }
        return deviceTypeInfoBean.getImageUrl();
    }

    public String getBlePrefix(String deviceTypeId) {
        DeviceTypeInfoBean deviceTypeInfoBean = getDeviceTypeInfo(deviceTypeId);
        if (deviceTypeInfoBean == null) {
            return "";
        }
        return deviceTypeInfoBean.getBlePrefix();
    }

    /**
     * Same as getDefaultImgUrl but for the BLE prefix; deviceTypeId must not be null.
     */
    public String getDefaultBlePrefix(String deviceTypeId) {
        DeviceTypeInfoBean deviceTypeInfoBean = getDefaultDeviceTypeInfo(deviceTypeId);
        if (deviceTypeInfoBean == null) {
            return "";
        }
        return deviceTypeInfoBean.getBlePrefix();
    }

    /**
     * * 获取所有设备类型信息
     *
     * @return
     */
    public synchronized List<DeviceTypeInfoBean> getDeviceTypeInfoList() {

        // 内存中没有时取缓存数据
        if (CollectionUtils.isEmpty(deviceTypeInfoList)) {
            // Storage is consulted only while the list is null or empty, so once loaded it stays
            // until a server response replaces it.
            deviceTypeInfoList = RKStorageCenter.config().getCacheDeviceTypeInfoList();
        }

        // 缓存中没有时取本地default数据
        if (CollectionUtils.isEmpty(deviceTypeInfoList)) {
            deviceTypeInfoList = RKStorageCenter.config().getDefaultDeviceTypeInfoList();
        }

        // 更新默认设备类型信息
        updateDefaultTypeInfo();

        //是否需要刷新数据
        updateBackground();

        // Returns the shared reference; the lock covers only loading, and callers iterate it after
        // the lock is released.
        return deviceTypeInfoList;
    }

    /**
     * 获取deviceTypeId所对应的快捷操作列表
     *
     * @param deviceTypeId
     * @return
     */
    public List<DeviceSettingBean> getQuickActionList(String deviceTypeId) {
        // Resolves through getDeviceTypeInfo, so an unknown id yields the fallback type's quick
        // actions rather than null.
        DeviceTypeInfoBean PrdIdUserInfoBean = getDeviceTypeInfo(deviceTypeId);
        if (PrdIdUserInfoBean == null) {
            return null;
        }
        return PrdIdUserInfoBean.getQuickSettingList();
    }

    /**
     * deviceTypeId must not be null, since it is the receiver of equals; an empty default list or
     * a miss returns null.
     */
    public List<DeviceSettingBean> getDefaultQuickActionList(String deviceTypeId) {
        // Reads the bundled defaults without touching the shared list.
        List<DeviceTypeInfoBean> deviceTypeInfoList = RKStorageCenter.config().getDefaultDeviceTypeInfoList();
        if (CollectionUtils.isEmpty(deviceTypeInfoList)) {
            return null;
        }
        for (DeviceTypeInfoBean deviceTypeInfoBean : deviceTypeInfoList) {
            if (deviceTypeId.equals(deviceTypeInfoBean.getTypeId())) {
                return deviceTypeInfoBean.getQuickSettingList();
            }
        }
        return null;
    }

    /**
     * 根据deviceTypeId从默认配置中获取模型定义
     *
     * @param deviceTypeId
     * @return
     */
    public DeviceTypeInfoBean getDefaultDeviceTypeInfo(String deviceTypeId) {
        // Searches the bundled defaults without touching the held list. deviceTypeId must not be
        // null.
        List<DeviceTypeInfoBean> deviceTypeInfoList = getDeviceDefaultTypeInfoList();
        if (CollectionUtils.isEmpty(deviceTypeInfoList)) {
            Logger.d("getDefaultDeviceTypeInfo deviceTypeInfoList is null");
            return null;
        }

        for (DeviceTypeInfoBean deviceTypeInfoBean : deviceTypeInfoList) {
            if (deviceTypeId.equals(deviceTypeInfoBean.getTypeId())) {
                return deviceTypeInfoBean;
            }
        }
        return null;
    }

    /**
     * 获取默认配置中的模型定义列表
     *
     * @return
     */
    public List<DeviceTypeInfoBean> getDeviceDefaultTypeInfoList() {
        return RKStorageCenter.config().getDefaultDeviceTypeInfoList();
    }

    /**
     * 获取deviceTypeId所对应的功能设置配置列表
     *
     * @param deviceTypeId
     * @return
     */
    public List<List<DeviceSettingBean>> getDeviceSettingList(String deviceTypeId) {
        // Like getQuickActionList, an unknown id resolves to the fallback type's settings; null
        // only when no fallback exists.
        DeviceTypeInfoBean deviceTypeInfoBean = getDeviceTypeInfo(deviceTypeId);
        if (deviceTypeInfoBean == null) {
            return null;
        }
        return deviceTypeInfoBean.getSettingList();
    }

    /**
     * Unlike getDeviceSettingList, a miss returns null with no fallback; deviceTypeId must not be
     * null.
     */
    public List<List<DeviceSettingBean>> getDeviceDefaultSettingList(String deviceTypeId) {
        List<DeviceTypeInfoBean> deviceTypeInfoList = RKStorageCenter.config().getDefaultDeviceTypeInfoList();
        if (CollectionUtils.isEmpty(deviceTypeInfoList)) {
            return null;
        }
        for (DeviceTypeInfoBean deviceTypeInfoBean : deviceTypeInfoList) {
            if (deviceTypeId.equals(deviceTypeInfoBean.getTypeId())) {
                return deviceTypeInfoBean.getSettingList();
            }
        }
        return null;
    }

    /**
     * 获得设备定义后台数据
     */
    private void updateBackground() {
        // isCanRequestNetwork both tests and claims the window by stamping lastRequestTime, so
        // other callers inside the same five minutes skip the request.
        if (!isCanRequestNetwork()) {
            Logger.w("DeviceTypeInfoAtom updateBackground time interval <" + REQUEST_TIME_INTERVAL + " do nothing");
            return;
        }

        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2/device/type_info_list";
        // This request does not ask for UI-thread callbacks; the success path writes through the
        // synchronized saveDeviceTypeInfoList, which serializes it with getDeviceTypeInfoList.
        HttpRequest.get().url(url).build()
                .enqueue(DeviceTypeInfoBean.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object response) {
                        List<DeviceTypeInfoBean> deviceTypeInfoList = (List<DeviceTypeInfoBean>) response;
                        handleDeviceTypeInfoList(deviceTypeInfoList);
                    }

                    @Override
                    public void onFailed(String errorCode, String message) {
                        Logger.e("DeviceTypeInfoAtom getDeviceTypeInfoList failed ErrorCode: " + errorCode + " ;ErrorMag: " + message);
                        // Resetting to 0 reopens the window, so the next getDeviceTypeInfoList
                        // retries at once instead of waiting five minutes.
                        lastRequestTime.set(0);
                    }

                    private void handleDeviceTypeInfoList(List<DeviceTypeInfoBean> deviceTypeInfoList) {
                        if (CollectionUtils.isEmpty(deviceTypeInfoList)) {
                            // An empty response counts as a failure: the throttle is reset and the
                            // current list and cache are kept.
                            lastRequestTime.set(0);
                            return;
                        }

                        Logger.d("DeviceTypeInfoAtom getDeviceTypeInfoList success " + deviceTypeInfoList);
                        saveDeviceTypeInfoList(deviceTypeInfoList);
                    }
                });
    }


    /**
     * Writes the cache, swaps the shared list, then recomputes the fallback, all under the same
     * lock as getDeviceTypeInfoList, so that method never sees the new list with a stale
     * defaultTypeInfo.
     */
    private synchronized void saveDeviceTypeInfoList(List<DeviceTypeInfoBean> infoBeanList) {
        RKStorageCenter.config().saveCacheDeviceTypeInfoList(infoBeanList);
        deviceTypeInfoList = infoBeanList;
        updateDefaultTypeInfo();
    }

    /**
     * Null entries are skipped and the first match wins; if the new list has no matching entry,
     * the previous defaultTypeInfo is kept, not cleared.
     */
    private void updateDefaultTypeInfo() {
        if (CollectionUtils.isEmpty(deviceTypeInfoList)) {
            Logger.e("DeviceTypeInfoAtom updateDefaultTypeInfo list is empty ");
            return;
        }
        for (DeviceTypeInfoBean typeInfoBean : deviceTypeInfoList) {
            if (typeInfoBean != null) {
                if (DEFAULT_TYPE_NAME.equals(typeInfoBean.getTypeId())) {
                    defaultTypeInfo = typeInfoBean;
                    break;
                }
            }
        }
    }

    /**
     * 是否可以请求网络
     *
     * @return true 可以
     */

    private static synchronized boolean isCanRequestNetwork() {
        // Worked example: with lastRequestTime 0 the difference is huge, so the request is allowed
        // and now is stored; 100000 ms later 100000 > 300000 is false and the request is skipped.
        Long requestTime = System.currentTimeMillis();
        Long preRequestTime = lastRequestTime.get();
        Logger.d("The requestTime: " + requestTime + " ;PreRequestTime: " + preRequestTime);
        boolean isCanRequest;
        // Strict comparison: exactly 300000 ms after the last stamp is still refused; 300001 ms is
        // allowed.
        if (requestTime - preRequestTime > REQUEST_TIME_INTERVAL) {
            lastRequestTime.set(requestTime);
            isCanRequest = true;
        } else {
            isCanRequest = false;
        }
        Logger.d("This is can request network?  " + isCanRequest);
        return isCanRequest;
    }
}
