package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Battery state a device reports on "get_battery".
 */
public class DeviceBattery extends BaseBean {

    private int percent;

    public int getPercent() {
        return percent;
    }
}
