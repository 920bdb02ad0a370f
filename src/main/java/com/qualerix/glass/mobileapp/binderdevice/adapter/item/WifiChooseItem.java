/*
 * Turns one scanned network into a row model: its SSID, a signal icon chosen from the RSSI, and
 * whether the network is secured. The caller supplies the current-connection flag, and getData
 * returns the source bean.
 */
package com.qualerix.glass.mobileapp.binderdevice.adapter.item;

import com.qualerix.glass.mobileapp.binderdevice.R;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;

public class WifiChooseItem {
    public String mSSID;
    public boolean mIsLock;
    public int mLevelIcon;

    private WifiBean mData;

    private boolean isCurrentConnectWifi = false;

    public WifiChooseItem(WifiBean data, boolean isCurrentWifi) {
        mData = data;
        isCurrentConnectWifi = isCurrentWifi;
        mSSID = mData.getSsid();
        setWifiLevelIcon();
        setWifiLockIcon();
    }

    private void setWifiLevelIcon() {
        if (mData == null) {
            mLevelIcon = R.drawable.binder_wifi_level1;
            return;
        }
        int rssi = mData.getLevel();
        // RSSI in dBm. At or above -70 (e.g. -60) shows level3, and below it (e.g. -78 or -90)
        // shows level1.
        if (rssi >= -70) {
            mLevelIcon = R.drawable.binder_wifi_level3;
        } else {
            mLevelIcon = R.drawable.binder_wifi_level1;
        }
    }

    private void setWifiLockIcon() {
        // Null capabilities, or capabilities naming any security such as "[WPA2-PSK-CCMP][ESS]",
        // count as locked; only an empty string or a bare "[ESS]" means an open network.
        if (mData.getCapabilities() != null && (mData.getCapabilities().equals("") || mData.getCapabilities().equals("[ESS]"))) {
            mIsLock = false;
        } else {
            mIsLock = true;
        }
    }

    public WifiBean getData() {
        return mData;
    }
}
