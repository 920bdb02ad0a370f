/*
 * String style names for media: a default and two alternative plans.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MediaStyle {
    String DEFAULT = "default";
    String PLANA = "planA";
    String PLANB = "planB";
}
