package com.qualerix.mobile.binder.lib.bluetooth.callBack;

/**
 * 蓝牙开关状态监听，由 RKBinderManager.registerBTStateChangeListener 交给 BTAdapterHolder: told when
 * the phone's Bluetooth is switched on or off.
 */
public interface IBTStateChangeListener {

    void onBTStateChanged(boolean isOpen);
}
