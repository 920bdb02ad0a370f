package com.qualerix.mobile.binder.lib.bluetooth.callBack;

import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;

/**
 * 蓝牙扫描回调，由 SDKBinderManager.startBTScan 交给 BTScanner.startBTScan: each matching device
 * once, or why the scan could not run.
 */
public interface IBTScanCallBack {

    void onDeviceFound(BTDeviceBean btDeviceBean);

    void onScanFailed(BleException exception);
}
