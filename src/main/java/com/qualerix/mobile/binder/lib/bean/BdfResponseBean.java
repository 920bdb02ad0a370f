package com.qualerix.mobile.binder.lib.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * A reply received from the device over bluetooth. sCode is a number as text, negative on
 * failure; data is parsed as D, the type the request expects.
 */
public class BdfResponseBean<D> extends BaseBean {

    private String topic;
    private String vendor;
    private String sCode;
    private String sMsg;
    private D data;

    public String getTopic() {
        return topic;
    }

    public String getVendor() {
        return vendor;
    }

    public String getSCode() {
        return sCode;
    }

    public String getSMsg() {
        return sMsg;
    }

    public D getData() {
        return data;
    }
}
