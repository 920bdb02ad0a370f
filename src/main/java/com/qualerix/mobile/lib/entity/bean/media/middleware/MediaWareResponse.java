package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Envelope of the media middleware replies: the real payload comes as a JSON string.
 */
public class MediaWareResponse extends BaseBean {

    private String response;

    public String getResponse() {
        return response;
    }
}
