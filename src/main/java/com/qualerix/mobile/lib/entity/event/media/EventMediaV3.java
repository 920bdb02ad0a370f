/*
 * Describes one media event from a device: sender, receiver, app id, event name, version string
 * and play template. Builder writes every field into the instance it created. The template alone
 * also has a public setter, so it can be swapped after build. There is no static builder() method
 * here, so callers construct the Builder with new.
 */
package com.qualerix.mobile.lib.entity.event.media;

import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;

/**
 * A media event (version 3) of a device: the app, the event name ("ON_PLAYING", ...) and the play
 * template.
 */
public class EventMediaV3 {

    private String from;
    private String to;
    private String appid;
    private String event;
    private String version;
    private MediaEventTemplate templateBean;

    public String getFrom() {
        return from;
    }

    public String getAppid() {
        return appid;
    }

    public String getEvent() {
        return event;
    }

    public String getVersion() {
        return version;
    }

    public MediaEventTemplate getTemplateBean() {
        return templateBean;
    }

    /**
     * Replaces the template on an already built event; the other fields keep the values they were
     * built with.
     */
    public void setTemplateBean(MediaEventTemplate templateBean) {
        this.templateBean = templateBean;
    }

    public static class Builder {
        private EventMediaV3 result;

        public Builder() {
            result = new EventMediaV3();
        }

        public Builder from(String from) {
            result.from = from;
            return this;
        }

        public Builder to(String to) {
            result.to = to;
            return this;
        }

        public Builder appid(String appid) {
            result.appid = appid;
            return this;
        }

        public Builder event(String event) {
            result.event = event;
            return this;
        }

        public Builder version(String version) {
            result.version = version;
            return this;
        }

        /**
         * Named template rather than templateBean, yet it sets the same field that setTemplateBean
         * writes.
         */
        public Builder template(MediaEventTemplate templateBean) {
            result.templateBean = templateBean;
            return this;
        }

        public EventMediaV3 build() {
            return result;
        }
    }
}
