package com.qualerix.mobile.lib.entity.bean.skill.alarm;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * An alarm theme: its id and name.
 */
public class AlarmTopic extends BaseBean {

    private int topicId;
    private String name;

    public int getTopicId() {
        return topicId;
    }

    public String getName() {
        return name;
    }
}
