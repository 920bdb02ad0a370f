package com.qualerix.mobile.lib.entity.bean.device.skill;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.List;

/**
 * A domain and the default skills a device has in it. The skill entries are kept as the gateway
 * sends them.
 */
public class DomainInfoBean extends BaseBean {

    private DomainBean domain;
    private List<Object> skill;

    public DomainBean getDomain() {
        return domain;
    }

    public List<Object> getSkill() {
        return skill;
    }
}
