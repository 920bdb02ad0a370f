/*
 * Keeps the app's in-memory view of the user's devices and of which one is current, fetching the
 * list from the app service and mirroring it to RKStorageCenter. getCachedDeviceList falls back to
 * stored data and starts a rate-limited background refresh through updateCacheDeviceList. That
 * refresh runs getDeviceList, whose success path reaches updateCachedDeviceList; it copies local
 * online state and battery onto the remote entries, posts EventBus events and picks a current
 * device through decideSetCurrentDevice. The current device id sits in an AtomicReference that is
 * loaded lazily from storage, and the online-status and remote-merge paths share one
 * ReentrantLock. The class also holds per-device caches of default skills, domain info and
 * supported device types filled from cloud calls, and creates helper objects behind static
 * accessors.
 */
package com.qualerix.mobile.lib.xbase.device;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.Accent;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.skill.DomainBean;
import com.qualerix.mobile.lib.entity.bean.device.skill.DomainInfoBean;
import com.qualerix.mobile.lib.entity.event.device.EventCacheDeviceInfoChange;
import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceChange;
import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceStatus;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceListChange;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceStatus;
import com.qualerix.mobile.lib.xbase.appserver.RKAppServerManager;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceTypeInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.device.callback.IChangeTTSValueCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IDeleteCustomAccentCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDefaultDeviceSkillCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDefaultSkillByDomainCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDefaultSkillCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceDefaultSkillListCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceListCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetSupportDeviceTypeCallback;
import com.qualerix.mobile.lib.xbase.device.callback.ISaveCustomAccentCallback;
import com.qualerix.mobile.lib.xbase.device.callback.ISelectAccentCallback;
import com.qualerix.mobile.lib.xbase.device.callback.ISetDefaultSkillCallback;
import com.qualerix.mobile.lib.xbase.device.custom.CustomHelper;
import com.qualerix.mobile.lib.xbase.device.thirdcustom.ContactsHelper;
import com.qualerix.mobile.lib.xbase.device.usercustom.UserCustomHelper;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备模型
 * 所有设备相关的操作都经过该Manager
 */

public class RKDeviceCenter {
    /**
     * Minimum gap between remote list refreshes: 2 * 60 * 1000 = 120000 ms, two minutes.
     * isCanUpdate needs strictly more than this since the recorded time.
     */
    private static final int UPDATE_TIME_INTERVAL = 2 * 60 * 1000;
    private static volatile RKDeviceCenter instance = null;
    /**
     * Time of the last allowed refresh, shared by all callers. It starts at 0, so the first check
     * passes. It is reset to 0 when a fetch fails, so the next attempt is not held back.
     */
    private static AtomicLong lastUpdateTimeAtom = new AtomicLong();

    /**
     * Held by updateOnlineStatusForDevice and updateCachedDeviceList, so a status change and a
     * remote merge do not interleave on the cached list.
     */
    private final ReentrantLock mLock = new ReentrantLock();
    /**
     * In-memory device list. It starts empty, so the first getCachedDeviceList call reads the
     * stored copy and triggers a remote refresh.
     */
    private final AtomicReference<List<RKDevice>> mLocalDeviceListAtom = new AtomicReference<>(Collections
            .<RKDevice>emptyList());
    /**
     * Id of the current device. It stays null until getCurrentDeviceId loads it from storage or
     * setCacheCurrentDevice sets it.
     */
    private final AtomicReference<String> mCurrentDeviceIdAtom = new AtomicReference<>();

    /**
     * Domain info lists keyed by device id. getDefaultSkillByTypeAndDomain reads them and
     * doCacheDomainInfo merges into them.
     */
    private Map<String, List<DomainInfoBean>> devicesDefaultSkillMap = new HashMap<>();
    /**
     * Skill list from the musicHomeList cloud request, keyed by the device id that was current
     * when it was stored. setDefaultDeviceSource writes it and setDefaultSkill flips its default
     * flags.
     */
    private Map<String, List<InternalAppBean>> defaultDeviceSkillMap = new HashMap<>();
    /**
     * Lists of device type ids, stored under the string passed to getSupportDeviceType.
     * isCurrentDeviceSupport looks them up with a native or cloud app id.
     */
    private Map<String, List<String>> supportDeviceTypeMap = new HashMap<>();

    private RKDeviceCenter() {

    }

    /**
     * Double-checked locking. The volatile field makes sure a thread that skips the synchronized
     * block sees a fully built instance.
     */
    public static RKDeviceCenter getInstance() {
        if (instance == null) {
            synchronized (RKDeviceCenter.class) {
                if (instance == null) {
                    instance = new RKDeviceCenter();
                }
            }
        }
        return instance;
    }

    public static DeviceVersionInfoHelper versionInfo() {
        return DeviceVersionInfoHelper.getInstance();
    }

    public static DeviceChannelHelper channel() {
        return DeviceChannelHelper.getInstance();
    }

    private CustomHelper mCustomHelper = new CustomHelper();

    /**
     * The helper field is set at construction, but the null check recreates it if it is ever
     * missing. The UserCustomHelper and BluetoothChannelHelper accessors below use the same
     * pattern and create their helper on the first call.
     */
    public static CustomHelper custom() {
        if (getInstance().mCustomHelper == null) {
            getInstance().mCustomHelper = new CustomHelper();
        }
        return getInstance().mCustomHelper;
    }

    private ContactsHelper mContactsHelper = new ContactsHelper();

    public static ContactsHelper contacts() {
        if (getInstance().mContactsHelper == null) {
            getInstance().mContactsHelper = new ContactsHelper();
        }
        return getInstance().mContactsHelper;
    }

    private AlienInfoHelper mAlienHelper = new AlienInfoHelper();

    public static AlienInfoHelper alien() {
        if (getInstance().mAlienHelper == null) {
            getInstance().mAlienHelper = new AlienInfoHelper();
        }
        return getInstance().mAlienHelper;
    }

    private DeviceInfoHelper mDeviceInfoHelper = new DeviceInfoHelper();


    /**
     * 设备基础信息获取
     */
    public static DeviceInfoHelper deviceInfo() {
        if (getInstance().mDeviceInfoHelper == null) {
            getInstance().mDeviceInfoHelper = new DeviceInfoHelper();
        }
        return getInstance().mDeviceInfoHelper;
    }

    /**
     * No initializer, so userCustom() creates the helper the first time it is asked for.
     */
    private UserCustomHelper mUserCustomHelper;

    public static UserCustomHelper userCustom() {
        if (getInstance().mUserCustomHelper == null) {
            getInstance().mUserCustomHelper = new UserCustomHelper();
        }
        return getInstance().mUserCustomHelper;
    }

    /**
     * 蓝牙操作
     */
    private BluetoothChannelHelper mDeviceBluetoothHelper;

    public static BluetoothChannelHelper bluetooth() {
        if (getInstance().mDeviceBluetoothHelper == null) {
            getInstance().mDeviceBluetoothHelper = new BluetoothChannelHelper();
        }
        return getInstance().mDeviceBluetoothHelper;
    }

    /**
     * Drops the stored user selection through setCacheCurrentDevice(null), then nulls the
     * in-memory id. It replaces the list with an empty one in both memory and storage, and clears
     * the domain-info and support-type maps. The skill list map is not touched here.
     */
    public void release() {
        Logger.i("Start to release the device manager.");
        setCacheCurrentDevice(null);
        mCurrentDeviceIdAtom.set(null);
        setCachedDeviceList(Collections.<RKDevice>emptyList());
        devicesDefaultSkillMap.clear();
        supportDeviceTypeMap.clear();
    }

    /**
     * An empty list also counts: zero devices gives true, and two devices gives false.
     */
    public boolean haveOnlyOneDevice() {
        List<RKDevice> cacheDeviceList = getCachedDeviceList();
        if (cacheDeviceList == null) {
            Logger.e("cacheDeviceList is null ");
            return false;
        }
        return cacheDeviceList.size() <= 1;
    }

    /**
     * Linear search by id over getCachedDeviceList. If the memory list is empty, that call may
     * load the stored list and start a refresh. Returns null for an empty id, an empty list or no
     * match.
     */
    public RKDevice getCachedDevice(String qualerixId) {
        Logger.d("get cached devices qualerixId=" + qualerixId);
        if (TextUtils.isEmpty(qualerixId)) {
            return null;
        }
        if (CollectionUtils.isEmpty(getCachedDeviceList())) {
            return null;
        }
        for (RKDevice rkDevice : getCachedDeviceList()) {
            if (qualerixId.equals(rkDevice.getId())) {
                return rkDevice;
            }
        }
        return null;
    }

    /**
     * 获取远程设备列表
     */
    public void getDeviceList(final IGetDeviceListCallback callback) {
        // GET request to the app service's list_detail endpoint. Callbacks run on the UI thread,
        // and the result arrives as a list of RKDevice.
        HttpRequest.get().url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/list_detail").callbackOnUiThread()
                .build().enqueue(RKDevice.class, new HttpCallback() {
            @Override
            public void onSucceed(Object result) {
                List<RKDevice> deviceList = (List<RKDevice>) result;
                handleDeviceList(deviceList);
            }

            // Both branches answer with getCachedDeviceList() after updating the cache. After a
            // clear, the memory list is empty, so that call reads the stored empty list back and
            // asks for another refresh, which the two-minute gate normally blocks.
            public void handleDeviceList(List<RKDevice> deviceList) {
                Logger.i("getDeviceList success, deviceList = " + deviceList);
                if (CollectionUtils.isEmpty(deviceList)) {
                    clearCachedDeviceList();
                    callback.onGetDeviceListSucceed(getCachedDeviceList());
                } else {
                    updateCachedDeviceList(deviceList);
                    callback.onGetDeviceListSucceed(getCachedDeviceList());
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("get remote device list failed with errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                callback.onGetDeviceListFailed(errorCode, errorMsg);
                // Zeroing the last update time lets the next updateCacheDeviceList call pass
                // isCanUpdate at once instead of waiting two minutes after a failed fetch.
                lastUpdateTimeAtom.getAndSet(0);
                // The error code and message are concatenated into a JSON string by hand before
                // upload.
                LogCenter.Companion.getInstance().upload(LogTopic.DEVICE, "getList", "{\"errorCode\":\"" + errorCode
                        + "\",\"errorMsg\":\"" + errorMsg + "\"}");
            }
        });
    }


    /**
     * 检查是否可以更新联网更新Device列表的时间间隔
     */
    public void updateCacheDeviceList() {
        // isCanUpdate also records the current time when it says yes. A second caller within two
        // minutes is refused even if the first fetch is still in flight.
        if (!isCanUpdate()) {
            Logger.d("The device list update time too short, so can't do it.");
            return;
        }
        Logger.d("Start to update cache device list form remote.");
        // Runs on a pool thread only to start the enqueued request. Both callbacks are empty
        // because getDeviceList already updates the cache on success and resets the timer on
        // failure.
        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
            @Override
            public void run() {
                RKDeviceCenter.this.getDeviceList(new IGetDeviceListCallback() {
                    @Override
                    public void onGetDeviceListSucceed(List<RKDevice> deviceList) {
                        //调用了此方法，在getDeviceList已经更新了cacheDeviceList。
                    }

                    @Override
                    public void onGetDeviceListFailed(String errorCode, String errorMsg) {
                        //失败时getDeviceList已重置上次更新时间
                    }
                });
            }
        });
    }

    /**
     * The accent methods below pass their arguments to DeviceAccentApi unchanged and keep no state
     * here.
     */
    public void changeTTSValue(String deviceId, Accent accent, IChangeTTSValueCallback iChangeTTSValueCallback) {
        DeviceAccentApi.changeTTSValue(deviceId, accent, iChangeTTSValueCallback);
    }

    public void selectAccent(String deviceId, Accent accent, ISelectAccentCallback iSelectAccentCallback) {
        DeviceAccentApi.selectAccent(deviceId, accent, iSelectAccentCallback);
    }

    public void tryListeningTTS(String deviceId) {
        DeviceAccentApi.tryListeningTTS(deviceId);
    }

    public void saveCustomAccents(String deviceId, List<Accent> accentList, ISaveCustomAccentCallback
            iSaveCustomAccentCallback) {
        DeviceAccentApi.saveCustomAccents(deviceId, accentList, iSaveCustomAccentCallback);
    }

    public void deleteCustomAccent(String deviceId, Accent accent, IDeleteCustomAccentCallback
            iDeleteCustomAccentCallback) {
        DeviceAccentApi.deleteCustomAccent(deviceId, accent, iDeleteCustomAccentCallback);
    }

    /**
     * Runs under mLock. It returns true when the id matches the current device or any cached
     * device, and false for an empty id, an empty list or no match. Only the literal state
     * "online" maps to an online flag in the posted events.
     */
    public boolean updateOnlineStatusForDevice(String deviceId, String state) {
        mLock.lock();
        try {
            if (TextUtils.isEmpty(deviceId)) {
                Logger.e("deviceId is null ");
                return false;
            }
            if (CollectionUtils.isEmpty(getCachedDeviceList())) {
                Logger.e("current local device list is empty. failed to update online status for device: " +
                        deviceId);
                return false;
            }
            // When the id is the current device, two events are posted on a change:
            // EventCurrentDeviceStatus and EventDeviceStatus. Other devices only get
            // EventDeviceStatus.
            if (getCurrentDevice() != null && deviceId.equals(getCurrentDeviceId())) {
                //判断是否是currentDevice
                boolean status = state.equals(getCurrentDevice().getState());
                if (!status) {
                    Logger.d("current Device id=" + deviceId + " status has update to :" + state);
                    updateCurrentDeviceState(state);
                    EventBus.getDefault().post(new EventCurrentDeviceStatus(deviceId, state.equals("online")));
                    EventBus.getDefault().post(new EventDeviceStatus(deviceId, state.equals("online")));
                }
                // The state is written again even when it did not change. The current device is
                // looked up anew on each call, so this write lands on whatever entry the cached
                // list holds now.
                updateCurrentDeviceState(state);//防止没有update
                // The battery is requested on every status report for a matched device, but
                // fetchBattery only acts when that device's state is "online".
                fetchBattery(getCurrentDevice());
                return true;
            } else {
                // This branch also handles the case where there is no current device at all.
                for (RKDevice rkDevice : getCachedDeviceList()) {
                    if (deviceId.equals(rkDevice.getId())) {
                        Logger.i("device match: " + deviceId);
                        boolean oldStatus = state.equals(rkDevice.getState());
                        if (!oldStatus) {
                            rkDevice.setState(state);
                            EventBus.getDefault().post(new EventDeviceStatus(deviceId, state.equals("online")));
                            Logger.i("device: " + deviceId + " online status has been updated to: " + state);
                        }
                        fetchBattery(rkDevice);
                        return true;
                    }
                }
            }
            Logger.i("device: " + deviceId + " is not found");
            return false;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Starts a battery request through DeviceInfoHelper only for devices whose state is exactly
     * "online". Nothing is returned here, and the result is handled by that helper.
     */
    public void fetchBattery(RKDevice rkDevice) {
        if ("online".equals(rkDevice.getState())) {
            deviceInfo().getBattery(rkDevice.getId());
        }
    }

    /**
     * Same lookup as getCachedDevice without logging the id. It logs a warning only when the list
     * is empty, not when there is no match.
     */
    public RKDevice getDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        if (CollectionUtils.isEmpty(getCachedDeviceList())) {
            Logger.w("Not have a device by the deviceId.");
            return null;
        }
        for (RKDevice device : getCachedDeviceList()) {
            if (deviceId.equals(device.getId())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Returns an empty string rather than null when no current device is found, so callers can
     * pass the result on as a type id.
     */
    public String getCurrentDeviceType() {
        RKDevice currentDevice = getCurrentDevice();
        if (currentDevice == null) {
            return "";
        }
        return currentDevice.getDevice_type_id();
    }

    /**
     * Falls back to the selection saved in storage when the memory id is empty and keeps what it
     * read. If storage also has nothing, the next call tries storage again.
     */
    public String getCurrentDeviceId() {
        String id = mCurrentDeviceIdAtom.get();
        if (TextUtils.isEmpty(id)) {
            id = RKStorageCenter.device().getSelectDeviceId();
            mCurrentDeviceIdAtom.getAndSet(id);
        }
        return id;
    }

    /**
     * Matches by id against the cached list, calling equals on the current id, so a current id has
     * to be available. Returns null when the current id is not in the list.
     */
    public RKDevice getCurrentDevice() {
        List<RKDevice> localDeviceList = getCachedDeviceList();
        for (RKDevice rkDevice : localDeviceList) {
            if (getCurrentDeviceId().equals(rkDevice.getId())) {
                return rkDevice;
            }
        }
        return null;
    }

    /**
     * Removes the first entry with this id, persists the list and posts "deviceDelete" even when
     * no entry matched. If devices remain and the current one is gone, the first remaining device
     * becomes current. Example: current is b and the list is [a,b]; removing b makes a current.
     */
    public void removeDeviceFromCachedDeviceList(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.i("given deviceId to remove is invalid");
            return;
        }
        List<RKDevice> cachedDeviceList = getCachedDeviceList();
        for (RKDevice rkDevice : cachedDeviceList) {
            if (deviceId.equals(rkDevice.getId())) {
                cachedDeviceList.remove(rkDevice);
                break;
            }
        }
        RKStorageCenter.device().saveCacheDeviceList(cachedDeviceList);
        EventBus.getDefault().post(new EventDeviceListChange("deviceDelete"));
        if (CollectionUtils.isNotEmpty(cachedDeviceList)) {
            if (getCurrentDevice() == null) {
                Logger.d("remove device same as cuurentDevice =" + deviceId + " so updateCurrent device");
                setCurrentDevice(cachedDeviceList.get(0));
            }
        }
    }


    /**
     * A non-null device sets the in-memory id and saves the device to storage. Null deletes the
     * stored user selection but leaves the in-memory id, which release clears separately.
     */
    private void setCacheCurrentDevice(RKDevice currentDevice) {
        if (currentDevice != null) {
            mCurrentDeviceIdAtom.getAndSet(currentDevice.getId());
            RKStorageCenter.device().saveDevice(currentDevice);
        } else {
            RKStorageCenter.device().deleteSelectDeviceByUser();
        }
    }

    /**
     * Expects a current device to exist. The only caller is the branch of
     * updateOnlineStatusForDevice that has already checked this.
     */
    private void updateCurrentDeviceState(String state) {
        RKDevice currentDevice = getCurrentDevice();
        currentDevice.setState(state);
    }

    /**
     * 修改主设备，同时写入缓存
     */
    public void setCurrentDevice(RKDevice currentDevice) {
        String selectedDeviceId = currentDevice.getId();
        Logger.d("The selectedDeviceId: " + selectedDeviceId);
        if (TextUtils.isEmpty(selectedDeviceId)) {
            Logger.e("selectedDeviceId deviceId is null");
            return;
        }
        List<RKDevice> cachedDeviceList = getCachedDeviceList();
        if (CollectionUtils.isEmpty(cachedDeviceList) || !cachedDeviceList.contains(currentDevice)) {
            Logger.i("the given device is not included. ignore");
            return;
        }
        Logger.d("currentDevice ==" + currentDevice.getId());
        boolean isCurrentDeviceChange = false;
        String id = mCurrentDeviceIdAtom.get();
        if (!TextUtils.isEmpty(id)
                && !id.equals(selectedDeviceId)) {//比较两次设置的DeviceId是否相等
            isCurrentDeviceChange = true;
        }
        setCacheCurrentDevice(currentDevice);
        if (isCurrentDeviceChange) {
            EventBus.getDefault().post(new EventCurrentDeviceChange(getCurrentDeviceId()));
        }
    }

    /**
     * 获取设备缓存列表
     * <p>
     * 默认为内存缓存数据，如果为空，从本地存储获取，并尝试从远程更新一次。
     */
    public List<RKDevice> getCachedDeviceList() {
        Logger.d("get cached devices list.");
        // An empty memory list counts as a cache miss every time, so each such call reloads from
        // storage and asks for a refresh, which the two-minute gate limits. A null list from
        // storage is returned as an empty list.
        List<RKDevice> list = mLocalDeviceListAtom.get();
        if (CollectionUtils.isEmpty(list)) {
            list = RKStorageCenter.device().getCacheDeviceList();
            mLocalDeviceListAtom.getAndSet(list);
            updateCacheDeviceList();
        }
        return list == null ? Collections.<RKDevice>emptyList() : list;
    }

    /**
     * @return 距离上一次更新是否超过时间间隔
     */
    private synchronized static boolean isCanUpdate() {
        Long updateTime = System.currentTimeMillis();
        Long preUpdateTime = lastUpdateTimeAtom.get();
        Logger.d("The updateTime: " + updateTime + " ;PreUpdateTime: " + preUpdateTime);
        boolean isCanUpdate = updateTime - preUpdateTime > UPDATE_TIME_INTERVAL;
        if (isCanUpdate) {
            lastUpdateTimeAtom.set(updateTime);
        }
        Logger.d("This is can update network?  " + isCanUpdate);
        return isCanUpdate;
    }

    /**
     * Memory and storage are written together so a later cold start reads the same list.
     */
    private void setCachedDeviceList(List<RKDevice> deviceList) {
        Logger.d("Set to the devices list.");
        mLocalDeviceListAtom.getAndSet(deviceList);
        RKStorageCenter.device().saveCacheDeviceList(deviceList);
    }

    /**
     * Does nothing if the list, after a possible storage reload, is already empty. Otherwise it
     * removes the stored selection, stores an empty list and posts "deviceClear".
     */
    private void clearCachedDeviceList() {
        if (CollectionUtils.isEmpty(getCachedDeviceList())) {
            Logger.i("local device list is already empty. no need to clear");
            return;
        }

        setCacheCurrentDevice(null);
        setCachedDeviceList(Collections.<RKDevice>emptyList());
        EventBus.getDefault().post(new EventDeviceListChange("deviceClear"));
    }


    /**
     * The local count is taken before the merge and compared with the remote count. Example: 3
     * local and 3 remote devices with one swapped posts no list-change event. Each remote id still
     * gets an EventCacheDeviceInfoChange.
     */
    private void updateCachedDeviceList(List<RKDevice> remoteDeviceList) {
        mLock.lock();
        try {
            int localDeviceCount = getCachedDeviceList().size();
            if (CollectionUtils.isEmpty(remoteDeviceList)) {
                clearCachedDeviceList();
                return;
            }
            //填充设备类型信息，并保留本地已有的在线状态和电量
            for (RKDevice rkDevice : remoteDeviceList) {
                updateDeviceTypeInfo(rkDevice);//本地只做设备type的映射
                String qualerixId = rkDevice.getId();
                // The inner loop still sees the old cached list, because setCachedDeviceList runs
                // only after this loop. That is how a device keeps the state and battery reported
                // earlier through the status path. Remote entries with no local match keep their
                // own values.
                for (RKDevice localDevice : getCachedDeviceList()) {
                    if (qualerixId.equals(localDevice.getId())) {
                        rkDevice.setState(localDevice.getState());
                        rkDevice.setBattery(localDevice.getBattery());
                        break;
                    }
                }
            }
            // The remote list object becomes the cache itself and is stored as well.
            setCachedDeviceList(remoteDeviceList);
            if (localDeviceCount != remoteDeviceList.size()) {
                EventBus.getDefault().post(new EventDeviceListChange("deviceAllChange"));
            }
            for (RKDevice rkDevice : remoteDeviceList) {
                EventBus.getDefault().post(new EventCacheDeviceInfoChange(rkDevice.getId()));
            }
            // Runs after the new list is cached, because decideSetCurrentDevice and
            // setCurrentDevice check devices against getCachedDeviceList.
            decideSetCurrentDevice(remoteDeviceList);
        } finally {
            mLock.unlock();
            // The channel status check runs after the lock is released and also on the early
            // return for an empty remote list.
            channel().checkAllDeviceStatus();
        }
    }

    /**
     * 填充DeviceTypeInfo
     */
    public void updateDeviceTypeInfo(RKDevice rkDevice) {
        if (rkDevice == null) {
            return;
        }
        List<DeviceTypeInfoBean> deviceTypeInfoList = RKAppServerManager.deviceType().getDeviceTypeInfoList();
        if (CollectionUtils.isEmpty(deviceTypeInfoList)) {
            return;
        }
        for (DeviceTypeInfoBean deviceTypeInfo : deviceTypeInfoList) {
            String deviceTypeId = deviceTypeInfo.getTypeId();
            if (!TextUtils.isEmpty(deviceTypeId) && deviceTypeId.equals(rkDevice.getDevice_type_id())) {
                rkDevice.setTypeInfo(deviceTypeInfo.getTypeName());
                break;
            }
        }
    }

    //选择合适的设备为主设备
    private void decideSetCurrentDevice(List<RKDevice> remoteDeviceList) {
        if (CollectionUtils.isEmpty(remoteDeviceList)) {
            return;
        }
        if (getCurrentDevice() != null && remoteDeviceList.contains(getCurrentDevice())) {
            Logger.d("Has been set current device.");
            return;
        }
        String selectDeviceId = RKStorageCenter.device().getSelectDeviceId();
        if (getCurrentDevice() == null && TextUtils.isEmpty(selectDeviceId)) {
            setCurrentDevice(getCachedDeviceList().get(0));
            return;
        }
        if (TextUtils.isEmpty(selectDeviceId)) {
            setCurrentDevice(getCachedDeviceList().get(0));
            return;
        }
        for (RKDevice device : getCachedDeviceList()) {
            String deviceId = device.getId();
            if (deviceId.equals(selectDeviceId)) {
                setCurrentDevice(device);
                return;
            }
        }
        setCurrentDevice(getCachedDeviceList().get(0));
    }

    /**
     * Answers from the per-device cache when it holds a non-empty list. Otherwise it sends a
     * signed musicHomeList request with configVersion and version 3.0.0, and callbacks arrive on
     * the UI thread. An empty current id fails at once with "-1".
     */
    public void getDeviceDefaultSkillList(final IGetDeviceDefaultSkillListCallback callback) {
        final String currentDeviceId = getCurrentDeviceId();
        if (TextUtils.isEmpty(currentDeviceId)) {
            callback.onGetDefaultSkillListFailed("-1", "currentDeviceId empty");
            return;
        }
        List<InternalAppBean> skillList = defaultDeviceSkillMap.get(currentDeviceId);
        if (!CollectionUtils.isEmpty(skillList)) {
            callback.onGetDefaultSkillListSuccess(skillList);
            return;
        }
        String requestJson = new CloudRequestHelper.Builder().setIntent("musicHomeList").addCommonParams()
                .addBusinessParam("configVersion", "3.0.0").build().sign()
                .toJsonStr();
        Logger.d("getDeviceDefaultSkillList requestJson = " + requestJson);
        ((PostRequest) ((PostRequest) HttpRequest.post().url(RKEnvManager.app().getAllInUrl()))
                .param("version", "3.0.0")).jsonStr(requestJson).callbackOnUiThread().build()
                .enqueue(InternalAppBean.class, new HttpCallback() {
            @Override
            public void onSucceed(Object result) {
                parseDefaultSkillList((List<InternalAppBean>) result);
            }

            public void parseDefaultSkillList(List<InternalAppBean> skillResultBeanList) {
                Logger.d("getDeviceDefaultSkillList success, data = " + skillResultBeanList);
                callback.onGetDefaultSkillListSuccess(skillResultBeanList);
                // The callback fires before caching. The list is cached only while the current
                // device id still equals the id used for the request.
                if (currentDeviceId.equals(getCurrentDeviceId())) {
                    setDefaultDeviceSource(skillResultBeanList);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.d("getDeviceDefaultSkillList failed, errorCode = " + errorCode + ", errorMsg = " +
                        errorMsg);
                callback.onGetDefaultSkillListFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Stores under the id that is current now. Empty results are not stored, so the next call
     * sends a new request.
     */
    private void setDefaultDeviceSource(List<InternalAppBean> skillResultBeanList) {
        if (CollectionUtils.isEmpty(skillResultBeanList)) {
            return;
        }
        defaultDeviceSkillMap.put(getCurrentDeviceId(), skillResultBeanList);
    }

    /**
     * Looks first for a cached skill flagged as default, then falls back to
     * getDeviceDefaultSkillList. If the cached list has no flagged entry, that fallback answers
     * from the same cache. checkDeviceDefaultSkill then returns null, so success is reported with
     * null.
     */
    public void getDefaultDeviceSource(final IGetDefaultDeviceSkillCallback callback) {
        String currentDeviceId = getCurrentDeviceId();
        if (TextUtils.isEmpty(currentDeviceId)) {
            callback.onGetDefaultDeviceSkillFailed("-1", "currentDeviceId empty");
            return;
        }
        List<InternalAppBean> skillResultBeanList = defaultDeviceSkillMap.get(currentDeviceId);
        InternalAppBean DeviceSource = checkDeviceDefaultSkill(skillResultBeanList);
        if (DeviceSource != null) {
            callback.onGetDefaultDeviceSkillSuccess(DeviceSource);
            return;
        }
        getDeviceDefaultSkillList(new IGetDeviceDefaultSkillListCallback() {
            @Override
            public void onGetDefaultSkillListSuccess(List<InternalAppBean> result) {
                if (CollectionUtils.isEmpty(result)) {
                    callback.onGetDefaultDeviceSkillFailed("-1", "skill list is empty");
                    return;
                }
                InternalAppBean skillBean = checkDeviceDefaultSkill(result);
                callback.onGetDefaultDeviceSkillSuccess(skillBean);
            }

            @Override
            public void onGetDefaultSkillListFailed(String errorCode, String errorMessage) {
                callback.onGetDefaultDeviceSkillFailed(errorCode, errorMessage);
            }
        });

    }

    /**
     * Returns the first non-null entry with isDefaultSource set, or null when the list is empty or
     * nothing is flagged.
     */
    private InternalAppBean checkDeviceDefaultSkill(List<InternalAppBean> skillResultBeanList) {

        if (CollectionUtils.isEmpty(skillResultBeanList)) {
            return null;
        }
        for (InternalAppBean skillResultBean : skillResultBeanList) {
            if (skillResultBean == null) {
                continue;
            }
            if (skillResultBean.isDefaultSource()) {
                return skillResultBean;
            }
        }
        return null;
    }

    /**
     * The id is captured once, so the reply is cached under the device that was current when the
     * call started. domainId is compared with equals and cannot be null. A cached entry with a
     * matching domain id is delivered synchronously without a network call.
     */
    public void getDefaultSkillByTypeAndDomain(final String domainId, final IGetDefaultSkillByDomainCallback
            callback) {
        final String deviceId = getCurrentDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            callback.onGetDefaultSkillByDomainFailed("-1", "currentDeviceId empty");
            return;
        }
        List<DomainInfoBean> list = devicesDefaultSkillMap.get(deviceId);
        if (!CollectionUtils.isEmpty(list)) {
            for (DomainInfoBean e : list) {
                DomainBean domain = e.getDomain();
                if (domain == null) {
                    continue;
                }
                if (domainId.equals(domain.getDomainId())) {
                    callback.onGetDefaultSkillByDomainSuccess(e);
                    return;
                }
            }
        }
        DeviceSkillApi.getDefaultSkillByTypeAndDomain(domainId, deviceId, getCurrentDeviceType(), new
                IGetDefaultSkillCallback() {
                    @Override
                    public void onGetDefaultSkillSuccess(List<DomainInfoBean> domainInfoBeanList) {
                        // One UI-thread callback is posted: a success for the first entry whose
                        // domain matches, otherwise a failure. The results are merged into the
                        // cache after the callback is posted.
                        DomainInfoBean found = null;
                        for (DomainInfoBean e : domainInfoBeanList) {
                            DomainBean domain = e.getDomain();
                            if (domain == null) {
                                continue;
                            }
                            if (domainId.equals(domain.getDomainId())) {
                                found = e;
                                break;
                            }
                        }
                        final DomainInfoBean result = found;
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    callback.onGetDefaultSkillByDomainSuccess(result);
                                } else {
                                    callback.onGetDefaultSkillByDomainFailed("-1", "not found " +
                                            "domainInfo");
                                }
                            }
                        });
                        Logger.e("--------------------------------");
                        // The whole reply is merged, not just the matching entry, so later lookups
                        // for other domains on this device can be served from the cache.
                        doCacheDomainInfo(deviceId, domainInfoBeanList);
                    }

                    @Override
                    public void onGetDefaultSkillFailed(final String errorCode, final String errorMsg) {
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onGetDefaultSkillByDomainFailed(errorCode, errorMsg);
                            }
                        });
                    }
                });
    }


    /**
     * If the device has no entry, the incoming list itself is stored; if the entry is empty,
     * everything is appended. Otherwise only entries whose non-empty domain id is not cached yet
     * are added, and existing entries are kept rather than replaced. Example: cache [music] and
     * incoming [music', news] gives [music, news].
     */
    private void doCacheDomainInfo(String deviceId, List<DomainInfoBean> list) {
        if (TextUtils.isEmpty(deviceId) || CollectionUtils.isEmpty(list)) {
            return;
        }
        List<DomainInfoBean> cacheList = devicesDefaultSkillMap.get(deviceId);
        if (cacheList == null) {
            devicesDefaultSkillMap.put(deviceId, list);
        } else {
            if (cacheList.size() == 0) {
                cacheList.addAll(list);
            } else {
                for (DomainInfoBean infoBean : list) {
                    DomainBean domain = infoBean.getDomain();
                    if (domain == null) {
                        continue;
                    }
                    String domainId = domain.getDomainId();
                    if (TextUtils.isEmpty(domainId)) {
                        continue;
                    }
                    boolean hasFoundDomainId = false;
                    for (DomainInfoBean temp : cacheList) {
                        DomainBean domain1 = temp.getDomain();
                        if (domain1 == null) {
                            continue;
                        }
                        String domainId1 = domain1.getDomainId();
                        if (TextUtils.isEmpty(domainId1)) {
                            continue;
                        }
                        if (domainId.equals(domainId1)) {
                            hasFoundDomainId = true;
                        }
                    }
                    if (!hasFoundDomainId) {
                        Logger.d("new domainInfo found so cache domainId=" + infoBean.getDomain().getDomainId());
                        cacheList.add(infoBean);
                    }
                }
            }
        }
    }


    /**
     * On success the caller is notified first, then the cached skill list for the device id
     * captured at call time is updated. The entry whose app id equals defaultSkillId is marked
     * default and every other non-null entry is unmarked. domainId only appears in the log.
     */
    public void setDefaultSkill(final String domainId, final String defaultSkillId, final
    ISetDefaultSkillCallback callback) {
        final String currentDeviceId = getCurrentDeviceId();
        DeviceSkillApi.setDefaultSkill(currentDeviceId, getCurrentDeviceType(), domainId, defaultSkillId, new
                ISetDefaultSkillCallback() {
                    @Override
                    public void onSetDomainInfoSuccess() {
                        callback.onSetDomainInfoSuccess();
                        List<InternalAppBean> skillResultBeanList = defaultDeviceSkillMap.get(currentDeviceId);
                        if (CollectionUtils.isEmpty(skillResultBeanList)) {
                            return;
                        }
                        for (InternalAppBean e : skillResultBeanList) {
                            if (e == null) {
                                continue;
                            }
                            if (defaultSkillId.equals(e.getAppId())) {
                                Logger.d("setDefaultSkill success update cache defaultSkill domainId=" +
                                        domainId + " ;defaultSkillId=" + defaultSkillId);
                                e.setDefaultSource(true);
                            } else {
                                e.setDefaultSource(false);
                            }
                        }
                    }

                    @Override
                    public void onSetDomainInfoFailed(String errorCode, String errorMsg) {
                        callback.onSetDomainInfoFailed(errorCode, errorMsg);
                    }
                });

    }

    /**
     * Tri-state answer: null means unknown. When both the native and cloud results are known,
     * either being true is enough. When only one is known, that one decides. Example: native false
     * and cloud true gives true; native false and cloud unknown gives false.
     */
    public Boolean isCurrentDeviceSupport(InternalAppBean skillResultBean) {
        if (skillResultBean == null) {
            return null;
        }
        Boolean support = isCurrentDeviceSupport(skillResultBean.getNativeAppId());
        Boolean supportCloud = isCurrentDeviceSupport(skillResultBean.getCloudAppId());
        if (support == null && supportCloud == null) {
            return null;
        } else if (support != null && supportCloud != null) {
            return support || supportCloud;
        } else if (support == null) {
            return supportCloud;
        } else {
            return support;
        }
    }

    /**
     * Null when the app id is empty or no type list is cached for it. Otherwise it is true if any
     * non-empty entry, trimmed, equals the current device type, and false if none does.
     */
    private Boolean isCurrentDeviceSupport(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        List<String> supportDeviceTypeList = supportDeviceTypeMap.get(appId);
        if (CollectionUtils.isEmpty(supportDeviceTypeList)) {
            return null;
        }
        String currentDeviceType = getCurrentDeviceType();
        for (String deviceType : supportDeviceTypeList) {
            if (TextUtils.isEmpty(deviceType)) {
                continue;
            }
            if (deviceType.trim().equals(currentDeviceType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing for an empty key or a key that already has a stored list, even an empty one. A
     * failed request stores nothing, so a later call retries.
     */
    public void getSupportDeviceType(final String deviceType) {
        if (TextUtils.isEmpty(deviceType)) {
            return;
        }
        if (supportDeviceTypeMap.get(deviceType) != null) {
            return;
        }
        DeviceSkillApi.getSupportDeviceType(deviceType, new IGetSupportDeviceTypeCallback() {
            @Override
            public void onGetSupportDeviceTypeSucceed(List<String> supportDeviceTypes) {
                supportDeviceTypeMap.put(deviceType, supportDeviceTypes);
            }

            @Override
            public void onGetSupportDeviceTypeFailed(String errorCode, String errorMsg) {

            }
        });

    }
}
