package com.qualerix.mobile.lib.entity.bean.device.customv2;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.List;

/**
 * The wakeup setting: on or off (action "open"/"close"), which sound type is used, and the user's
 * own sounds.
 */
public class WakeupSoundEffects extends BaseBean {

    private String action;
    private String type;
    private List<WakeUpSoundBeanV2> value;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<WakeUpSoundBeanV2> getValue() {
        return value;
    }

    public void setValue(List<WakeUpSoundBeanV2> value) {
        this.value = value;
    }
}
