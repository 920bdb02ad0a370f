/*
 * Builder for download requests that records where the file is saved, always sends a plain GET,
 * and builds a DownloadCall instead of a generic RequestCall.
 */
package com.qualerix.mobile.lib.base.http.request;

import okhttp3.Request;

public class DownloadRequest extends BaseRequest<DownloadRequest> {

    /**
     * Both default to empty, so DownloadHelper reports failure "-1" unless savePath and
     * saveFileName are both set.
     */
    protected String mSavePath = "";
    protected String mSaveFileName = "";

    public DownloadRequest() {
        super();
        mRequestMethod = "DOWNLOAD";
    }

    @Override
    protected Request buildRequest() {
        return mBuilder.get().build();
    }

    @Override
    public DownloadCall build() {
        // The generic build runs first and its request is then wrapped in a DownloadCall.
        RequestCall requestCall = super.build();
        return new DownloadCall(requestCall.getRequest());
    }

    public DownloadRequest savePath(String savePath) {
        this.mSavePath = savePath;
        return this;
    }

    public DownloadRequest saveFileName(String saveFileName) {
        this.mSaveFileName = saveFileName;
        return this;
    }
}
