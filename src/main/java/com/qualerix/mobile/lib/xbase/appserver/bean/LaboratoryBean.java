package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Reply of "/v2.1/setting/lab". The code in the tree only hands it to the caller and reads none of
 * its fields.
 */
public class LaboratoryBean extends BaseBean {
}
