/*
 * Describes a GET request whose response is saved under a path and file name set through chained
 * setters; build() returns a DownloadCall that exposes both.
 */
package com.qualerix.glass.mobileapp.lib.base.http.request;

import okhttp3.Request;

/**
 * <Description> 定义一个下载需求的Request对象
 */

public class DownloadRequest extends BaseRequest<DownloadRequest> {

    /**
     * 此次下载的文件存储Path
     */
    protected String mSavePath = "";


    /**
     * 此次下载的文件存储的文件名，根据具体业务制定
     */
    protected String mSaveFileName = "";

    public DownloadRequest() {
        // In this code the DOWNLOAD label appears only in the debug log; the HTTP method actually
        // sent is GET.
        mRequestMethod = "DOWNLOAD";
    }

    @Override
    protected Request buildRequest() {
        return mBuilder.get().build();
    }

    @Override
    public DownloadCall build() {
        // super.build() applies the url, tag and headers; the same request object is then wrapped
        // in a DownloadCall, which builds its own Call from it.
        RequestCall call = super.build();
        return new DownloadCall(call.getRequest());
    }

    public DownloadRequest savePath(String savePath) {
        mSavePath = savePath;
        return this;
    }

    public DownloadRequest saveFileName(String saveFileName) {
        mSaveFileName = saveFileName;
        return this;
    }
}
