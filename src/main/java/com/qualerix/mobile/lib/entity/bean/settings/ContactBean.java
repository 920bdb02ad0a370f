package com.qualerix.mobile.lib.entity.bean.settings;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * A contact the device may call, kept in the local contact cache as JSON.
 */
public class ContactBean extends BaseBean {
}
