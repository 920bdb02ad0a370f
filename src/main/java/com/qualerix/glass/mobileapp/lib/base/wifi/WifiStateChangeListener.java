/*
 * Callback that receives true when Wi-Fi is enabled and false when it is disabled.
 */
package com.qualerix.glass.mobileapp.lib.base.wifi;

public interface WifiStateChangeListener {
    void onChange(boolean openState);
}
