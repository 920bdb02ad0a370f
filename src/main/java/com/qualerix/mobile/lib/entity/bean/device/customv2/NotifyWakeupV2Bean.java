/*
 * Built through its Builder, which fills one instance field by field and hands out that same
 * instance from build; the bean has no getters or setters of its own.
 */
package com.qualerix.mobile.lib.entity.bean.device.customv2;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.List;

/**
 * The wakeup state sent to the device under "wakeup" on "custom_config_v2".
 */
public class NotifyWakeupV2Bean extends BaseBean {

    private String action;
    private String type;
    private List<WakeUpSoundBeanV2> value;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * build returns this instance, not a copy, so a later Builder call still changes the bean
         * already returned, and two builds give the same object.
         */
        private NotifyWakeupV2Bean bean;

        public Builder() {
            bean = new NotifyWakeupV2Bean();
        }

        public Builder action(String action) {
            bean.action = action;
            return this;
        }

        public Builder type(String type) {
            bean.type = type;
            return this;
        }

        public Builder value(List<WakeUpSoundBeanV2> value) {
            bean.value = value;
            return this;
        }

        public NotifyWakeupV2Bean build() {
            return bean;
        }
    }
}
