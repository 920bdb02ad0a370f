package com.qualerix.mobile.lib.xbase.httpgw;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;
import com.qualerix.glass.mobileapp.remoteassist.data.bean.StatusBean;

/**
 * 网关应答: the status every gateway answer carries.
 */
public class HttpGWResponse extends BaseBean {

    private StatusBean status;

    public StatusBean getStatus() {
        return status;
    }
}
