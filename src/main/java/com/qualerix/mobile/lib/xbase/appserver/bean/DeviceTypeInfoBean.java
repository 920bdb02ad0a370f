/*
 * Holds one device type as parsed from a server reply; the getters return the stored fields and
 * lists themselves, so callers share the same list instances.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.List;

/**
 * Definition of one device type ("/v2/device/type_info_list", cached by ConfigHelper).
 */
public class DeviceTypeInfoBean extends BaseBean {

    private String typeId;
    private String typeName;
    private String imageUrl;
    private String blePrefix;
    private List<DeviceSettingBean> quickSettingList;
    /**
     * Settings grouped as a list of groups, each group itself a list of items, one level deeper
     * than quickSettingList.
     */
    private List<List<DeviceSettingBean>> settingList;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBlePrefix() {
        return blePrefix;
    }

    public List<DeviceSettingBean> getQuickSettingList() {
        return quickSettingList;
    }

    public List<List<DeviceSettingBean>> getSettingList() {
        return settingList;
    }
}
