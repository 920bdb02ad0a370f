/*
 * Holds a media event's play template: from, to and controlInfo can be read and replaced, while
 * the track item has no setter and is set through the Builder. The Builder fills one instance, and
 * build returns that same object rather than a copy.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud.template;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaPlayControlInfo;

/**
 * The play template of a media event: the track and its control state, with the device it came
 * from and the user it went to.
 */
public class MediaEventTemplate extends BaseBean {

    private String from;
    private String to;
    private MediaPlayControlInfo controlInfo;
    /**
     * getItem returns the stored MediaItem itself, not a copy, so changing its offset or speed
     * through that reference changes this template's track.
     */
    private MediaItem item;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public MediaPlayControlInfo getControlInfo() {
        return controlInfo;
    }

    public void setControlInfo(MediaPlayControlInfo controlInfo) {
        this.controlInfo = controlInfo;
    }

    public MediaItem getItem() {
        return item;
    }

    public static class Builder {
        private MediaEventTemplate template;

        public Builder() {
            template = new MediaEventTemplate();
        }

        public Builder mediaItem(MediaItem mediaItem) {
            template.item = mediaItem;
            return this;
        }

        public MediaEventTemplate build() {
            return template;
        }
    }
}
