package com.qualerix.mobile.lib.entity.bean.media.cloud;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Playback control state of a template: "PLAYING", "PAUSED" or "STOPPED", and the like and loop
 * flags.
 */
public class MediaPlayControlInfo extends BaseBean {

    private String state;
    private boolean like;
    private boolean loop;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
