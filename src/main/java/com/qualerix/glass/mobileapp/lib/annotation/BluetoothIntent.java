/*
 * String keys for Bluetooth commands sent as intents; BLEAction copies these values, so changing
 * one here changes the matching action too.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention only; the strings are compile-time constants and are inlined where used.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BluetoothIntent {
    /**
     * 查询蓝牙状态  将需要发送到手机界面
     */
    String QUERY_STATUS = "bluetooth_status";

    /**
     * 开启蓝牙
     */
    String OPEN_BLUETOOTH = "bluetooth_broadcast";

    /**
     * 关闭蓝牙
     */
    String CLOSE_BLUETOOTH = "bluetooth_disconnect";

    /**
     * 重新查找
     */
    String DISCOVERY = "bluetooth_discovery";

    /**
     * 连接
     */
    String CONNECT_DEVICE = "connect_devices";
    /**
     * 断开连接
     */
    String DISCONNECT_DEVICE = "disconnect_devices";
}
