/*
 * Stand-in for the RTC SDK's groups (com.zenrimex.cloud, not served): created and destroyed by the
 * app, which makes no group.
 */
package com.zenrimex.cloud;

public class JCGroup {

    public static JCGroup create(JCClient client, JCGroupCallback callback) {
        return new JCGroup();
    }

    public static void destroy() {
    }
}
