/*
 * Stand-in for the RTC SDK's client callback (com.zenrimex.cloud, not served).
 */
package com.zenrimex.cloud;

public interface JCClientCallback {

    void onLogin(boolean result, int reason);

    void onLogout(int reason);

    void onClientStateChange(int oldState, int newState);
}
