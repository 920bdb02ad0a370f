/*
 * Scale mode names whose string values match the names of Android ImageView scale types, such as
 * fitXY and centerCrop.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ScaleType {
    String FIT_XY = "fitXY";
    String CENTER = "center";
    String CENTER_CROP = "centerCrop";
    String CENTER_INSIDE = "centerInside";
    String FIT_CENTER = "fitCenter";
    String FIT_START = "fitStart";
    String FIT_END = "fitEnd";
}
