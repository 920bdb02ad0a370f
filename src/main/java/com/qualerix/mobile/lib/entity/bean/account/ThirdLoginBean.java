package com.qualerix.mobile.lib.entity.bean.account;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;
import com.qualerix.mobile.lib.base.util.MD5Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Login with a partner's own user: the partner's user id and token, signed with the app key and
 * secret. The fields are sent as the body of the bind request.
 */
public class ThirdLoginBean extends BaseBean {

    private String accessKey;
    private String companyUserId;
    private String token;
    private String timestamp;
    private String sign;

    public String getAccessKey() {
        return accessKey;
    }

    public String getCompanyUserId() {
        return companyUserId;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    /**
     * True when the bean can be sent: user id, token, timestamp and sign are all set. The access
     * key is not checked.
     */
    public boolean invalid() {
        return !TextUtils.isEmpty(companyUserId) && !TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(timestamp) && !TextUtils.isEmpty(sign);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private ThirdLoginBean bean;

        public Builder() {
            bean = new ThirdLoginBean();
        }

        public Builder accessKey(String accessKey) {
            bean.accessKey = accessKey;
            return this;
        }

        public Builder companyUserId(String companyUserId) {
            bean.companyUserId = companyUserId;
            return this;
        }

        public Builder token(String token) {
            bean.token = token;
            return this;
        }

        /**
         * Stamps the current time and signs the body fields and the app key with the app secret
         * (MD5Utils.sign), so the values set before this call are the ones signed.
         */
        public Builder sign(String appKey, String appSecret) {
            bean.timestamp = String.valueOf(System.currentTimeMillis());
            Map<String, String> fields = new HashMap<>();
            fields.put("app_key", appKey);
            fields.put("access_key", bean.accessKey);
            fields.put("company_user_id", bean.companyUserId);
            fields.put("token", bean.token);
            fields.put("timestamp", bean.timestamp);
            bean.sign = MD5Utils.sign(fields, appSecret == null ? "" : appSecret);
            return this;
        }

        public ThirdLoginBean build() {
            return bean;
        }
    }
}
