/*
 * Names what a feedback report concerns: the app itself or a device.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FeedbackType {

    String APP = "App";

    String QUALERIX_DEVICE = "QualerixDevice";
}
