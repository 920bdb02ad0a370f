package com.qualerix.mobile.lib.entity.bean.auth;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Token reply of the third-party OAuth exchange, handed to the caller as parsed: the token saved
 * for the device and type (ThirdOauthBindBean.tokenInfo).
 */
public class ThirdOauthToken extends BaseBean {

    private String tokenInfo;

    public String getTokenInfo() {
        return tokenInfo;
    }
}
