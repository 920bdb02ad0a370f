package com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent;

/**
 * What the RTC SDK tells the app, posted on EventBus by RASDKManager: its type, and for a call that
 * went, the reason.
 */
public class JCEvent {

    public enum EventType {
        LOGOUT,
        CLIENT_STATE_CHANGE,
        CALL_ADD,
        CALL_UI,
        CALL_UPDATE,
        CALL_REMOVE,
        CALL_MESSAGE_RECEIVED
    }

    private final EventType mEventType;
    private int mReason;

    public JCEvent(EventType eventType) {
        mEventType = eventType;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public int getReason() {
        return mReason;
    }

    public JCEvent setReason(int reason) {
        mReason = reason;
        return this;
    }
}
