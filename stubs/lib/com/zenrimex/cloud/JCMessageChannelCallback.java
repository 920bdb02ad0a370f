/*
 * Stand-in for the RTC SDK's message channel callback (com.zenrimex.cloud, not served).
 */
package com.zenrimex.cloud;

public interface JCMessageChannelCallback {

    void onMessageSendUpdate(JCMessageChannelItem item);

    void onMessageRecv(JCMessageChannelItem item);
}
