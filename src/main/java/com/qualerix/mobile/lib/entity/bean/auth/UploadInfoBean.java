package com.qualerix.mobile.lib.entity.bean.auth;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Account info of the third party, sent as JSON with the bind upload.
 */
public class UploadInfoBean extends BaseBean {
}
