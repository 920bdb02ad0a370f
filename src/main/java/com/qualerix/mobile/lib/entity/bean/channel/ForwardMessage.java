package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * A "forward" message. Sent ones carry user, device, package, action and data for an app on the
 * device; received ones carry a domain and its content.
 *
 * @param <T> type of the data and the content
 */
public class ForwardMessage<T> extends BaseBean {

    private String userId;
    private String deviceId;
    private String packageName;
    private String action;
    private T data;
    private String domain;
    private T content;

    public String getDomain() {
        return domain;
    }

    public T getContent() {
        return content;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public static class Builder<T> {
        private ForwardMessage<T> message;

        public Builder() {
            message = new ForwardMessage<>();
        }

        public Builder<T> userId(String userId) {
            message.userId = userId;
            return this;
        }

        public Builder<T> deviceId(String deviceId) {
            message.deviceId = deviceId;
            return this;
        }

        public Builder<T> packageName(String packageName) {
            message.packageName = packageName;
            return this;
        }

        public Builder<T> data(T data) {
            message.data = data;
            return this;
        }

        public Builder<T> action(String action) {
            message.action = action;
            return this;
        }

        public Builder<T> domain(String domain) {
            message.domain = domain;
            return this;
        }

        public Builder<T> content(T content) {
            message.content = content;
            return this;
        }

        public ForwardMessage<T> build() {
            return message;
        }
    }
}
