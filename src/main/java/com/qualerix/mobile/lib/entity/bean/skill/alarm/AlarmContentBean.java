/*
 * Holds one alarm or reminder as plain fields: time parts, repeat rule, shown text, topic and a
 * free-form ext map. It is created through the Builder, which sets most fields and returns its
 * single instance from build, and is later adjusted through the setters. Time fields are stored as
 * given, with no range checks. Second has neither a setter nor a builder method, so it stays 0 on
 * built alarms.
 */
package com.qualerix.mobile.lib.entity.bean.skill.alarm;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.Map;

/**
 * One alarm or reminder. Device alarms are identified by id, cloud ones by alarmId. A year, month
 * or day of 0 means not set.
 */
public class AlarmContentBean extends BaseBean {

    /**
     * Only alarmId has a setter, so a device id is fixed once the Builder sets it.
     */
    private String id;
    private String alarmId;
    /**
     * Date parts use 0 for not set. For example, builder().hour(7).minute(30).build() leaves year,
     * month and day at 0: an alarm at 7:30 with no date.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    /**
     * repeat has a setter but no builder method, so a built alarm has a null repeat until
     * setRepeat is called. repeatType is set separately, and nothing here keeps the two in step.
     */
    private String repeat;
    private String repeatType;
    /**
     * The repeat text shown to the user.
     */
    private String date;
    private String content;
    private String topicId;
    private String topicName;
    /**
     * The map is stored and returned as the same reference, so changes to the map given to ext
     * show up through getExt.
     */
    private Map<String, String> ext;

    public String getId() {
        return id;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * build returns this instance itself, so reusing the Builder after build keeps changing
         * the alarm already returned.
         */
        private AlarmContentBean bean;

        public Builder() {
            bean = new AlarmContentBean();
        }

        public Builder id(String id) {
            bean.id = id;
            return this;
        }

        public Builder alarmId(String alarmId) {
            bean.alarmId = alarmId;
            return this;
        }

        public Builder year(int year) {
            bean.year = year;
            return this;
        }

        public Builder month(int month) {
            bean.month = month;
            return this;
        }

        public Builder day(int day) {
            bean.day = day;
            return this;
        }

        public Builder hour(int hour) {
            bean.hour = hour;
            return this;
        }

        public Builder minute(int minute) {
            bean.minute = minute;
            return this;
        }

        public Builder repeatType(String repeatType) {
            bean.repeatType = repeatType;
            return this;
        }

        public Builder date(String date) {
            bean.date = date;
            return this;
        }

        public Builder content(String content) {
            bean.content = content;
            return this;
        }

        public Builder topicId(String topicId) {
            bean.topicId = topicId;
            return this;
        }

        public Builder topicName(String topicName) {
            bean.topicName = topicName;
            return this;
        }

        public Builder ext(Map<String, String> ext) {
            bean.ext = ext;
            return this;
        }

        public AlarmContentBean build() {
            return bean;
        }
    }
}
