/*
 * Records the sender, receiver and reply text of a device answer; only from has a getter, so to
 * and text are stored but not readable from this class.
 */
package com.qualerix.mobile.lib.entity.event.channel;

/**
 * A device answered on the "version" topic, so it is online.
 */
public class EventDevicePong {

    private String from;
    private String to;
    private String text;

    public String getFrom() {
        return from;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private EventDevicePong result;

        public Builder() {
            result = new EventDevicePong();
        }

        public Builder from(String from) {
            result.from = from;
            return this;
        }

        public Builder to(String to) {
            result.to = to;
            return this;
        }

        public Builder text(String text) {
            result.text = text;
            return this;
        }

        /**
         * Returns the instance filled by the chained calls; calling the same setter twice keeps
         * the last value.
         */
        public EventDevicePong build() {
            return result;
        }
    }
}
