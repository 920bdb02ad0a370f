package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaListV3Data;

/**
 * Payload of the middleware list reply: the success flag and the list data.
 */
public class MediaWareListData extends BaseBean {

    private boolean success;
    private MediaListV3Data data;

    public boolean isSuccess() {
        return success;
    }

    public MediaListV3Data getData() {
        return data;
    }
}
