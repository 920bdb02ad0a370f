package com.qualerix.mobile.lib.entity.bean.media;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * The skill that plays on the device: its id and, on newer devices, its play template (JSON).
 */
public class SkillBean extends BaseBean {

    private String skillId;
    private String template;

    public String getSkillId() {
        return skillId;
    }

    public String getTemplate() {
        return template;
    }
}
