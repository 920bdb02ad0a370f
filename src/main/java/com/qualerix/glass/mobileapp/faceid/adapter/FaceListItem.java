/*
 * Wraps a FaceInfo as a serializable list row and adds row-only flags for selection, old-item
 * status and tag display, none of which are written to the FaceInfo. Each FaceInfo-backed accessor
 * checks hasFaceInfo first, so with a null FaceInfo the getters return null or false and the
 * setters do nothing. The crop photo has two sources: a remote address built from the uuid, and a
 * local path stored on the FaceInfo.
 */
package com.qualerix.glass.mobileapp.faceid.adapter;

import com.qualerix.glass.mobileapp.appbase.QualerixConstant;
import com.qualerix.glass.mobileapp.faceid.sdk.bean.FaceInfo;

import java.io.Serializable;

public class FaceListItem implements Serializable {

    /**
     * Kept fixed so that serialized rows stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1752990013875566870L;

    private FaceInfo mFaceInfo;

    private boolean mIsSelected = false;

    private boolean mIsOldItem = false;

    /**
     * Row-level flag that decides whether the adapter shows the name label. It is separate from
     * the FaceInfo tag string that getFaceTag reads.
     */
    private boolean mTag;

    public FaceListItem(FaceInfo faceInfo) {
        mFaceInfo = faceInfo;
    }

    public FaceInfo getFaceInfo() {
        return mFaceInfo;
    }

    public void setFaceInfo(FaceInfo mFaceInfo) {
        this.mFaceInfo = mFaceInfo;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public boolean isOldItem() {
        return mIsOldItem;
    }

    public void setOldItem(boolean oldItem) {
        mIsOldItem = oldItem;
    }

    public String getUid() {
        return hasFaceInfo() ? mFaceInfo.getUid() : null;
    }

    public void setUid(String uid) {
        if (hasFaceInfo()) {
            mFaceInfo.setUid(uid);
        }
    }

    public String getUuid() {
        return hasFaceInfo() ? mFaceInfo.getUuid() : null;
    }

    public void setUuid(String uuid) {
        if (hasFaceInfo()) {
            mFaceInfo.setUuid(uuid);
        }
    }

    public String getFaceName() {
        return hasFaceInfo() ? mFaceInfo.getName() : null;
    }

    public void setFaceName(String name) {
        if (hasFaceInfo()) {
            mFaceInfo.setName(name);
        }
    }

    public String getFaceTag() {
        return hasFaceInfo() ? mFaceInfo.getTag() : null;
    }

    public void setFaceTag(String tag) {
        if (hasFaceInfo()) {
            mFaceInfo.setTag(tag);
        }
    }

    /**
     * Builds the remote crop image address by formatting the request template with the uuid.
     * Unlike getCropPhotoLocalUrl, it ignores the crop photo value stored on the FaceInfo.
     */
    public String getCropPhotoUrl() {
        return hasFaceInfo() ? String.format(QualerixConstant.REQUEST_GET_FACE, getUuid()) : null;
    }

    public String getCropPhotoLocalUrl() {
        return hasFaceInfo() ? mFaceInfo.getCropPhotoUrl() : null;
    }

    /**
     * Writes the value that getCropPhotoLocalUrl returns, not the address that getCropPhotoUrl
     * builds.
     */
    public void setCropPhotoUrl(String url) {
        if (hasFaceInfo()) {
            mFaceInfo.setCropPhotoUrl(url);
        }
    }

    public void setPhotoUrl(String url) {
        if (hasFaceInfo()) {
            mFaceInfo.setPhotoUrl(url);
        }
    }

    public String getPhotoUrl() {
        return hasFaceInfo() ? mFaceInfo.getPhotoUrl() : null;
    }

    private boolean hasFaceInfo() {
        return mFaceInfo != null;
    }

    /**
     * False when there is no FaceInfo, so a row without one never shows the cover badge.
     */
    public boolean isCover() {
        return hasFaceInfo() && mFaceInfo.isCover();
    }

    public void setCover(boolean cover) {
        if (hasFaceInfo()) {
            mFaceInfo.setCover(cover);
        }
    }

    public boolean isTag() {
        return mTag;
    }

    public void setTag(boolean tag) {
        mTag = tag;
    }
}
