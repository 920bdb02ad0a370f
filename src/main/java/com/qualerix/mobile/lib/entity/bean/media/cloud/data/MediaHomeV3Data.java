package com.qualerix.mobile.lib.entity.bean.media.cloud.data;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Data of a media app's home page, handed to the caller.
 */
public class MediaHomeV3Data extends BaseBean {
}
