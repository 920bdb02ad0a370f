/*
 * String states for a channel: idle, connecting, wait and complete, kept only in source.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ChannelStatus {
    String IDLE = "idle";
    String CONNECTING = "connecting";
    String WAIT = "wait";
    String COMPLETE = "complete";
}
