package com.qualerix.mobile.lib.entity.bean.auth;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * A third party's OAuth settings as the app service returns them: its app id and secret, and the
 * redirect URI the authorization result goes to.
 */
public class ThirdOauthInfoBean extends BaseBean {

    private String baseAppId;
    private String baseAppSecret;
    private String baseRedirectUri;

    public String getBaseAppId() {
        return baseAppId;
    }

    public String getBaseAppSecret() {
        return baseAppSecret;
    }

    public String getBaseRedirectUri() {
        return baseRedirectUri;
    }

    /**
     * True when both the app id and the secret are set, which is what a third-party SDK needs to
     * be initialized.
     */
    public boolean isDataValid() {
        return !TextUtils.isEmpty(baseAppId) && !TextUtils.isEmpty(baseAppSecret);
    }
}
