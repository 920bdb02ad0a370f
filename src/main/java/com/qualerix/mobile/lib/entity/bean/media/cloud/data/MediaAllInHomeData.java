package com.qualerix.mobile.lib.entity.bean.media.cloud.data;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Data of the All In home page, handed to the caller.
 */
public class MediaAllInHomeData extends BaseBean {
}
