/*
 * Plain holder for one SELECT_DEVICE row, filled either through setters, as SelectDeviceDao does
 * when reading, or through the Builder.
 */
package com.qualerix.mobile.lib.database.entity;

/**
 * The device a user selected, one row per user in the SELECT_DEVICE table.
 */
public class SelectDevice {

    private Long id;
    private String user;
    private String deviceId;
    private String qualerixNick;

    public static Builder builder() {
        return new Builder();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getQualerixNick() {
        return qualerixNick;
    }

    public void setQualerixNick(String qualerixNick) {
        this.qualerixNick = qualerixNick;
    }

    /**
     * The Builder sets no id, so a built object keeps id null and SelectDeviceDao's insert leaves
     * _id unbound for SQLite to assign.
     */
    public static class Builder {
        /**
         * Each Builder owns one bean, and build hands out that same instance, so setting more
         * values after build changes the object already returned.
         */
        private SelectDevice bean = new SelectDevice();

        public Builder user(String user) {
            bean.user = user;
            return this;
        }

        public Builder deviceId(String deviceId) {
            bean.deviceId = deviceId;
            return this;
        }

        public Builder qualerixNick(String qualerixNick) {
            bean.qualerixNick = qualerixNick;
            return this;
        }

        public SelectDevice build() {
            return bean;
        }
    }
}
