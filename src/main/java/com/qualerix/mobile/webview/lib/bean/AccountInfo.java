package com.qualerix.mobile.webview.lib.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * The account state handed to web pages: whether a user is logged in and, if so, the user, the
 * token, the current device and the number of devices.
 */
public class AccountInfo extends BaseBean {

    private boolean login;
    private String userId;
    private String userToken;
    private String qualerixId;
    private String qualerixNick;
    private int deviceCount;

    public boolean getLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getQualerixId() {
        return qualerixId;
    }

    public void setQualerixId(String qualerixId) {
        this.qualerixId = qualerixId;
    }

    public String getQualerixNick() {
        return qualerixNick;
    }

    public void setQualerixNick(String qualerixNick) {
        this.qualerixNick = qualerixNick;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }
}
