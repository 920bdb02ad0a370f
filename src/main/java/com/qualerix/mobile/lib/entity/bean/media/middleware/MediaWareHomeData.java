package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaHomeV3Data;

/**
 * Payload of the middleware home page reply: the success flag and the home page data.
 */
public class MediaWareHomeData extends BaseBean {

    private boolean success;
    private MediaHomeV3Data data;

    public boolean isSuccess() {
        return success;
    }

    public MediaHomeV3Data getData() {
        return data;
    }
}
