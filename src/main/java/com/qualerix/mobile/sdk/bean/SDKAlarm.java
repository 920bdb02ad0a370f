/*
 * Adds a topic id and name to the shared alarm content. Only the builder sets them; callers read
 * them through the getters.
 */
package com.qualerix.mobile.sdk.bean;

/**
 * An alarm as the SDK hands it out; cloud alarms also carry their topic.
 */
public class SDKAlarm extends SDKAlarmContent {

    private String topicId;
    private String topicName;

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Passing Builder as B makes inherited setters such as hour return this type, so topicId and
     * topicName can follow them in one chain.
     */
    public static final class Builder extends SDKAlarmContent.Builder<SDKAlarm, Builder> {

        Builder() {
            super(new SDKAlarm());
        }

        public Builder topicId(String topicId) {
            bean.topicId = topicId;
            return this;
        }

        public Builder topicName(String topicName) {
            bean.topicName = topicName;
            return this;
        }
    }
}
