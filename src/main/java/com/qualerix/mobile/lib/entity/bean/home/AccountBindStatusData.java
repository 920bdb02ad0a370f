/*
 * Carries a music-account binding status code, a remaining day count and a skip URL. It maps the
 * status code to a fixed key name, logging and returning "unknown" for codes it does not list.
 */
package com.qualerix.mobile.lib.entity.bean.home;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccountBindStatusData extends RCBaseBean {

    /**
     * Status codes arrive as digit strings "0" through "4", not as numbers.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Bind_Status {
        String NORMAL = "0";// 正常, 0
        String NEVER_AUTH = "1";// 未绑定, 1
        String UNAUTH = "2";// 取消授权, 2
        String TOKEN_INVALID = "3";// token 已过期, 3
        String TOKEN_WILL_INVALID = "4";// token 即将过期, 4
    }

    private static final String KEY_UNAUTH = "qq_music_unbinder";
    private static final String KEY_NEVER_AUTH = "qq_music_never_binder";
    private static final String KEY_TOKEN_WILL_INVALID = "qq_music_token_will_invalid";
    private static final String KEY_TOKEN_INVALID = "qq_music_token_invalid";

    private static final String KEY_UNKNOWN = "unknown";
    private static final String KEY_DEFAULT = "default";

    private String bindStatus;
    /**
     * Stays 0 when never set.
     */
    private int lastDays;
    private String skipUrl;

    public AccountBindStatusData() {
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setLastDays(int lastDays) {
        this.lastDays = lastDays;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public int getLastDays() {
        return lastDays;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public String getBindStatusKey() {
        String keyName = "";
        // A switch on a String throws NullPointerException when bindStatus is null. For example,
        // "2" maps to "qq_music_unbinder", "0" to "default", and "7" logs the message and yields
        // "unknown". The empty initial value is always overwritten.
        switch (bindStatus) {
            case Bind_Status.NORMAL:
                keyName = KEY_DEFAULT;
                break;
            case Bind_Status.UNAUTH:
                keyName = KEY_UNAUTH;
                break;
            case Bind_Status.NEVER_AUTH:
                keyName = KEY_NEVER_AUTH;
                break;
            case Bind_Status.TOKEN_WILL_INVALID:
                keyName = KEY_TOKEN_WILL_INVALID;
                break;
            case Bind_Status.TOKEN_INVALID:
                keyName = KEY_TOKEN_INVALID;
                break;
            default:
                Logger.d("no such bind status");
                keyName = KEY_UNKNOWN;
                break;
        }

        return keyName;
    }

}
