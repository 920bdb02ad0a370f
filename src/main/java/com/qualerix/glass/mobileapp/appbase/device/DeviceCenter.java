/*
 * Keeps one shared record of which device the app works with, using the mobile SDK's current
 * device and the status computed by DeviceStatusService. init() seeds mDeviceStatus from the SDK,
 * starts an asynchronous device-list lookup and binds the service. The ServiceConnection stores
 * the binder, which getDeviceStatus, isInSameLan and updateDeviceStatus use once it is connected.
 * uninit() undoes the bind and should follow init(). A device counts as current only when its type
 * id passes isAvailableDevice, and the string getters return "" when there is none.
 */
package com.qualerix.glass.mobileapp.appbase.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.qualerix.glass.mobileapp.appbase.QualerixConstant;
import com.qualerix.glass.mobileapp.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;

import java.util.List;

/**
 * @Description 设备中心
 */

public class DeviceCenter {

    /**
     * Created lazily by getInstance(); the constructor is private, so this is the only instance.
     */
    private static DeviceCenter mInstance;
    /**
     * Holds the last known status, using the values listed at getDeviceStatus; it stays "unbinder"
     * until init() or the service sets it.
     */
    private String mDeviceStatus = "unbinder";//初始默认为未绑定

    /**
     * Set in onServiceConnected and cleared on disconnect or uninit(); callers copy it to a local
     * first so the null check and the call use the same reference.
     */
    private DeviceStatusService.DeviceServiceBinder mBinder;

    /**
     * True from init() until uninit(), so unbindService is only called after bindService.
     */
    private boolean mBound;

    private DeviceCenter() {
    }

    /**
     * Double-checked creation: the class lock is taken only while no instance exists yet.
     */
    public static DeviceCenter getInstance() {
        if (mInstance == null) {
            synchronized (DeviceCenter.class) {
                if (mInstance == null) {
                    mInstance = new DeviceCenter();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        // Example: a bound, online device gives "online_not_lan", because LAN reachability is only
        // known after the service's HTTP check.
        if (getCurrentDevice() != null) {
            if (isOnline()) {
                mDeviceStatus = "online_not_lan";
            } else {
                mDeviceStatus = "offline";
            }
        } else {
            mDeviceStatus = "unbinder";
        }

        // Runs in the background and is not awaited, so the status set above reflects whatever
        // device the SDK already held.
        checkBindDevice();

        // BIND_AUTO_CREATE creates the service if needed; its onBind then starts the repeating
        // status check.
        Intent bindIntent = new Intent(BaseLibrary.getInstance().getContext(),
                DeviceStatusService.class);
        BaseLibrary.getInstance().getContext().bindService(bindIntent, mConnection, Context
                .BIND_AUTO_CREATE);
        mBound = true;

    }

    /**
     * Unbinds whenever init() bound, connected or not. mBinder is cleared here too because
     * onServiceDisconnected is not called for a voluntary unbind.
     */
    public void uninit() {
        if (mBound) {
            BaseLibrary.getInstance().getContext().unbindService(mConnection);
            mBound = false;
        }
        mBinder = null;
    }

    /**
     * unbinder 未绑定
     * offline 绑定但不在线
     * online_not_lan 绑定但不同局域网
     * online_lan 同局域网
     */
    public String getDeviceStatus() {
        DeviceStatusService.DeviceServiceBinder binder = mBinder;
        if (binder != null) {
            String currentDeviceStatus = binder.getCurrentBinder();
            // The service reports "unknow" until its first check finishes; keeping the cached
            // value means early callers get init()'s estimate instead.
            if (!"unknow".equalsIgnoreCase(currentDeviceStatus)) {//未初始化是unknow
                mDeviceStatus = currentDeviceStatus;
            }
        }
        Logger.e("QualerixHttp: DeviceCenter getDeviceStatus =" + mDeviceStatus);
        return mDeviceStatus;
    }

    public void openHttp() {

    }

    /**
     * Runs a check at once on the calling thread, which includes a blocking HTTP request; it does
     * nothing before the service connects.
     */
    public void updateDeviceStatus() {
        DeviceStatusService.DeviceServiceBinder binder = mBinder;
        if (binder != null) {
            binder.updateDeviceStatus();
        }
    }

    /**
     * Returns null both when the SDK has no device and when its type id is not accepted, so every
     * getter below treats an unaccepted device as none.
     */
    public SDKDevice getCurrentDevice() {
        SDKDevice device = QualerixMobileSDK.device.getCurrentDevice();
        if (device == null) {
            return null;
        } else {
            if (isAvailableDevice(device.getDevice_type_id())) {
                return device;
            }
            return null;
        }
    }

    /**
     * Matches against two fixed type ids; the argument must be non-null because equals is called
     * on it.
     */
    public boolean isAvailableDevice(String device_type_id) {
        return device_type_id.equals("87EB530938A74472BF1A954EFB218EB3")
                || device_type_id.equals("913F55C800824008960EFEACC66B14CD");
    }

    /**
     * The empty result matters: DeviceStatusService calls openHttp when this is empty, even when
     * the status is "online_lan".
     */
    public String getLanIp() {
        SDKDevice sdkDevice = getCurrentDevice();
        if (null == sdkDevice) {
            return "";
        } else {
            return sdkDevice.getLan_ip();
        }
    }

    /**
     * Ignores a null or empty ip so that a known address is not blanked; otherwise it sets the ip
     * on the device object returned by getCurrentDevice.
     */
    public void setLanIp(String ip) {
        SDKDevice sdkDevice = getCurrentDevice();
        if (null != sdkDevice && !TextUtils.isEmpty(ip)) {
            sdkDevice.setLan_ip(ip);
        }
    }

    public String getPublicIp() {
        SDKDevice sdkDevice = getCurrentDevice();
        if (null == sdkDevice) {
            return "";
        } else {
            return sdkDevice.getIp();
        }
    }

    public boolean isOnline() {
        SDKDevice sdkDevice = getCurrentDevice();
        if ((sdkDevice != null && sdkDevice.isOnline())) {
            return true;
        } else {
            // This logs on every offline call, including each periodic check from the service.
            Logger.e("QualerixHttp: " + "device.isOffline");
            return false;
        }
    }

    /**
     * Needs both the SDK's online flag and the service's latest status of "online_lan"; it returns
     * false while the service is not connected.
     */
    public boolean isInSameLan() {
        SDKDevice sdkDevice = getCurrentDevice();
        if ((sdkDevice != null && sdkDevice.isOnline())) {
            DeviceStatusService.DeviceServiceBinder binder = mBinder;
            return (binder != null && "online_lan".equalsIgnoreCase(binder.getCurrentBinder()));
        } else {
            Logger.e("QualerixHttp: " + "device.isOffline");
            return false;
        }
    }

    public String getMac() {
        SDKDevice sdkDevice = getCurrentDevice();
        if (null == sdkDevice) {
            return "";
        } else {
            return sdkDevice.getMac();
        }
    }

    public String getOtaVersion() {
        SDKDevice sdkDevice = getCurrentDevice();
        if (null == sdkDevice) {
            return "";
        } else {
            return sdkDevice.getOta();
        }
    }

    public String getMasterId() {
        SDKDevice sdkDevice = getCurrentDevice();
        if (null == sdkDevice) {
            return "";
        } else {
            return sdkDevice.getMaster();
        }
    }

    /**
     * closeHttp uses this id as the message target.
     */
    public String getDeviceId() {
        SDKDevice sdkDevice = getCurrentDevice();
        if (null == sdkDevice) {
            return "";
        } else {
            return sdkDevice.getDeviceId();
        }
    }

    public String getDeviceTypeId() {
        SDKDevice sdkDevice = getCurrentDevice();
        if (null == sdkDevice) {
            return "";
        } else {
            return sdkDevice.getDevice_type_id();
        }
    }

    /**
     * The cast holds because DeviceStatusService.onBind returns its DeviceServiceBinder to this
     * same process.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mBinder = (DeviceStatusService.DeviceServiceBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBinder = null;
        }
    };

    /**
     * Sends "{http:off}" on the "http_server" topic to the current device; it is skipped when the
     * device is offline, and neither callback acts on the result.
     */
    public void closeHttp() {
        if (!getInstance().isOnline()) {
            return;
        }
        Logger.d("QualerixHttp: closeHttp-----------");

        //关闭mgw http 地址
        QualerixMobileSDK.vui.sendMessage(getInstance().getDeviceId(), "http_server", "{http:off}",
                new IChannelPublishCallback() {
                    @Override
                    public void onSucceed() {

                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    /**
     * On a pool thread, makes the first listed device with an accepted type id the SDK's current
     * device. For example, the list [other, accepted B, accepted C] picks B. An empty list or no
     * match leaves the current device unchanged, and a failure is only logged.
     */
    public void checkBindDevice() {

        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
            @Override
            public void run() {
                QualerixMobileSDK.device.getDeviceList(new SDKGetDeviceListCallback() {
                    @Override
                    public void onGetDeviceListSucceed(List<SDKDevice> devices) {
                        if (!CollectionUtils.isEmpty(devices)) {
                            for (SDKDevice dev : devices) {
                                if (isAvailableDevice(dev.getDevice_type_id())) {
                                    QualerixMobileSDK.device.setCurrentDevice(dev);
                                    Logger.d("QualerixHttp: "
                                            + "找到当前设备: dev.getLan_ip=" + dev.getLan_ip() + ", "
                                            + "HTTP_ADDRESS" + QualerixConstant.HTTP_ADDRESS);
                                    // Stopping here makes the first match win.
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onGetDeviceListFailed(String code, String msg) {
                        Logger.e("onGetDeviceListFailed errorCode=" + code + " errorMsg=" + msg);
                    }
                });
            }
        });
    }
}
