package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * The latest launch screen ad ("/conf/launch_screen_ad/latest").
 */
public class LaunchAdBean extends BaseBean {

    private String name;
    private String imageUrl;
    private String linkUrl;
    /**
     * How long the ad is shown, in ms.
     */
    private int showTime;
    private boolean active;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public boolean isActive() {
        return active;
    }
}
