package com.qualerix.mobile.lib.entity.bean.account;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * One voice account (voiceprint) of the user, as the gateway lists it and as a device reports a
 * newly created one.
 */
public class VoiceAccountInfo extends BaseBean {

    private String voiceAccountId;
    private String voiceName;
    /**
     * "1" marks an account in normal state; the list keeps only those.
     */
    private String status;
    private String childMode;
    private String childVoice;
    private String birthYear;
    private String gender;

    public String getVoiceAccountId() {
        return voiceAccountId;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public String getStatus() {
        return status;
    }

    public String getChildMode() {
        return childMode;
    }

    public String getChildVoice() {
        return childVoice;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public String getGender() {
        return gender;
    }
}
