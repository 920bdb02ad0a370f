/*
 * Carries a media event: the app id, the event name, a version and the template. Each is set only
 * through the builder. Getters cover the app id, the event and the template.
 */
package com.qualerix.mobile.sdk.event;

import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;

/**
 * A media event re-posted by SDKEventDispatcher.
 */
public class SDKMediaEvent {

    private String appId;
    private String event;
    private String version;
    private MediaEventTemplate template;

    public String getAppId() {
        return appId;
    }

    public String getEvent() {
        return event;
    }

    public MediaEventTemplate getTemplate() {
        return template;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final SDKMediaEvent sdkMediaEvent = new SDKMediaEvent();

        public Builder appId(String appId) {
            sdkMediaEvent.appId = appId;
            return this;
        }

        public Builder event(String event) {
            sdkMediaEvent.event = event;
            return this;
        }

        public Builder version(String version) {
            sdkMediaEvent.version = version;
            return this;
        }

        /**
         * Stored as the reference passed in, so later changes to the template show through
         * getTemplate.
         */
        public Builder template(MediaEventTemplate template) {
            sdkMediaEvent.template = template;
            return this;
        }

        /**
         * Returns the builder's own instance. Builder calls made after build still change the
         * event.
         */
        public SDKMediaEvent build() {
            return sdkMediaEvent;
        }
    }
}
