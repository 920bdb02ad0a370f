package com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent;

import com.zenrimex.cloud.JCMessageChannelItem;

/**
 * A chat message this side sent (its state changed) or received.
 */
public class JCMessageEvent {

    public final boolean isSender;
    public final JCMessageChannelItem item;

    public JCMessageEvent(boolean isSender, JCMessageChannelItem item) {
        this.isSender = isSender;
        this.item = item;
    }
}
