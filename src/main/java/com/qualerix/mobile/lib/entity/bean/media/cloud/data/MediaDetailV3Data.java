package com.qualerix.mobile.lib.entity.bean.media.cloud.data;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Data of a media detail page, handed to the caller.
 */
public class MediaDetailV3Data extends BaseBean {
}
