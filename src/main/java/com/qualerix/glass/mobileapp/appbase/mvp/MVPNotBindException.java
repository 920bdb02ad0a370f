/*
 * Unchecked exception whose message falls back to its class name for null or empty text.
 */
package com.qualerix.glass.mobileapp.appbase.mvp;

import android.text.TextUtils;

public class MVPNotBindException extends RuntimeException {

    public MVPNotBindException(String message) {
        super(TextUtils.isEmpty(message) ? "MVPNotBindException" : message);
    }
}
