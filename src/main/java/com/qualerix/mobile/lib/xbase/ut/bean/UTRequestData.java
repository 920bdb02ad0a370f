/*
 * Holds one usage event for upload inside a UTRequest. Two shapes share the class: app events are
 * written through its public setters, and SDK events through the nested builder, which assigns the
 * fields directly because those members have no setters. The class has no getters, so its content
 * is read only through serialization.
 */
package com.qualerix.mobile.lib.xbase.ut.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * One usage event as the collector takes it. The app's events (UTDataBuilder) carry an id, a name
 * and up to five fields in the slots k0/v0 .. k4/v4; the SDK's events (builder()) carry the phone,
 * app and user they come from, an id, a description and up to three fields key1/value1 ..
 * key3/value3. Unset members are left out of the JSON.
 */
public class UTRequestData extends BaseBean {

    /**
     * Set through setType only. The nested builder has no method for it, so SDK events leave it
     * unset.
     */
    private String type;
    /**
     * The one member both shapes share: setEventId and Builder.eventId write this same field.
     */
    private String eventId;
    private String eventName;
    private String k0;
    private String v0;
    private String k1;
    private String v1;
    private String k2;
    private String v2;
    private String k3;
    private String v3;
    private String k4;
    private String v4;
    private String osVersion;
    private String operationId;
    /**
     * Boxed, like dataType, so an event built without a time stays null instead of carrying 0.
     */
    private Long timestamp;
    private String imei;
    private String appKey;
    private String userId;
    private String sdkVersion;
    private String packageName;
    private Integer dataType;
    private String deviceId;
    private String deviceTypeId;
    private String eventDesc;
    private String key1;
    private String value1;
    private String key2;
    private String value2;
    private String key3;
    private String value3;

    public void setType(String type) {
        this.type = type;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setK0(String k0) {
        this.k0 = k0;
    }

    public void setV0(String v0) {
        this.v0 = v0;
    }

    public void setK1(String k1) {
        this.k1 = k1;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    public void setK2(String k2) {
        this.k2 = k2;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }

    public void setK3(String k3) {
        this.k3 = k3;
    }

    public void setV3(String v3) {
        this.v3 = v3;
    }

    public void setK4(String k4) {
        this.k4 = k4;
    }

    public void setV4(String v4) {
        this.v4 = v4;
    }

    /**
     * Each call starts a new, empty event. Nothing is filled in by default: an SDK event has only
     * the members its caller chains.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final UTRequestData data = new UTRequestData();

        public Builder osVersion(String osVersion) {
            data.osVersion = osVersion;
            return this;
        }

        public Builder operationId(String operationId) {
            data.operationId = operationId;
            return this;
        }

        /**
         * Takes a primitive long and boxes it. Once this is called, the builder offers no way back
         * to null. Passing 0 stores 0, not an absent time.
         */
        public Builder timestamp(long timestamp) {
            data.timestamp = timestamp;
            return this;
        }

        public Builder imei(String imei) {
            data.imei = imei;
            return this;
        }

        public Builder appKey(String appKey) {
            data.appKey = appKey;
            return this;
        }

        public Builder userId(String userId) {
            data.userId = userId;
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            data.sdkVersion = sdkVersion;
            return this;
        }

        public Builder packageName(String packageName) {
            data.packageName = packageName;
            return this;
        }

        /**
         * Same as timestamp: the int is boxed, and the builder cannot reset it to null.
         */
        public Builder dataType(int dataType) {
            data.dataType = dataType;
            return this;
        }

        public Builder deviceId(String deviceId) {
            data.deviceId = deviceId;
            return this;
        }

        public Builder deviceTypeId(String deviceTypeId) {
            data.deviceTypeId = deviceTypeId;
            return this;
        }

        public Builder eventId(String eventId) {
            data.eventId = eventId;
            return this;
        }

        public Builder eventDesc(String eventDesc) {
            data.eventDesc = eventDesc;
            return this;
        }

        public Builder key1(String key1) {
            data.key1 = key1;
            return this;
        }

        public Builder value1(String value1) {
            data.value1 = value1;
            return this;
        }

        public Builder key2(String key2) {
            data.key2 = key2;
            return this;
        }

        public Builder value2(String value2) {
            data.value2 = value2;
            return this;
        }

        public Builder key3(String key3) {
            data.key3 = key3;
            return this;
        }

        public Builder value3(String value3) {
            data.value3 = value3;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy. Further builder calls still change it,
         * and a second build gives the same object.
         */
        public UTRequestData build() {
            return data;
        }
    }
}
