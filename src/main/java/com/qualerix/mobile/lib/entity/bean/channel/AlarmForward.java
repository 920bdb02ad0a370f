package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * A "forward" message of the alarm domain: sender, receiver, domain and the alarm content (still
 * JSON text).
 */
public class AlarmForward extends BaseBean {

    private String from;
    private String to;
    private String domain;
    private String content;

    public String getFrom() {
        return from;
    }

    public String getContent() {
        return content;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * a(String) sets from, b to, c the domain, d the content; a() builds.
     */
    public static class Builder {
        private AlarmForward bean;

        public Builder() {
            bean = new AlarmForward();
        }

        public Builder a(String from) {
            bean.from = from;
            return this;
        }

        public Builder b(String to) {
            bean.to = to;
            return this;
        }

        public Builder c(String domain) {
            bean.domain = domain;
            return this;
        }

        public Builder d(String content) {
            bean.content = content;
            return this;
        }

        public AlarmForward a() {
            return bean;
        }
    }
}
