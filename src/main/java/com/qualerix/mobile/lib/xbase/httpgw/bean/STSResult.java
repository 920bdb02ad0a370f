package com.qualerix.mobile.lib.xbase.httpgw.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * 网关的 STS 令牌应答: message is "success" when stsInfo holds a token.
 */
public class STSResult extends BaseBean {

    private String message;
    private StsInfoBean stsInfo;

    public String getMessage() {
        return message;
    }

    public StsInfoBean getStsInfo() {
        return stsInfo;
    }

    /**
     * The temporary credentials; expiration is when they run out (epoch milliseconds).
     */
    public static class StsInfoBean extends BaseBean {

        private String accessKeyId;
        private String accessKeySecret;
        private String token;
        private long expiration;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getToken() {
            return token;
        }

        public boolean isValid() {
            return token != null && !token.isEmpty() && expiration > System.currentTimeMillis();
        }
    }
}
