package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Payload of a middleware control reply, handed to the caller.
 */
public class MediaWareControlData extends BaseBean {
}
