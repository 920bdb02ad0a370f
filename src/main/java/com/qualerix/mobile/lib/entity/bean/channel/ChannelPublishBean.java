package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * A message to publish to one device on the device channel: the device id, the topic and the
 * text.
 */
public class ChannelPublishBean extends BaseBean {

    private String deviceId;
    private String topic;
    private String text;

    public static a builder() {
        return new a();
    }

    /**
     * The builder. Callers use two sets of names for the same three fields: deviceId or b for the
     * device id, topic, action or c for the topic, text, data, content or d for the text; build or
     * a() returns the bean.
     */
    public static class a {
        private ChannelPublishBean bean;

        public a() {
            bean = new ChannelPublishBean();
        }

        public a deviceId(String deviceId) {
            bean.deviceId = deviceId;
            return this;
        }

        public a b(String deviceId) {
            return deviceId(deviceId);
        }

        public a topic(String topic) {
            bean.topic = topic;
            return this;
        }

        public a action(String action) {
            return topic(action);
        }

        public a c(String topic) {
            return topic(topic);
        }

        public a text(String text) {
            bean.text = text;
            return this;
        }

        public a data(String data) {
            return text(data);
        }

        public a content(String content) {
            return text(content);
        }

        public a d(String text) {
            return text(text);
        }

        public ChannelPublishBean build() {
            return bean;
        }

        public ChannelPublishBean a() {
            return build();
        }
    }
}
