package com.qualerix.mobile.lib.xbase.account.bean;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Body of the "/oauth/token.do" reply, for both the password login and the token refresh. The
 * field names are the JSON keys of that reply.
 */
public class LoginResultBean extends BaseBean {

    private String access_token;
    private String refresh_token;
    /**
     * Lifetime of the access token in seconds.
     */
    private long expires_in;
    private String user_id;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Both tokens must be present. The user id is not checked, since the refresh reply does not
     * need it.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(refresh_token);
    }
}
