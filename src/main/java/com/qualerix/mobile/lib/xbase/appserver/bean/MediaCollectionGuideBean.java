/*
 * Holds a media collection guide: a limit as text, a list of media items, an auth block, a jump
 * URL and a support flag. Only limitNum and items go through writeToParcel and the Parcel
 * constructor. A copy rebuilt from a Parcel therefore has auth and jumpUrl null and support false.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;

import java.util.List;

public class MediaCollectionGuideBean extends BaseBean implements Parcelable {

    private String limitNum;
    private List<MediaItem> items;
    private MediaAuthBean auth;
    private String jumpUrl;
    private boolean support;

    public void setAuth(MediaAuthBean auth) {
        this.auth = auth;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public MediaAuthBean getAuth() {
        return auth;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public boolean isSupport() {
        return support;
    }

    /**
     * Inner, non-static class: each instance holds a reference to an enclosing
     * MediaCollectionGuideBean, so constructing one with new needs an enclosing instance.
     */
    public class MediaAuthBean extends BaseBean {
        String type;
        String linkedUrl;

        public void setLinkedUrl(String linkedUrl) {
            this.linkedUrl = linkedUrl;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public String getLinkedUrl() {
            return linkedUrl;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.limitNum);
        // Each item is written with its own writeToParcel; a null list is written as a marker that
        // reads back as null.
        dest.writeTypedList(this.items);
    }

    protected MediaCollectionGuideBean(Parcel in) {
        this.limitNum = in.readString();
        // Uses MediaItem.CREATOR, so the items written above must be MediaItem instances.
        this.items = in.createTypedArrayList(MediaItem.CREATOR);
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR field.
     */
    public static final Parcelable.Creator<MediaCollectionGuideBean> CREATOR =
            new Parcelable.Creator<MediaCollectionGuideBean>() {
                @Override
                public MediaCollectionGuideBean createFromParcel(Parcel source) {
                    return new MediaCollectionGuideBean(source);
                }

                @Override
                public MediaCollectionGuideBean[] newArray(int size) {
                    return new MediaCollectionGuideBean[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }
}
