package com.qualerix.mobile.lib.entity.bean.media.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * One media track. Duration and offset are in seconds, kept as text the way the templates send
 * them.
 */
public class MediaItem extends BaseBean implements Parcelable {

    private String id;
    private String title;
    private String duration;
    private String offset;
    /**
     * Playback speed; the progress ticker adds it to the offset each second. Normal speed unless
     * the template says otherwise.
     */
    private float speed = 1.0f;
    private String extend;

    public MediaItem() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getExtend() {
        return extend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by MediaItem(Parcel).
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.duration);
        dest.writeString(this.offset);
        dest.writeFloat(this.speed);
        dest.writeString(this.extend);
    }

    protected MediaItem(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.duration = in.readString();
        this.offset = in.readString();
        this.speed = in.readFloat();
        this.extend = in.readString();
    }

    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
