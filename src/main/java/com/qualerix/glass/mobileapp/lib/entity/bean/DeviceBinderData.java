/*
 * Data holder for a Wi-Fi binding payload that is turned into JSON by BaseBean's Gson helpers,
 * which use the field names as keys, so renaming a field changes the payload. The Builder puts the
 * user id, SSID, BSSID and password into U, S, B and P, and build() stamps D with the current date
 * as text. uniqueId, timestamp and wifiReconnect are set only through their setters.
 */
package com.qualerix.glass.mobileapp.lib.entity.bean;

import java.util.Date;

public class DeviceBinderData extends BaseBean {

    /**
     * These preset values are non-null, so Gson writes them into every payload unless a setter
     * changes them.
     */
    private String TYPE = "WIFI";
    private String FILD = "SYS";
    
    private String U;
    private String uniqueId;
    private long timestamp;
    private String S;
    private String B;
    private String P;
    private boolean wifiReconnect;

    /**
     * Set only by build(), using Date.toString() text in the default time zone.
     */
    private String D;

    public String getB() {
        return B;
    }

    public void setB(String B) {
        this.B = B;
    }

    public String getFILD() {
        return FILD;
    }

    public void setFILD(String FILD) {
        this.FILD = FILD;
    }

    public String getP() {
        return P;
    }

    public void setP(String P) {
        this.P = P;
    }

    public String getS() {
        return S;
    }

    public void setS(String S) {
        this.S = S;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getU() {
        return U;
    }

    public void setU(String U) {
        this.U = U;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isWifiReconnect() {
        return wifiReconnect;
    }

    public void setWifiReconnect(boolean wifiReconnect) {
        this.wifiReconnect = wifiReconnect;
    }

    public String getD() {
        return D;
    }

    public void setD(String D) {
        this.D = D;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each Builder wraps a single instance, and build() returns that same object, so setting
     * values on the builder after build() changes the object already returned.
     */
    public static class Builder {
        private DeviceBinderData data;

        public Builder() {
            data = new DeviceBinderData();
        }

        public Builder userId(String userId) {
            data.U = userId;
            return this;
        }

        public Builder wifiSsid(String ssid) {
            data.S = ssid;
            return this;
        }

        public Builder wifiBssid(String bssid) {
            data.B = bssid;
            return this;
        }

        public Builder wifiPwd(String pwd) {
            data.P = pwd;
            return this;
        }

        /**
         * Each call restamps D with the current time.
         */
        public DeviceBinderData build() {
            data.D = new Date().toString();
            return data;
        }
    }

}
