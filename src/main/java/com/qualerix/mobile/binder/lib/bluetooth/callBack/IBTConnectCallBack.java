package com.qualerix.mobile.binder.lib.bluetooth.callBack;

/**
 * 蓝牙连接回调，由 SDKBinderManager.connectBT 交给 BTMirror.connect。
 * No code in the tree calls or overrides a method of it yet; BTMirror, which reports through it, is
 * not in the tree, so its methods are left to be added with BTMirror.
 */
public interface IBTConnectCallBack {
}
