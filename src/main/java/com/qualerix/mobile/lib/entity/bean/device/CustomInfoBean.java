package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * One on/off switch of custom_config: its action ("open" or "close") under the current key and
 * under the old key.
 */
public class CustomInfoBean extends BaseBean {

    private String action;
    private String oldAction;

    public void setAction(String action) {
        this.action = action;
    }

    public void setOldAction(String oldAction) {
        this.oldAction = oldAction;
    }
}
