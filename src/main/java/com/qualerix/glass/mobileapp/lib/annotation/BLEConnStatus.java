/*
 * Three string values for a Bluetooth link's connection state: connecting, connected and
 * disconnect.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BLEConnStatus {
    String CONNECTING = "connecting";
    String CONNECTED = "connected";
    String DISCONNECT = "disconnect";
}
