package com.qualerix.mobile.lib.xbase.device;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * One client of the account as the channel registry reports it: which device, and whether it is
 * connected to the channel now.
 */
public class ClientInfo extends BaseBean {

    private String accountId;
    private String deviceId;
    private String deviceTypeId;
    private boolean online;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public boolean isOnline() {
        return online;
    }
}
