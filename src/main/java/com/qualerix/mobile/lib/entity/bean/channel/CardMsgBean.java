package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.Date;

/**
 * A "card" message from a device, posted as it came: sender, receiver, topic, receive time and the
 * raw text.
 */
public class CardMsgBean extends BaseBean {

    private String from;
    private String to;
    private String topic;
    private Date date;
    private String content;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * a(String) sets from, b to, c the topic, a(Date) the time, f the content; a() builds.
     */
    public static class Builder {
        private CardMsgBean bean;

        public Builder() {
            bean = new CardMsgBean();
        }

        public Builder a(String from) {
            bean.from = from;
            return this;
        }

        public Builder b(String to) {
            bean.to = to;
            return this;
        }

        public Builder c(String topic) {
            bean.topic = topic;
            return this;
        }

        public Builder a(Date date) {
            bean.date = date;
            return this;
        }

        public Builder f(String content) {
            bean.content = content;
            return this;
        }

        public CardMsgBean a() {
            return bean;
        }
    }
}
