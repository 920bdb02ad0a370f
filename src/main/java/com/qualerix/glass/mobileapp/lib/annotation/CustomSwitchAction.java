/*
 * Open and close values for a custom switch, as plain strings.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CustomSwitchAction {
    String OPEN = "open";
    String CLOSE = "close";
}
