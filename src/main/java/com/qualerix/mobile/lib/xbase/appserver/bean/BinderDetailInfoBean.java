package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Binder detail info of one device type ("/v2/binder/detail/info", cached by ConfigHelper).
 */
public class BinderDetailInfoBean extends BaseBean {

    private String deviceTypeName;

    public String getDeviceTypeName() {
        return deviceTypeName;
    }
}
