package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Compatibility info of a device in the device list.
 */
public class DeviceCompat extends BaseBean {
}
