/*
 * String names of the four app environments; source retention keeps the annotation out of compiled
 * classes.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface APPEnv {
    String DEV = "dev";
    String TEST = "test";
    String PRE = "pre";
    String RELEASE = "release";
}
