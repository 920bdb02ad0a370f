package com.qualerix.mobile.lib.entity.bean.device.customv2;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * One wakeup sound of the user: its id (set by the server on save) and its URL.
 */
public class WakeUpSoundBeanV2 extends BaseBean {

    private String wakeupId;
    private String wakeupUrl;

    public String getWakeupId() {
        return wakeupId;
    }

    public void setWakeupId(String wakeupId) {
        this.wakeupId = wakeupId;
    }

    public String getWakeupUrl() {
        return wakeupUrl;
    }

    public void setWakeupUrl(String wakeupUrl) {
        this.wakeupUrl = wakeupUrl;
    }
}
