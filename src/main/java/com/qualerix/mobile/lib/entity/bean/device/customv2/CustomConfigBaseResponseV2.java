package com.qualerix.mobile.lib.entity.bean.device.customv2;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Common part of the gateway's user custom config replies: the success flag, and the code and
 * message of a failure.
 */
public class CustomConfigBaseResponseV2 extends BaseBean {

    private boolean success;
    private String code;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
