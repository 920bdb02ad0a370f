package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Template of a "Bluetooth" event, passed on whole with the Bluetooth event.
 */
public class BluetoothEventTemplate extends BaseBean {
}
