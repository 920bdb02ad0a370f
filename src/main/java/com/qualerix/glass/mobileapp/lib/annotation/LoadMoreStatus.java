/*
 * Integer load-more states 0 to 2; with no Retention tag, class retention applies.
 */
package com.qualerix.glass.mobileapp.lib.annotation;

public @interface LoadMoreStatus {
    int IDLE = 0;
    int LOADING = 1;
    int END = 2;
}
