package com.qualerix.mobile.lib.entity.bean.device.skill;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * A skill domain, identified by its domain id.
 */
public class DomainBean extends BaseBean {

    private String domainId;

    public String getDomainId() {
        return domainId;
    }
}
