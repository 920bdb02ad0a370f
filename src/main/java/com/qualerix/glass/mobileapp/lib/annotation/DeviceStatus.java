/*
 * Device states as strings, separating offline, online on or off the LAN, UNBINDER and UNKNOWN.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DeviceStatus {
    String OFFLINE = "offline";
    String ONLINE_LAN = "online_lan";
    String ONLINE_NOT_LAN = "online_not_lan";
    String UNBINDER = "unbinder";
    String UNKNOWN = "unknow";
}
