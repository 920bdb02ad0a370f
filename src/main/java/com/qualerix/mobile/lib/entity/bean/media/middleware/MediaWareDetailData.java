package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaDetailV3Data;

/**
 * Payload of the middleware detail page reply: the success flag and the detail page data.
 */
public class MediaWareDetailData extends BaseBean {

    private boolean success;
    private MediaDetailV3Data data;

    public boolean isSuccess() {
        return success;
    }

    public MediaDetailV3Data getData() {
        return data;
    }
}
