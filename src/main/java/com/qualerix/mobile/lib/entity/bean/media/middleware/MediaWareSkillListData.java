package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;
import com.qualerix.glass.mobileapp.remoteassist.data.bean.StatusBean;

/**
 * Reply of the middleware skill list request: the status and the skill info (kept as sent).
 */
public class MediaWareSkillListData extends BaseBean {

    private StatusBean statusResponse;
    private Object skillInfo;

    public StatusBean getStatusResponse() {
        return statusResponse;
    }

    public Object getSkillInfo() {
        return skillInfo;
    }
}
