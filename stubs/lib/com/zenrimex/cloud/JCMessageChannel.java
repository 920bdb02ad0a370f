/*
 * Stand-in for the RTC SDK's message channel (chat) (com.zenrimex.cloud, not served): created and
 * destroyed by the app, which sends no chat message.
 */
package com.zenrimex.cloud;

public class JCMessageChannel {

    public static JCMessageChannel create(JCClient client, JCMessageChannelCallback callback) {
        return new JCMessageChannel();
    }

    public static void destroy() {
    }
}
