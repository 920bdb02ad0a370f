/*
 * Sender, receiver and status text are set through Builder; from and status have getters, to has
 * none. Status is kept as the raw string, so checking for the done value is a text comparison, not
 * a numeric one.
 */
package com.qualerix.mobile.lib.entity.event.device;

/**
 * A device reported a settings reset; status is the text it sent ("0" when done).
 */
public class EventDeviceReset {

    private String from;
    private String to;
    private String status;

    public String getFrom() {
        return from;
    }

    public String getStatus() {
        return status;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private EventDeviceReset result;

        public Builder() {
            result = new EventDeviceReset();
        }

        public Builder from(String from) {
            result.from = from;
            return this;
        }

        public Builder to(String to) {
            result.to = to;
            return this;
        }

        public Builder status(String status) {
            result.status = status;
            return this;
        }

        /**
         * Returns the instance made in the Builder constructor, not a copy.
         */
        public EventDeviceReset build() {
            return result;
        }
    }
}
