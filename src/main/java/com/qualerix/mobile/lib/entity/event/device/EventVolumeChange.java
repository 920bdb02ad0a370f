/*
 * Carries one Volume event: sender, receiver, the VolumeTemplate and the event name, all set
 * through Builder and read through the four getters. There are no setters, so after build the only
 * way to change a field is through the Builder that made it, which still points at the same
 * instance.
 */
package com.qualerix.mobile.lib.entity.event.device;

import com.qualerix.mobile.lib.entity.bean.channel.VolumeTemplate;

/**
 * A "Volume" event from a device.
 */
public class EventVolumeChange {

    private String from;
    private String to;
    private VolumeTemplate volumeTemplate;
    private String event;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public VolumeTemplate getVolumeTemplate() {
        return volumeTemplate;
    }

    public String getEvent() {
        return event;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private EventVolumeChange result;

        public Builder() {
            result = new EventVolumeChange();
        }

        public Builder from(String from) {
            result.from = from;
            return this;
        }

        public Builder to(String to) {
            result.to = to;
            return this;
        }

        public Builder volumeTemplate(VolumeTemplate volumeTemplate) {
            result.volumeTemplate = volumeTemplate;
            return this;
        }

        public Builder event(String event) {
            result.event = event;
            return this;
        }

        /**
         * Returns the instance, not a copy; any field never set stays null.
         */
        public EventVolumeChange build() {
            return result;
        }
    }
}
