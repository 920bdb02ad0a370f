package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;

/**
 * Payload of the middleware "playing_info" reply: the play template.
 */
public class MediaWarePlayInfoData extends BaseBean {

    private MediaEventTemplate data;

    public MediaEventTemplate getData() {
        return data;
    }
}
