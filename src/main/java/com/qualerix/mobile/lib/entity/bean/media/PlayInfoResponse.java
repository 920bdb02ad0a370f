package com.qualerix.mobile.lib.entity.bean.media;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Gateway reply of the play info query; skill is empty for older devices.
 */
public class PlayInfoResponse extends BaseBean {

    private SkillBean skill;

    public SkillBean getSkill() {
        return skill;
    }
}
