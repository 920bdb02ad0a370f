package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * One section of the settings index ("/v2/setting/index", cached by ConfigHelper). The code in
 * the tree only passes the sections on and reads none of their fields.
 */
public class SettingIndexSection extends BaseBean {
}
