/*
 * Carries a volume change: the volume template, the event name and the from and to values. Each is
 * set only through the builder. Getters cover the template, the event and from.
 */
package com.qualerix.mobile.sdk.event;

import com.qualerix.mobile.lib.entity.bean.channel.VolumeTemplate;

/**
 * A volume change re-posted by SDKEventDispatcher.
 */
public class SDKVolumeChange {

    private VolumeTemplate volumeTemplate;
    private String event;
    private String from;
    private String to;

    public VolumeTemplate getVolumeTemplate() {
        return volumeTemplate;
    }

    public String getEvent() {
        return event;
    }

    public String getFrom() {
        return from;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final SDKVolumeChange sdkVolumeChange = new SDKVolumeChange();

        /**
         * Stored as the reference passed in, so later changes to the template show through
         * getVolumeTemplate.
         */
        public Builder volumeTemplate(VolumeTemplate volumeTemplate) {
            sdkVolumeChange.volumeTemplate = volumeTemplate;
            return this;
        }

        public Builder event(String event) {
            sdkVolumeChange.event = event;
            return this;
        }

        public Builder from(String from) {
            sdkVolumeChange.from = from;
            return this;
        }

        public Builder to(String to) {
            sdkVolumeChange.to = to;
            return this;
        }

        /**
         * Returns the builder's own instance. A second build gives the same object, and builder
         * calls made after build still change it.
         */
        public SDKVolumeChange build() {
            return sdkVolumeChange;
        }
    }
}
