/*
 * Stand-in for the Ximalaya open SDK's CommonRequest, which can't be had (not served): the app's
 * key, package id and secret for Ximalaya's open API, kept once init has them.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

public class CommonRequest {

    private static final CommonRequest INSTANCE = new CommonRequest();

    private String appKey;
    private String packId;
    private String appSecret;
    private boolean useHttps;

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackid(String packId) {
        this.packId = packId;
    }

    public void init(Context context, String appSecret) {
        this.appSecret = appSecret;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }
}
