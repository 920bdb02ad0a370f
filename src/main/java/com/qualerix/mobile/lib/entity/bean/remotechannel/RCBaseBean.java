package com.qualerix.mobile.lib.entity.bean.remotechannel;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Base of the remote channel replies: who the reply comes from and goes to.
 */
public class RCBaseBean extends BaseBean {

    private String from;
    private String to;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
