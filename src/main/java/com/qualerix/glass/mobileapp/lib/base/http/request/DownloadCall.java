/*
 * Wraps a built download request so it can be queued with a DownloadCallback, and lets the
 * callback side read where the file is to be stored.
 */
package com.qualerix.glass.mobileapp.lib.base.http.request;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.DownloadCallback;

/**
 * <Description> 下载请求的 Call
 */
public class DownloadCall extends RequestCall {

    public DownloadCall(BaseRequest baseRequest) {
        super(baseRequest);
    }

    public void enqueue(DownloadCallback callback) {
        HttpRequest.getInstance().enqueue(this, callback);
    }

    /**
     * Returns an empty string rather than null when the request is not a DownloadRequest;
     * getSaveFileName does the same.
     */
    public String getSavePath() {
        if (mBaseRequest instanceof DownloadRequest) {
            return ((DownloadRequest) mBaseRequest).mSavePath;
        }
        return "";
    }

    public String getSaveFileName() {
        if (mBaseRequest instanceof DownloadRequest) {
            return ((DownloadRequest) mBaseRequest).mSaveFileName;
        }
        return "";
    }
}
