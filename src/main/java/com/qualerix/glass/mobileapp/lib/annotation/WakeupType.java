/*
 * Wake-up type codes held as numeric strings, default 0 and custom 1.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WakeupType {
    String DEFAULT = "0";
    String CUSTOM = "1";
}
