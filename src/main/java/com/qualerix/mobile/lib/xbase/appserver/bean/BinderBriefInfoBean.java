package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * One entry of the binder brief info list ("/v2/binder/brief/infoList", cached by ConfigHelper).
 * The code in the tree only passes the entries on and reads none of their fields.
 */
public class BinderBriefInfoBean extends BaseBean {
}
