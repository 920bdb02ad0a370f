/*
 * Marks a method that needs the listed runtime permissions; runtime retention lets it be read by
 * reflection, with requestCode identifying the request.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 动态权限
 * runtime permission
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NeedPermission {
    /**
     * 请求授权
     */
    String[] value();

    int requestCode();
}
