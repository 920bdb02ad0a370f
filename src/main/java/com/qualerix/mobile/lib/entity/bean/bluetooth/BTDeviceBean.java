package com.qualerix.mobile.lib.entity.bean.bluetooth;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * The Bluetooth device a binder request went to: its name and address.
 */
public class BTDeviceBean extends BaseBean {

    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
