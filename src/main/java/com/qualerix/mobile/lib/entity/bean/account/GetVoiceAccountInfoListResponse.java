package com.qualerix.mobile.lib.entity.bean.account;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;
import com.qualerix.glass.mobileapp.remoteassist.data.bean.StatusBean;

import java.util.List;

/**
 * Reply of the gateway's voice account list and lock calls. The same bean, built with the builder,
 * is published to the devices as the "voice_account_lock" message.
 */
public class GetVoiceAccountInfoListResponse extends BaseBean {

    private StatusBean status;
    private String userId;
    private List<VoiceAccountInfo> voiceAccountInfo;
    /**
     * 1 when the voice lock is on, 0 when it is off.
     */
    private int lockSwitch;

    public StatusBean getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public List<VoiceAccountInfo> getVoiceAccountInfo() {
        return voiceAccountInfo;
    }

    public void setVoiceAccountInfo(List<VoiceAccountInfo> voiceAccountInfo) {
        this.voiceAccountInfo = voiceAccountInfo;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private GetVoiceAccountInfoListResponse response;

        public Builder() {
            response = new GetVoiceAccountInfoListResponse();
        }

        public Builder voiceAccountInfo(List<VoiceAccountInfo> voiceAccountInfo) {
            response.voiceAccountInfo = voiceAccountInfo;
            return this;
        }

        public Builder lockSwitch(int lockSwitch) {
            response.lockSwitch = lockSwitch;
            return this;
        }

        public Builder userId(String userId) {
            response.userId = userId;
            return this;
        }

        public GetVoiceAccountInfoListResponse build() {
            return response;
        }
    }
}
