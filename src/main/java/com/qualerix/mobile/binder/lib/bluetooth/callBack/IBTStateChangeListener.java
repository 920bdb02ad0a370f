package com.qualerix.mobile.binder.lib.bluetooth.callBack;

/**
 * 蓝牙开关状态监听，由 RKBinderManager.registerBTStateChangeListener 交给 BTAdapterHolder。
 * No code in the tree calls or overrides a method of it yet; BTAdapterHolder, which reports through
 * it, is not in the tree, so its methods are left to be added with BTAdapterHolder.
 */
public interface IBTStateChangeListener {
}
