/*
 * Names the two activity transition styles as strings; the annotation itself is kept only in
 * source.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ActivityAnim {
    //由底向上present  返回 由上向下dismiss
    String PRESENT = "present";

    //正常由右向左push ，返回 由左向右pop
    String NORMAL = "normal";
}
