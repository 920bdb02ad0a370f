package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * One entry of custom_config's vt_words: the wake word text.
 */
public class CustomVtWordBean extends BaseBean {

    private String txt;

    public String getTxt() {
        return txt;
    }
}
