package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Text of a "sys_update" message, passed on whole with the upgrade event.
 */
public class StartSysUpgradeBean extends BaseBean {
}
