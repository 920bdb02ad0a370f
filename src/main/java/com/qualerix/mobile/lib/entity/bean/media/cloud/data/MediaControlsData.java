package com.qualerix.mobile.lib.entity.bean.media.cloud.data;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.List;

/**
 * Reply of a media control request: who it came from and went to, the app and the resulting
 * event, and the controls offered (kept as sent).
 */
public class MediaControlsData extends BaseBean {

    private String from;
    private String to;
    private String appId;
    private String event;
    private List<Object> controls;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getAppId() {
        return appId;
    }

    public String getEvent() {
        return event;
    }

    public List<Object> getControls() {
        return controls;
    }
}
