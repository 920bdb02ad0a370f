/*
 * Bluetooth actions as strings; most reuse BluetoothIntent values, so those actions equal the
 * matching intent strings.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BLEAction {
    /**
     * 查询蓝牙状态  将需要发送到手机界面
     */
    String QUERY_STATUS = BluetoothIntent.QUERY_STATUS;


    /**
     * The only action with its own value, not taken from BluetoothIntent.
     */
    String IDLE = "idle";
    /**
     * 开启蓝牙
     */
    String OPEN_BLUETOOTH = BluetoothIntent.OPEN_BLUETOOTH;

    /**
     * 关闭蓝牙
     */
    String CLOSE_BLUETOOTH = BluetoothIntent.CLOSE_BLUETOOTH;

    /**
     * 重新查找
     */
    String REFRESH = BluetoothIntent.DISCOVERY;

    /**
     * 连接
     */
    String CONNECT_DEVICE = BluetoothIntent.CONNECT_DEVICE;
    /**
     * 断开连接
     */
    String DISCONNECT_DEVICE = BluetoothIntent.DISCONNECT_DEVICE;
}
