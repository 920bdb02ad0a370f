/*
 * String identifiers for five third-party account providers; the values differ in case, so
 * comparisons must match them exactly.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ThirdAuth {
    /**
     * QQ账号
     */
    String QQ = "QQ";

    /**
     * 微信账号
     */
    String WX = "WX";

    /**
     * 京东
     */
    String JD_SMART = "JDSmart";

    /**
     * 小米
     */
    String MI_HOME = "mihome";


    /**
     * 喜马拉雅
     */
    String XMLY = "XMLY";

}
