/*
 * Sender and reminder list are set through Builder; only the list has a getter, so the sender is
 * stored but cannot be read from this class.
 */
package com.qualerix.mobile.lib.entity.event.skill;

import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;

import java.util.List;

/**
 * The reminder list of a device.
 */
public class EventRemindBean {

    private String from;
    private List<AlarmContentBean> remindList;

    /**
     * Returns the list as stored, or null if remindList was never called on the Builder.
     */
    public List<AlarmContentBean> getRemindList() {
        return remindList;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private EventRemindBean result;

        public Builder() {
            result = new EventRemindBean();
        }

        public Builder from(String from) {
            result.from = from;
            return this;
        }

        public Builder remindList(List<AlarmContentBean> remindList) {
            result.remindList = remindList;
            return this;
        }

        public EventRemindBean build() {
            return result;
        }
    }
}
