/*
 * Carries one channel message: the receiving and sending devices, the message and request ids, the
 * topic, the text and an expiry time. Only the source device, topic and text have getters. The
 * builder writes every field directly and returns its own instance from build.
 */
package com.qualerix.mobile.sdk.event;

import com.qualerix.mobile.lib.entity.bean.channel.ChannelDeviceBean;

/**
 * A channel message re-posted by SDKEventDispatcher, so that SDK users subscribe to SDK types only.
 */
public class SDKChannelMessage {

    private ChannelDeviceBean receiveDevice;
    private ChannelDeviceBean sourceDevice;
    private String messageId;
    private String reqId;
    private String topic;
    private String text;
    /**
     * A primitive long, so a message built without expireTime carries 0.
     */
    private long expireTime;

    public ChannelDeviceBean getSourceDevice() {
        return sourceDevice;
    }

    public String getTopic() {
        return topic;
    }

    public String getText() {
        return text;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final SDKChannelMessage sdkChannelMessage = new SDKChannelMessage();

        /**
         * Both device beans are stored as the reference passed in, not copied. Later changes to
         * either bean show through the message.
         */
        public Builder receiveDevice(ChannelDeviceBean receiveDevice) {
            sdkChannelMessage.receiveDevice = receiveDevice;
            return this;
        }

        public Builder sourceDevice(ChannelDeviceBean sourceDevice) {
            sdkChannelMessage.sourceDevice = sourceDevice;
            return this;
        }

        public Builder messageId(String messageId) {
            sdkChannelMessage.messageId = messageId;
            return this;
        }

        public Builder reqId(String reqId) {
            sdkChannelMessage.reqId = reqId;
            return this;
        }

        public Builder topic(String topic) {
            sdkChannelMessage.topic = topic;
            return this;
        }

        public Builder text(String text) {
            sdkChannelMessage.text = text;
            return this;
        }

        public Builder expireTime(long expireTime) {
            sdkChannelMessage.expireTime = expireTime;
            return this;
        }

        /**
         * Returns the builder's own object, not a copy. Calling build twice gives the same
         * message, and later builder calls still change it.
         */
        public SDKChannelMessage build() {
            return sdkChannelMessage;
        }
    }
}
