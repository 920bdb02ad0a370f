package com.qualerix.glass.mobileapp.faceid.sdk.bean;

import java.io.Serializable;

/**
 * One face photo of a person as the glasses list it (uid: the person, uuid: the photo), or a
 * local photo being added (photoUrl and cropPhotoUrl are then file paths). Serializable: it
 * travels in the "face_item" extra.
 */
public class FaceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String uuid;
    private String name;
    private String tag;
    private String photoUrl;
    private String cropPhotoUrl;
    private boolean cover;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getCropPhotoUrl() {
        return cropPhotoUrl;
    }

    public void setCropPhotoUrl(String cropPhotoUrl) {
        this.cropPhotoUrl = cropPhotoUrl;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }
}
