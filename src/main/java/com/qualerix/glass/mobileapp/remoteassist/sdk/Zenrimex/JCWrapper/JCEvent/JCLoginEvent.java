package com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent;

/**
 * The RTC login's result, and the reason when it failed.
 */
public class JCLoginEvent {

    public final boolean result;
    public final int reason;

    public JCLoginEvent(boolean result, int reason) {
        this.result = result;
        this.reason = reason;
    }
}
