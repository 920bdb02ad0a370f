package com.qualerix.mobile.lib.entity.bean.account;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Body of the "create_voice_account" message: the name the new voiceprint gets.
 */
public class VoiceNameBean extends BaseBean {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
