/*
 * Defines the content type names json, octet and form as strings; SOURCE retention keeps the
 * annotation out of compiled classes.
 */
package com.qualerix.glass.mobileapp.lib.base.http.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc : HttpRequest ContentType
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ContentType {

    public static final String JSON = "json";
    public static final String OCTET = "octet";
    public static final String FORM = "form";
}
