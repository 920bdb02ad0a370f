package com.qualerix.mobile.lib.entity.bean.device.skill;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;
import com.qualerix.glass.mobileapp.remoteassist.data.bean.StatusBean;

import java.util.List;

/**
 * Gateway reply of the default skill query: the status and the domains.
 */
public class DomainInfoResponse extends BaseBean {

    private StatusBean status;
    private List<DomainInfoBean> domainInfo;

    public StatusBean getStatus() {
        return status;
    }

    public List<DomainInfoBean> getDomainInfo() {
        return domainInfo;
    }
}
