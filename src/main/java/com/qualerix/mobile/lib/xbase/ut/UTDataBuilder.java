/*
 * Fills one UTRequestData through its setters, one chained call per member, and hands back that
 * same object. The SDK-side members, such as timestamp, userId and the key1/value1 slots, are
 * never set here, so events built this way carry only the app's fields.
 */
package com.qualerix.mobile.lib.xbase.ut;

import com.qualerix.mobile.lib.xbase.ut.bean.UTRequestData;

/**
 * Builds one app usage event for RKUTCenter: its id, its name and up to five fields in the slots
 * k0/v0 .. k4/v4; create(type) also names the event's type.
 */
public class UTDataBuilder {

    private final UTRequestData data = new UTRequestData();

    private UTDataBuilder() {
    }

    /**
     * The type stays unset. create(type) is the only entry that sets it, before any other call can
     * run.
     */
    public static UTDataBuilder create() {
        return new UTDataBuilder();
    }

    public static UTDataBuilder create(String type) {
        UTDataBuilder builder = new UTDataBuilder();
        builder.data.setType(type);
        return builder;
    }

    public UTDataBuilder eventId(String eventId) {
        data.setEventId(eventId);
        return this;
    }

    public UTDataBuilder eventName(String eventName) {
        data.setEventName(eventName);
        return this;
    }

    public UTDataBuilder k0(String k0) {
        data.setK0(k0);
        return this;
    }

    public UTDataBuilder v0(String v0) {
        data.setV0(v0);
        return this;
    }

    public UTDataBuilder k1(String k1) {
        data.setK1(k1);
        return this;
    }

    public UTDataBuilder v1(String v1) {
        data.setV1(v1);
        return this;
    }

    public UTDataBuilder k2(String k2) {
        data.setK2(k2);
        return this;
    }

    public UTDataBuilder v2(String v2) {
        data.setV2(v2);
        return this;
    }

    public UTDataBuilder k3(String k3) {
        data.setK3(k3);
        return this;
    }

    public UTDataBuilder v3(String v3) {
        data.setV3(v3);
        return this;
    }

    public UTDataBuilder k4(String k4) {
        data.setK4(k4);
        return this;
    }

    public UTDataBuilder v4(String v4) {
        data.setV4(v4);
        return this;
    }

    /**
     * Returns the builder's own object, not a copy. Setter calls made on the builder after build
     * still change the event already handed out, and calling build twice yields the same instance.
     */
    public UTRequestData build() {
        return data;
    }
}
