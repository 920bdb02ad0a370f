/*
 * Stand-in for the aliyun log service (sls) Android SDK's StsTokenCredentialProvider, which can't
 * be had (not served): the temporary (STS) credentials a LOGClient signs its posts with.
 */
package com.aliyun.sls.android.sdk.core.auth;

public class StsTokenCredentialProvider {

    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;

    public StsTokenCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
