/*
 * Integer codes for Bluetooth protocol versions, where 0 marks an invalid version.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BTVersion {
    int VERSION_INVALID = 0;
    int VERSION_100 = 1;
    int VERSION_200 = 2;
}
