package com.qualerix.mobile.binder.lib.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * A request sent to the device over bluetooth (protocol version 2): the topic, optionally the
 * vendor it is meant for, and the data, serialized as JSON.
 */
public class BdfRequestBean extends BaseBean {

    private String topic;
    private String vendor;
    private Object data;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BdfRequestBean bean = new BdfRequestBean();

        public Builder topic(String topic) {
            bean.topic = topic;
            return this;
        }

        public Builder vendor(String vendor) {
            bean.vendor = vendor;
            return this;
        }

        public Builder data(Object data) {
            bean.data = data;
            return this;
        }

        public String toJson() {
            return bean.toJson();
        }
    }
}
