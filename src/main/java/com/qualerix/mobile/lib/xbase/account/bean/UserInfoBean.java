package com.qualerix.mobile.lib.xbase.account.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * User info returned by "/v2.1/account/getUserInfos"; RKAccountCenter keeps it and updates it
 * after a successful updateInfo.
 */
public class UserInfoBean extends BaseBean {

    private String nick;
    private String sex;
    private String birthday;

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
