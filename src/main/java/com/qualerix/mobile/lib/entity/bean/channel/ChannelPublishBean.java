package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * A message to publish to one device on the device channel: the device id, the action (the
 * message's topic) and the data (its text).
 */
public class ChannelPublishBean extends BaseBean {

    private String deviceId;
    private String action;
    private String data;

    public String getDeviceId() {
        return deviceId;
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private ChannelPublishBean bean;

        public Builder() {
            bean = new ChannelPublishBean();
        }

        public Builder deviceId(String deviceId) {
            bean.deviceId = deviceId;
            return this;
        }

        public Builder action(String action) {
            bean.action = action;
            return this;
        }

        public Builder data(String data) {
            bean.data = data;
            return this;
        }

        public ChannelPublishBean build() {
            return bean;
        }
    }
}
