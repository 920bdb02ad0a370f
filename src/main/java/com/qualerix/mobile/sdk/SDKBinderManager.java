/*
 * Provides device pairing over Bluetooth by forwarding calls to the binder library: adapter state,
 * scanning, connecting, sending bind data, reading a device's Wi-Fi list and releasing the
 * connection. Before each bind, the logged-in user's id is stamped into the caller's bind data.
 * Scans, connects and sends each record an analytics event after the request is issued. It also
 * owns a single Alexa helper, which alexa() returns.
 */
package com.qualerix.mobile.sdk;

import android.text.TextUtils;

import com.qualerix.mobile.binder.lib.RKBinderManager;
import com.qualerix.mobile.binder.lib.bluetooth.BTAdapterHolder;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTConnectCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTScanCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTStateChangeListener;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBinderCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IGetWifiListCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.glass.mobileapp.lib.entity.bean.DeviceBinderData;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.sdk.callback.SDKGetWifiListCallBack;
import com.qualerix.mobile.sdk.ut.SDKUTCenter;

import java.util.List;

/**
 * 配网相关的操作
 */

public final class SDKBinderManager {


    /**
     * Created in the constructor. alexa() recreates it if it is ever null.
     */
    private SDKBinderAlexaHelper alexaHelper;


    SDKBinderManager() {
        alexaHelper = new SDKBinderAlexaHelper();
    }


    /**
     * 获取 Alexa 配网辅助类
     *
     * @return {@link SDKBinderAlexaHelper}
     */
    public SDKBinderAlexaHelper alexa() {
        // Lazy fallback, so alexa() never returns null.
        if (alexaHelper == null) {
            alexaHelper = new SDKBinderAlexaHelper();
        }
        return alexaHelper;
    }


    /**
     * 获取蓝牙状态
     *
     * @return 蓝牙打开/关闭状态
     */
    public boolean getBTStatus() {
        // Reads the adapter state synchronously; unlike most methods here, it takes no callback.
        return BTAdapterHolder.getInstance().getBTStatus();
    }


    /**
     * 注册蓝牙状态监听
     *
     * @param iBTStateChangeListener 蓝牙状态改变监听
     */
    public void registerBTStateChangeListener(IBTStateChangeListener iBTStateChangeListener) {
        RKBinderManager.getInstance().registerBTStateChangeListener(iBTStateChangeListener);
    }


    /**
     * 蓝牙按名称扫描
     *
     * @param name             蓝牙名称
     * @param iBTScanCallBack 扫描结果回调
     */
    public void startBTScan(String name, IBTScanCallBack iBTScanCallBack) {
        // The analytics event records the requested name after the scan starts.
        RKBinderManager.btScanner().startBTScan(name, iBTScanCallBack);
        SDKUTCenter.binderBleScan(name);
    }


    /**
     * 蓝牙按多个名称扫描
     *
     * @param names            多个蓝牙名称
     * @param iBTScanCallBack 扫描结果回调
     */
    public void startBTScan(String[] names, IBTScanCallBack iBTScanCallBack) {
        RKBinderManager.btScanner().startBTScan(names, iBTScanCallBack);

        // Names are joined with no separator for the analytics event. For example, {"A1","B2"}
        // becomes "A1B2".
        StringBuilder stringBuilder = new StringBuilder();
        for (String name : names) {
            stringBuilder.append(name);
        }
        SDKUTCenter.binderBleScan(stringBuilder.toString());
    }


    /**
     * 停止蓝牙扫描
     */
    public void stopBTScan() {
        // Stops scanning only; stopBTScanAndClearList also clears the list of devices found so
        // far.
        RKBinderManager.btScanner().stopBTScan();
    }


    /**
     * 停止蓝牙扫描，并清空扫描到的蓝牙列表
     */
    public void stopBTScanAndClearList() {
        RKBinderManager.btScanner().stopBTScanAndClearList();
    }

    /**
     * 连接蓝牙
     *
     * @param mac              蓝牙 MAC 地址
     * @param iBTConnectCallBack 回调
     */
    public void connectBT(String mac, IBTConnectCallBack iBTConnectCallBack) {
        // The connect request is issued first, and the analytics event records the MAC right after
        // it.
        RKBinderManager.btMirror().connect(mac, iBTConnectCallBack);
        SDKUTCenter.binderBleConnect(mac);
    }


    /**
     * 发送绑定数据
     *
     * @param deviceBinderData 发送的绑定数据
     * @param iBinderCallBack  回调
     */
    public void sendBTBinderData(DeviceBinderData deviceBinderData, IBinderCallBack iBinderCallBack) {
        // Mutates the caller's object. The U field is overwritten only when a user is logged in;
        // otherwise whatever the caller set is kept.
        String userId = RKAccountCenter.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            deviceBinderData.setU(userId);
        }
        // Binds without a MAC address, unlike the overload below.
        RKBinderManager.getInstance().bind(deviceBinderData, iBinderCallBack);
        // Records the S, P and B fields of the data as sent, after the bind request.
        SDKUTCenter.binderBleSendData(deviceBinderData.getS(), deviceBinderData.getP(), deviceBinderData.getB());
    }


    /**
     * 向某台蓝牙发送绑定数据
     *
     * @param mac             蓝牙 MAC 地址
     * @param deviceBinderData 发送的绑定数据
     * @param iBinderCallBack  回调
     */
    public void sendBTBinderData(String mac, DeviceBinderData deviceBinderData, IBinderCallBack iBinderCallBack) {

        // Same user-id stamping as the overload without a MAC.
        String userId = RKAccountCenter.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            deviceBinderData.setU(userId);
        }
        // Binds to the device with this MAC address.
        RKBinderManager.getInstance().bind(mac, deviceBinderData, iBinderCallBack);
        SDKUTCenter.binderBleSendData(deviceBinderData.getS(), deviceBinderData.getP(), deviceBinderData.getB());
    }


    /**
     * 获取连接设备的 Wi-Fi 列表
     *
     * @param iGetWifiListCallBack 回调
     */
    public void getDeviceWifiList(final SDKGetWifiListCallBack iGetWifiListCallBack) {
        // An adapter passes both outcomes through unchanged, converting the library callback into
        // the SDK callback type.
        RKBinderManager.getInstance().getWifiList(new IGetWifiListCallBack() {

            @Override
            public void onGetSuccess(BTDeviceBean btDeviceBean, List<WifiBean> list) {
                iGetWifiListCallBack.onGetSuccess(btDeviceBean, list);
            }


            @Override
            public void onGetFailed(BTDeviceBean btDeviceBean, BleException bleException) {
                iGetWifiListCallBack.onGetFailed(btDeviceBean, bleException);
            }
        });
    }


    /**
     * 获取某台设备的 Wi-Fi 列表
     *
     * @param mac                  某台设备的 MAC 地址
     * @param iGetWifiListCallBack 回调
     */
    public void getDeviceWifiList(String mac, final SDKGetWifiListCallBack iGetWifiListCallBack) {
        // Same adapter as above, but the list is requested from the device with this MAC address.
        RKBinderManager.getInstance().getWifiList(mac, new IGetWifiListCallBack() {

            @Override
            public void onGetSuccess(BTDeviceBean btDeviceBean, List<WifiBean> list) {
                iGetWifiListCallBack.onGetSuccess(btDeviceBean, list);
            }


            @Override
            public void onGetFailed(BTDeviceBean btDeviceBean, BleException bleException) {
                iGetWifiListCallBack.onGetFailed(btDeviceBean, bleException);
            }
        });
    }


    /**
     * 释放蓝牙连接
     */
    public void releaseBT() {
        // Releases the Bluetooth connection through the binder manager.
        RKBinderManager.getInstance().releaseBT();
    }

}
