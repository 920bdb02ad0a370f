package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Night mode of custom_config: start and end time and the action ("open" or "close").
 */
public class NightModeBean extends BaseBean {

    private String startTime;
    private String endTime;
    private String action;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAction() {
        return action;
    }
}
