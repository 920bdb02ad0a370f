package com.qualerix.mobile.sdk.bean;

import java.util.Map;

/**
 * What an SDK alarm and an SDK reminder share: both are mapped from and to the library's
 * AlarmContentBean.
 */
public abstract class SDKAlarmContent {

    /**
     * Id of an item kept on the device.
     */
    String id;
    /**
     * Id of an item kept in the cloud.
     */
    String alarmId;
    int year;
    int month;
    int day;
    int hour;
    int minute;
    String repeatType;
    /**
     * The repeat text shown to the user.
     */
    String repeatText;
    String content;
    Map<String, String> ext;

    public String getId() {
        return id;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public String getRepeatText() {
        return repeatText;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    /**
     * Builds T; B is the concrete builder, so that its own setters stay reachable in a chain.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends SDKAlarmContent, B extends Builder<T, B>> {
        final T bean;

        Builder(T bean) {
            this.bean = bean;
        }

        public B id(String id) {
            bean.id = id;
            return (B) this;
        }

        public B alarmId(String alarmId) {
            bean.alarmId = alarmId;
            return (B) this;
        }

        public B year(int year) {
            bean.year = year;
            return (B) this;
        }

        public B month(int month) {
            bean.month = month;
            return (B) this;
        }

        public B day(int day) {
            bean.day = day;
            return (B) this;
        }

        public B hour(int hour) {
            bean.hour = hour;
            return (B) this;
        }

        public B minute(int minute) {
            bean.minute = minute;
            return (B) this;
        }

        public B repeatType(String repeatType) {
            bean.repeatType = repeatType;
            return (B) this;
        }

        public B repeatText(String repeatText) {
            bean.repeatText = repeatText;
            return (B) this;
        }

        public B content(String content) {
            bean.content = content;
            return (B) this;
        }

        public B ext(Map<String, String> ext) {
            bean.ext = ext;
            return (B) this;
        }

        public T build() {
            return bean;
        }
    }
}
