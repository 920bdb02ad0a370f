package com.qualerix.mobile.lib.entity.bean.device.skill;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;
import com.qualerix.glass.mobileapp.remoteassist.data.bean.StatusBean;

import java.util.List;

/**
 * Gateway reply listing the device type ids that support an app.
 */
public class SupportDeviceTypeResponse extends BaseBean {

    private StatusBean status;
    private List<String> deviceTypeId;

    public StatusBean getStatus() {
        return status;
    }

    public List<String> getDeviceTypeId() {
        return deviceTypeId;
    }
}
