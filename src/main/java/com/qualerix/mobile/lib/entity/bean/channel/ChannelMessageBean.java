/*
 * Read-only holder for a message taken off the device channel: sender and receiver as
 * ChannelDeviceBean, message and request ids, topic, text and an expiry time.
 */
package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * A message received on the device channel: who sent it to whom, its topic and its text.
 */
public class ChannelMessageBean extends BaseBean {

    private ChannelDeviceBean sourceDevice;
    private ChannelDeviceBean reviceDevice;
    private String messageId;
    private String reqId;
    private String topic;
    private String text;
    /**
     * A primitive long, so it reads 0 when no value was given.
     */
    private long expireTime;

    public ChannelDeviceBean getSourceDevice() {
        return sourceDevice;
    }

    public ChannelDeviceBean getReviceDevice() {
        return reviceDevice;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getReqId() {
        return reqId;
    }

    public String getTopic() {
        return topic;
    }

    public String getText() {
        return text;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
