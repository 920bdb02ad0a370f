package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * The text of an "event" message: the event name, its type ("Media", "Volume", "Bluetooth"), the
 * template JSON, and for media the app id and version.
 */
public class EventMsgBean extends BaseBean {

    private String event;
    private String type;
    private String template;
    private String appid;
    private String version;

    public String getEvent() {
        return event;
    }

    public String getType() {
        return type;
    }

    public String getTemplate() {
        return template;
    }

    public String getAppid() {
        return appid;
    }

    public String getVersion() {
        return version;
    }
}
