package com.qualerix.glass.mobileapp.filemanager.model;

import java.io.Serializable;

/**
 * One file the glasses list (/getFileList, /getDocumentList), as their JSON gives it: url is the
 * file's URL-encoded path under the glasses' storage, type its MIME type, fileSize in bytes and
 * fileUpdateTime in milliseconds.
 */
public class FileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;
    public String type;
    public String fileName;
    public long fileSize;
    public long fileUpdateTime;

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getFileUpdateTime() {
        return fileUpdateTime;
    }
}
