package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.List;

/**
 * Reply of the wake-word check: the pinyin of the checked word.
 */
public class ActiveWordBean extends BaseBean {

    private List<String> py;

    public List<String> getPy() {
        return py;
    }
}
