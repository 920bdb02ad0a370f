/*
 * Holds a device's alarm list together with its theme id and name. Builder fills every field; from
 * alone also has a setter, so the sender can be set after the object is built or parsed. topic is
 * an int, so an unset theme reads 0, while unset strings and the list read null.
 */
package com.qualerix.mobile.lib.entity.event.skill;

import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;

import java.util.List;

/**
 * The alarm list of a device with its theme. Also the reply body of the cloud alarm query.
 */
public class EventAlarmBean {

    private String from;
    private int topic;
    private String topicName;
    private List<AlarmContentBean> alarmList;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getTopic() {
        return topic;
    }

    public String getTopicName() {
        return topicName;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this event.
     */
    public List<AlarmContentBean> getAlarmList() {
        return alarmList;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private EventAlarmBean result;

        public Builder() {
            result = new EventAlarmBean();
        }

        public Builder from(String from) {
            result.from = from;
            return this;
        }

        public Builder topic(int topic) {
            result.topic = topic;
            return this;
        }

        public Builder topicName(String topicName) {
            result.topicName = topicName;
            return this;
        }

        /**
         * Keeps the given list reference; no copy is made and null is accepted.
         */
        public Builder alarmList(List<AlarmContentBean> alarmList) {
            result.alarmList = alarmList;
            return this;
        }

        public EventAlarmBean build() {
            return result;
        }
    }
}
