package com.qualerix.mobile.lib.entity.bean.device.customv2;

/**
 * Reply of saving a wakeup sound: the id the server gave it.
 */
public class SaveWakeupInfoResponseV2 extends CustomConfigBaseResponseV2 {

    private String wakeupId;

    public String getWakeupId() {
        return wakeupId;
    }
}
