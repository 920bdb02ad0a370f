/*
 * Callback that receives the exception message when a wrapper call throws.
 */
package com.qualerix.facelib.citrusfacesdk;

public interface OnCrashListener {
    void onCrash(String msg);
}
