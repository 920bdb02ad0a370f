package com.qualerix.mobile.lib.entity.bean.media.cloud;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * The extend JSON of a track: where it comes from at the third party.
 */
public class MediaTrackExtend extends BaseBean {

    private String thirdPartyId;
    private String thirdPartySrc;

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public String getThirdPartySrc() {
        return thirdPartySrc;
    }
}
