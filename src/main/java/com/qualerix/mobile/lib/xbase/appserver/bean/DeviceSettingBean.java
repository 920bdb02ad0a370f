package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * One item of a device's setting or quick action list. The code in the tree only passes the items
 * on and reads none of their fields.
 */
public class DeviceSettingBean extends BaseBean {
}
