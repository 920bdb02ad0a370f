/*
 * Download events: onStart first, onProgress per written chunk, then onComplete with the file or
 * onFailed.
 */
package com.qualerix.glass.mobileapp.lib.base.http.callback;

import java.io.File;

/**
 * desc : DownloadCallback
 */
public interface DownloadCallback {

    void onStart();

    void onProgress(float percent, long current, long total);

    void onComplete(File file);

    void onFailed(String code, String message);
}
