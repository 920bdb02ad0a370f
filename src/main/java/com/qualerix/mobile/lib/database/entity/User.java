package com.qualerix.mobile.lib.database.entity;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * The signed-in user as stored in the USER table: id is the row key, expiresIn the token's expiry
 * in epoch seconds.
 */
public class User extends BaseBean {

    private Long id;
    private String userId;
    private String userName;
    private String passWord;
    private String accessToken;
    private String refreshToken;
    private long expiresIn;

    /**
     * A user without a user id or access token is not signed in (clearing the password also blanks
     * the tokens).
     */
    public boolean isInValid() {
        return TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
