/*
 * Download-specific call that exposes the save location kept by a DownloadRequest and enqueues
 * itself with a DownloadCallback through the HttpRequest singleton.
 */
package com.qualerix.mobile.lib.base.http.request;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.DownloadCallback;

public class DownloadCall extends RequestCall {

    public DownloadCall(BaseRequest baseRequest) {
        super(baseRequest);
    }

    public void enqueue(DownloadCallback callback) {
        HttpRequest.getInstance().enqueue(this, callback);
    }

    /**
     * Returns "" when the wrapped request is not a DownloadRequest, which DownloadHelper rejects
     * as an empty path.
     */
    public String getSavePath() {
        return mBaseRequest instanceof DownloadRequest ? ((DownloadRequest) mBaseRequest).mSavePath : "";
    }

    public String getSaveFileName() {
        return mBaseRequest instanceof DownloadRequest ? ((DownloadRequest) mBaseRequest).mSaveFileName : "";
    }
}
