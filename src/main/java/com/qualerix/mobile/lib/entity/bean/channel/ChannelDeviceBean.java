package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * One end of a channel message: the account and the device (with its type) it belongs to.
 */
public class ChannelDeviceBean extends BaseBean {

    private String accountId;
    private String deviceId;
    private String deviceTypeId;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * a(String) sets the account id, b the device id, c the device type id; a() builds.
     */
    public static class Builder {
        private ChannelDeviceBean bean;

        public Builder() {
            bean = new ChannelDeviceBean();
        }

        public Builder a(String accountId) {
            bean.accountId = accountId;
            return this;
        }

        public Builder b(String deviceId) {
            bean.deviceId = deviceId;
            return this;
        }

        public Builder c(String deviceTypeId) {
            bean.deviceTypeId = deviceTypeId;
            return this;
        }

        public ChannelDeviceBean a() {
            return bean;
        }
    }
}
