package com.qualerix.mobile.lib.entity.bean.skill.alarm;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Content of an alarm forward: the service domain (alarm or remind), the theme, and the list as
 * JSON text in info.
 */
public class AlarmResponseBean extends BaseBean {

    private String domain;
    private String info;
    private int topic;
    private String topicName;

    public String getDomain() {
        return domain;
    }

    public String getInfo() {
        return info;
    }

    public int getTopic() {
        return topic;
    }

    public String getTopicName() {
        return topicName;
    }
}
