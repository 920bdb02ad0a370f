/*
 * Carries one app entry returned by the cloud: ids, grouping, display fields, request routing
 * fields, a sequence number and two flags. It can be passed through a Parcel. Most string getters
 * turn null into "" so callers need no null checks, but getGroupId, getGroupTitle, getDescriptor
 * and getTips return the raw value. getCategory normalizes case and whitespace, and getAppId picks
 * between the cloud and native ids. writeToParcel and the Parcel constructor handle all eighteen
 * fields in the same order.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.List;

/**
 * Desc: 云端返回的 InternalApp 数据实体类
 */
public class InternalAppBean extends BaseBean implements Parcelable {
    /**
     * Stored as received; only getCategory normalizes it.
     */
    private String category;
    private String nativeAppId;
    private String cloudAppId;
    private String groupId;
    private String groupTitle;
    private String title;
    private String linkUrl;
    private String iconUrl;
    /**
     * A plain int has no missing state, so an unset sequence reads as 0.
     */
    private int sequence;
    private List<String> tips;

    private String requestUrl;
    private String requestDomain;
    private String requestVersion;
    private String rcDomain;
    private String descriptor;
    private String dataType;
    /**
     * 是否添加到默认的音乐源中
     */
    @SerializedName("defMusic")
    private boolean defaultSource;
    private boolean openNewView = false;

    public boolean isDefaultSource() {
        return defaultSource;
    }

    public void setDefaultSource(boolean defaultSource) {
        this.defaultSource = defaultSource;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getNativeAppId() {
        // Null becomes "" here and in the other getters written the same way; an empty string
        // passes through as it is.
        return nativeAppId == null ? "" : nativeAppId;
    }

    public void setNativeAppId(String nativeAppId) {
        this.nativeAppId = nativeAppId;
    }

    public String getRequestUrl() {
        return requestUrl == null ? "" : requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestVersion() {
        // TextUtils.isEmpty covers both null and "", and both return "", so the result is the same
        // as the null checks in the other getters.
        return TextUtils.isEmpty(requestVersion) ? "" : requestVersion;
    }

    public void setRequestVersion(String requestVersion) {
        this.requestVersion = requestVersion;
    }

    public String getRequestDomain() {
        return requestDomain == null ? "" : requestDomain;
    }

    public void setRequestDomain(String requestDomain) {
        this.requestDomain = requestDomain;
    }

    public String getRcDomain() {
        return rcDomain == null ? "" : rcDomain;
    }

    public void setRcDomain(String rcDomain) {
        this.rcDomain = rcDomain;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        if (category != null) {
            // Lowercases and trims on each call, e.g. " Music " gives "music"; the stored value is
            // left as it was set.
            return category.toLowerCase().trim();
        }
        return "";
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl == null ? "" : linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public String getCloudAppId() {
        return cloudAppId == null ? "" : cloudAppId;
    }

    public void setCloudAppId(String cloudAppId) {
        this.cloudAppId = cloudAppId;
    }

    public String getDataType() {
        return dataType == null ? "" : dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public boolean isOpenNewView() {
        return openNewView;
    }

    public void setOpenNewView(boolean openNewView) {
        this.openNewView = openNewView;
    }

    public String getAppId() {
        // Prefers the cloud id, and an empty cloud id falls through: cloudAppId "" with
        // nativeAppId "n1" gives "n1". When both are empty or null the result is "".
        if (!TextUtils.isEmpty(cloudAppId)) {
            return cloudAppId;
        } else if (!TextUtils.isEmpty(nativeAppId)) {
            return nativeAppId;
        } else {
            return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor one for one, because Parcel values
        // carry no names.
        dest.writeString(this.category);
        dest.writeString(this.nativeAppId);
        dest.writeString(this.cloudAppId);
        dest.writeString(this.groupId);
        dest.writeString(this.groupTitle);
        dest.writeString(this.title);
        dest.writeString(this.linkUrl);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.sequence);
        // A null list is written as a marker that createStringArrayList reads back as null.
        dest.writeStringList(this.tips);
        dest.writeString(this.requestUrl);
        dest.writeString(this.requestDomain);
        dest.writeString(this.requestVersion);
        dest.writeString(this.rcDomain);
        dest.writeString(this.descriptor);
        dest.writeString(this.dataType);
        // Booleans go out as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.defaultSource ? (byte) 1 : (byte) 0);
        dest.writeByte(this.openNewView ? (byte) 1 : (byte) 0);
    }

    protected InternalAppBean(Parcel in) {
        this.category = in.readString();
        this.nativeAppId = in.readString();
        this.cloudAppId = in.readString();
        this.groupId = in.readString();
        this.groupTitle = in.readString();
        this.title = in.readString();
        this.linkUrl = in.readString();
        this.iconUrl = in.readString();
        this.sequence = in.readInt();
        this.tips = in.createStringArrayList();
        this.requestUrl = in.readString();
        this.requestDomain = in.readString();
        this.requestVersion = in.readString();
        this.rcDomain = in.readString();
        this.descriptor = in.readString();
        this.dataType = in.readString();
        // Any non-zero byte reads back as true.
        this.defaultSource = in.readByte() != 0;
        this.openNewView = in.readByte() != 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR field.
     */
    public static final Parcelable.Creator<InternalAppBean> CREATOR
            = new Parcelable.Creator<InternalAppBean>() {
        @Override
        public InternalAppBean createFromParcel(Parcel source) {
            return new InternalAppBean(source);
        }

        @Override
        public InternalAppBean[] newArray(int size) {
            return new InternalAppBean[size];
        }
    };
}
