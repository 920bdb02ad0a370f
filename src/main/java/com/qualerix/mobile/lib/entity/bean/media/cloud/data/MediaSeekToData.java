package com.qualerix.mobile.lib.entity.bean.media.cloud.data;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Reply of "seek_to": the offset playback now stands at.
 */
public class MediaSeekToData extends BaseBean {

    private String offset;

    public String getOffset() {
        return offset;
    }
}
