package com.qualerix.mobile.lib.entity.event.channel;

/**
 * A device sent a "login" message. The builder method for the sender is named form.
 */
public class EventLogin {

    private String from;
    private String text;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private EventLogin result;

        public Builder() {
            result = new EventLogin();
        }

        public Builder form(String from) {
            result.from = from;
            return this;
        }

        public Builder text(String text) {
            result.text = text;
            return this;
        }

        public EventLogin build() {
            return result;
        }
    }
}
