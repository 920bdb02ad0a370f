package com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent;

/**
 * A message received in a conference: its type, content and sender.
 */
public class JCConfMessageEvent {

    public final String type;
    public final String content;
    public final String fromUserId;

    public JCConfMessageEvent(String type, String content, String fromUserId) {
        this.type = type;
        this.content = content;
        this.fromUserId = fromUserId;
    }
}
