package com.qualerix.mobile.lib.entity.bean.skill.cloud;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Reply of adding a cloud alarm: the id the server gave it.
 */
public class AlarmAddData extends BaseBean {

    private String alarmId;

    public String getAlarmId() {
        return alarmId;
    }
}
