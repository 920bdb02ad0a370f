package com.qualerix.mobile.binder.lib.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Reply of the cloud binder config request (RKBinderManager.checkBinderConfig). The code in the
 * tree only hands it to the caller and reads none of its fields.
 */
public class BinderConfigResult extends BaseBean {
}
