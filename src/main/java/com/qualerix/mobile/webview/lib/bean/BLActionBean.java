package com.qualerix.mobile.webview.lib.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * One item of a BroadLink page's navigation bar: its type (e.g. "TEXT"), the text it shows and the
 * event it fires (e.g. "exitCurrent").
 */
public class BLActionBean extends BaseBean {

    private String type;
    private String text;
    private String content;
    private String eventName;

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public String getEventName() {
        return eventName;
    }
}
