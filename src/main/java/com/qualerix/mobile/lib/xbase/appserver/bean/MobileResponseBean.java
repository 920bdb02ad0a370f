package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Envelope of every app server reply: a code ("SUCCESS" on success), a message and the payload
 * under "object", parsed as T.
 */
public class MobileResponseBean<T> extends BaseBean {

    private String code;
    private String message;
    private T object;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getObject() {
        return object;
    }
}
