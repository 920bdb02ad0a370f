/*
 * Holds the wake word list under the field name vt_words; the setter keeps the given list
 * reference, null included, without copying it.
 */
package com.qualerix.mobile.lib.entity.event.device;

import com.qualerix.mobile.lib.entity.bean.remotechannel.RCCustomVtWordBean;

import java.util.List;

/**
 * A device sent new custom_config wake words.
 */
public class EventCustomConfigChange {

    private List<RCCustomVtWordBean> vt_words;

    public void setVt_words(List<RCCustomVtWordBean> vt_words) {
        this.vt_words = vt_words;
    }
}
