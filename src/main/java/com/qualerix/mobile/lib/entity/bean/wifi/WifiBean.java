package com.qualerix.mobile.lib.entity.bean.wifi;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * A Wi-Fi network: as the phone scans it, as a device lists it over Bluetooth, or as saved with
 * its password. level is the signal strength (RSSI) and frequency is in MHz.
 */
public class WifiBean extends BaseBean {

    private String ssid;
    private String bssid;
    private String pwd;
    private int level;
    private int frequency;
    private String capabilities;

    public WifiBean() {
    }

    public WifiBean(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getPwd() {
        return pwd;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }
}
