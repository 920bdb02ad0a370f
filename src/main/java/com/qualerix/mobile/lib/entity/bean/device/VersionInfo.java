package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * A device's system version info; the change log is what the app shows.
 */
public class VersionInfo extends BaseBean {

    private String changelog;

    public String getChangelog() {
        return changelog;
    }
}
