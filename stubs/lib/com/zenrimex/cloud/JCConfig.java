/*
 * Stand-in for the RTC SDK's configuration (com.zenrimex.cloud, not served): created and destroyed
 * (destory, as RASDKManager calls it) by the app.
 */
package com.zenrimex.cloud;

public class JCConfig {

    public static JCConfig create() {
        return new JCConfig();
    }

    public static void destory() {
    }
}
