package com.qualerix.mobile.lib.entity.bean.auth;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Token reply of the third-party OAuth exchange, handed to the caller as parsed.
 */
public class ThirdOauthToken extends BaseBean {
}
