/*
 * String kinds of Bdf message, telling a broadcast apart from a response.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BdfMsgType {
    String BROADCAST = "broadcast";
    String RESPONSE = "response";
}
