/*
 * Stand-in for the RTC SDK's push (com.zenrimex.cloud, not served): created and destroyed by the
 * app (its push goes through MiPushClient).
 */
package com.zenrimex.cloud;

public class JCPush {

    public static JCPush create(JCClient client) {
        return new JCPush();
    }

    public static void destroy() {
    }
}
