package com.qualerix.mobile.lib.entity.bean.settings;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * A nickname entry, kept in the local nick list cache as JSON.
 */
public class NickBean extends BaseBean {
}
