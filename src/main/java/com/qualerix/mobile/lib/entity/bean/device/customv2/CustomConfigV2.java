package com.qualerix.mobile.lib.entity.bean.device.customv2;

import com.google.gson.annotations.SerializedName;
import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * A device's user custom config. The gateway keeps the wakeup setting under the type
 * "wakeupSoundEffects" as a JSON string (wakeupStr); wakeup holds it parsed.
 */
public class CustomConfigV2 extends BaseBean {

    @SerializedName("wakeupSoundEffects")
    private String wakeupStr;

    private WakeupSoundEffects wakeup;

    public String getWakeupStr() {
        return wakeupStr;
    }

    public WakeupSoundEffects getWakeup() {
        return wakeup;
    }

    public void setWakeup(WakeupSoundEffects wakeup) {
        this.wakeup = wakeup;
    }
}
