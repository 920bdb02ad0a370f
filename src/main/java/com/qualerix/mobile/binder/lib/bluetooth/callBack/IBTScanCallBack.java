package com.qualerix.mobile.binder.lib.bluetooth.callBack;

/**
 * 蓝牙扫描回调，由 SDKBinderManager.startBTScan 交给 BTScanner.startBTScan。
 * No code in the tree calls or overrides a method of it yet; BTScanner, which reports through it, is
 * not in the tree, so its methods are left to be added with BTScanner.
 */
public interface IBTScanCallBack {
}
