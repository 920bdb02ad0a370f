/*
 * Bluetooth state names reported as strings. They cover the adapter turning on or off, a device
 * list refresh and its result, and connect, failed connect and disconnect events. Each value is
 * identical to its constant name.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BluetoothStatus {
    /**
     * 蓝牙已打开
     */
    String ON_OPENED = "ON_OPENED";
    /**
     * 蓝牙已关闭
     */
    String ON_CLOSED = "ON_CLOSED";
    /**
     * 正在刷新
     */
    String ON_REFRESH = "ON_REFRESH";
    /**
     * 刷新完毕
     * list 刷新完毕
     */
    String ON_DEVICE_LIST_CHANGE = "ON_DEVICE_LIST_CHANGE";
    /**
     * 已连接
     */
    String ON_CONNECTED = "ON_CONNECTED";
    /**
     * 连接失败
     */
    String ON_CONNECTED_FAILED = "ON_CONNECTED_FAILED";
    /**
     * 已断开连接
     */
    String ON_DISCONNECTED = "ON_DISCONNECTED";

}
