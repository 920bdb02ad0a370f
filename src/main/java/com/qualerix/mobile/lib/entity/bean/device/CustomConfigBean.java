/*
 * Holds a device's custom_config settings as plain fields that callers read and replace through
 * getter and setter pairs. Nothing is checked or defaulted, so any part left unset reads back as
 * null. The four switches share one type, and each carries its own action.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.List;

/**
 * A device's custom_config settings: night mode, wake words and the four switches.
 */
public class CustomConfigBean extends BaseBean {

    private NightModeBean nightMode;
    /**
     * The list is stored and returned as the same reference, so a caller that changes the list
     * passed to setVt_words also changes what getVt_words later returns.
     */
    private List<CustomVtWordBean> vt_words;
    private CustomInfoBean standbyLight;
    private CustomInfoBean wakeupSoundEffects;
    private CustomInfoBean continuousDialog;
    private CustomInfoBean gsensor;

    public NightModeBean getNightMode() {
        return nightMode;
    }

    public void setNightMode(NightModeBean nightMode) {
        this.nightMode = nightMode;
    }

    public List<CustomVtWordBean> getVt_words() {
        return vt_words;
    }

    public void setVt_words(List<CustomVtWordBean> vt_words) {
        this.vt_words = vt_words;
    }

    public CustomInfoBean getStandbyLight() {
        return standbyLight;
    }

    public void setStandbyLight(CustomInfoBean standbyLight) {
        this.standbyLight = standbyLight;
    }

    public CustomInfoBean getWakeupSoundEffects() {
        return wakeupSoundEffects;
    }

    public void setWakeupSoundEffects(CustomInfoBean wakeupSoundEffects) {
        this.wakeupSoundEffects = wakeupSoundEffects;
    }

    public CustomInfoBean getContinuousDialog() {
        return continuousDialog;
    }

    public void setContinuousDialog(CustomInfoBean continuousDialog) {
        this.continuousDialog = continuousDialog;
    }

    public CustomInfoBean getGsensor() {
        return gsensor;
    }

    public void setGsensor(CustomInfoBean gsensor) {
        this.gsensor = gsensor;
    }
}
