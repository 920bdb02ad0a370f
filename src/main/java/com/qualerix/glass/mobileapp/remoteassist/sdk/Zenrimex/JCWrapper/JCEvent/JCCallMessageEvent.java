package com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent;

import com.zenrimex.cloud.JCCallItem;

/**
 * A message the other end of a call sent: its type (e.g. DATA_TYPE_DOODLE) and content.
 */
public class JCCallMessageEvent extends JCEvent {

    public final String type;
    public final String content;
    public final JCCallItem item;

    public JCCallMessageEvent(String type, String content, JCCallItem item) {
        super(EventType.CALL_MESSAGE_RECEIVED);
        this.type = type;
        this.content = content;
        this.item = item;
    }
}
