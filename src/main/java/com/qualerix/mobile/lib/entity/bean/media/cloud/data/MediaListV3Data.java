package com.qualerix.mobile.lib.entity.bean.media.cloud.data;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Data of a media list page, handed to the caller.
 */
public class MediaListV3Data extends BaseBean {
}
