package com.qualerix.mobile.lib.entity.event.account;

import com.qualerix.mobile.lib.entity.bean.account.VoiceAccountInfo;

/**
 * Reply of a device to "create_voice_account": whether it worked and the voice account it made.
 * from and to are set by the dispatcher.
 */
public class EventVoiceAccount {

    private boolean success;
    private VoiceAccountInfo voice;
    private String from;
    private String to;

    public boolean isSuccess() {
        return success;
    }

    public VoiceAccountInfo getVoice() {
        return voice;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
