package com.qualerix.mobile.lib.entity.bean.media.cloud.data;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Result of a media search, handed to the caller.
 */
public class MediaSearchV3Data extends BaseBean {
}
