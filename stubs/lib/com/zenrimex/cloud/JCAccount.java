/*
 * Stand-in for the RTC SDK's account (user status queries) (com.zenrimex.cloud, not served):
 * created and destroyed by the app, which queries no status.
 */
package com.zenrimex.cloud;

public class JCAccount {

    public static JCAccount create(JCAccountCallback callback) {
        return new JCAccount();
    }

    public static void destroy() {
    }
}
