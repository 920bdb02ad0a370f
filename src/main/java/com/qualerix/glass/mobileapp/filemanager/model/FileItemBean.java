/*
 * Holds one entry of the remote file list along with its selection state.
 * FileManagerHelper.requestFileList sets tag to the entry's position and path to the URL-decoded
 * url, and sets the video and pdf flags from the MIME type prefix. Two beans are equal when tag,
 * url and type all match, and hashCode mixes the same three values.
 */
package com.qualerix.glass.mobileapp.filemanager.model;

import java.io.Serializable;

public class FileItemBean implements Serializable {

    private static final long serialVersionUID = -5258597671741554989L;


    public int tag;

    public FileInfo info;

    /**
     * Selection flag, which requestFileList starts at false for every bean.
     */
    public boolean isCheck = false;

    public String path;
    //是否是视频文件
    public boolean isVideo = false;
    //是否是pdf格式
    public boolean isPdf = false;



    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public FileInfo getInfo() {
        return info;
    }

    public void setInfo(FileInfo info) {
        this.info = info;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isVideo() {
        return isVideo;
    }
    public boolean isPdf(){
        return isPdf;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }


    @Override
    public String toString() {
        return "FileItemBean{" +
                "tag=" + tag +
                ", info=" + info +
                ", path='" + path + '\'' +
                ", isCheck=" + isCheck +
                ", isVideo=" + isVideo +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null || obj.getClass() != this.getClass()) return false;

        FileItemBean fileItemBean = (FileItemBean) obj;
        // Reads info on both sides, so both beans need a non-null info, and this bean needs a
        // non-null url and type.
        return this.tag == fileItemBean.tag &&
               this.info.getUrl().equals(fileItemBean.info.getUrl()) &&
               this.info.getType().equals(fileItemBean.info.getType());

    }

    @Override
    public int hashCode() {
        // With a null info the hash is just tag; otherwise, for example, tag 2 with url hash 10
        // and type hash 5 gives (31*2+10)*31+5 = 2237.
        int result = tag;
        if (info != null) {
            result = 31 * result + (info.getUrl() == null ? 0 : info.getUrl().hashCode());
            result = 31 * result + (info.getType() == null ? 0 : info.getType().hashCode());
        }
        return result;
    }
}
