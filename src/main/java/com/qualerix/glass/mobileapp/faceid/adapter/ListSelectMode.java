/*
 * String values for the adapter's list mode. The source-retained StringDef lets lint flag any
 * other string passed to setSelectMode.
 */
package com.qualerix.glass.mobileapp.faceid.adapter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({ListSelectMode.NORMAL, ListSelectMode.SELECT})
public @interface ListSelectMode {
    String NORMAL = "normal";
    String SELECT = "select";
}
