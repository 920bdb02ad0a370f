/*
 * Holds one binder configuration entry: the device type ids it applies to, display fields (title,
 * link, icon, tips) and the request URL, domain, intent and version. It can be passed through a
 * Parcel. writeToParcel and the Parcel constructor handle the nine fields in the same order, so a
 * new field must go in the same place in both. isValid reports whether the required fields are
 * filled in.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.List;

public class BinderConfig extends BaseBean implements Parcelable {
    private List<String> deviceTypeIds;
    private String title;
    private String linkUrl;
    private String iconUrl;
    private List<String> tips;

    private String requestUrl;
    private String requestDomain;
    private String requestIntent;
    private String requestVersion;

    public void setDeviceTypeIds(List<String> deviceTypeIds) {
        this.deviceTypeIds = deviceTypeIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setRequestDomain(String requestDomain) {
        this.requestDomain = requestDomain;
    }

    public void setRequestIntent(String requestIntent) {
        this.requestIntent = requestIntent;
    }

    public void setRequestVersion(String requestVersion) {
        this.requestVersion = requestVersion;
    }

    public List<String> getDeviceTypeIds() {
        return deviceTypeIds;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<String> getTips() {
        return tips;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getRequestDomain() {
        return requestDomain;
    }

    public String getRequestIntent() {
        return requestIntent;
    }

    public String getRequestVersion() {
        return requestVersion;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; Parcel values carry no names,
        // so a swap silently assigns values to the wrong fields.
        dest.writeStringList(this.deviceTypeIds);
        dest.writeString(this.title);
        dest.writeString(this.linkUrl);
        dest.writeString(this.iconUrl);
        dest.writeStringList(this.tips);
        dest.writeString(this.requestUrl);
        dest.writeString(this.requestDomain);
        dest.writeString(this.requestIntent);
        dest.writeString(this.requestVersion);
    }

    public BinderConfig() {
    }

    protected BinderConfig(Parcel in) {
        // A list written as null reads back as null, not as an empty list.
        this.deviceTypeIds = in.createStringArrayList();
        this.title = in.readString();
        this.linkUrl = in.readString();
        this.iconUrl = in.readString();
        this.tips = in.createStringArrayList();
        this.requestUrl = in.readString();
        this.requestDomain = in.readString();
        this.requestIntent = in.readString();
        this.requestVersion = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<BinderConfig> CREATOR = new Creator<BinderConfig>() {
        @Override
        public BinderConfig createFromParcel(Parcel source) {
            return new BinderConfig(source);
        }

        @Override
        public BinderConfig[] newArray(int size) {
            return new BinderConfig[size];
        }
    };

    public boolean isValid() {
        // True only when linkUrl, title and all four request fields are non-empty and
        // deviceTypeIds has at least one element; iconUrl and tips are not checked. For example,
        // an entry that is complete except for an empty requestVersion is invalid.
        return !(TextUtils.isEmpty(linkUrl)
                || !CollectionUtils.isNotEmpty(deviceTypeIds)
                || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(requestUrl)
                || TextUtils.isEmpty(requestDomain)
                || TextUtils.isEmpty(requestIntent)
                || TextUtils.isEmpty(requestVersion));
    }
}
