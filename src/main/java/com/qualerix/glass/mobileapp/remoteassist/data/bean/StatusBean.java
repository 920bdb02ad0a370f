/*
 * Status block of a server response, holding a code, a success flag and a message; DataManager's
 * lookup by phone branches on it. Gson also accepts each key with a trailing underscore.
 */
package com.qualerix.glass.mobileapp.remoteassist.data.bean;

import com.google.gson.annotations.SerializedName;

public class StatusBean {
    @SerializedName(value = "code", alternate = {"code_"})
    private String code;
    /**
     * A response that omits this key leaves it false, so the request is treated as failed.
     */
    @SerializedName(value = "success", alternate = {"success_"})
    private boolean success;
    @SerializedName(value = "msg", alternate = {"msg_"})
    private String msg;

    public String getCode() {
        return code;
    }

    public StatusBean setCode(String code) {
        this.code = code;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public StatusBean setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public StatusBean setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
