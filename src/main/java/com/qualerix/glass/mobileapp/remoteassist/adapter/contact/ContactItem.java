/*
 * Contact record carrying a name, phone and channel, read from JSON through Gson annotations and
 * passed between components as a Parcelable. Setters return the same instance so calls can be
 * chained. Two contacts count as equal only by phone, which lets hash-based collections and list
 * lookups treat entries with the same number as one contact whatever their names or channels.
 */
package com.qualerix.glass.mobileapp.remoteassist.adapter.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContactItem implements Parcelable {
    /**
     * On reading, Gson accepts either "friendName" or "name" for this field and writes it back
     * under "friendName"; the phone field works the same way with "friendContactNo" and "phone".
     */
    @SerializedName(value = "friendName", alternate = {"name"})
    private String name;
    @SerializedName(value = "friendContactNo", alternate = {"phone"})
    private String phone;
    /**
     * With no annotation, this field maps to the JSON key "channel".
     */
    private String channel;

    public String getName() {
        return name;
    }

    public ContactItem setName(String name) {
        this.name = name;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public ContactItem setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public ContactItem setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public ContactItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order of name, phone and channel must match the read order in the Parcel
     * constructor, or the fields come back swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.channel);
    }

    protected ContactItem(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
        this.channel = in.readString();
    }

    /**
     * Used by the platform to rebuild a contact from an Intent extra, such as the one the contact
     * adapter attaches.
     */
    public static final Creator<ContactItem> CREATOR = new Creator<ContactItem>() {
        @Override
        public ContactItem createFromParcel(Parcel source) {
            return new ContactItem(source);
        }

        @Override
        public ContactItem[] newArray(int size) {
            return new ContactItem[size];
        }
    };

    /**
     * Only phone is compared, so two null phones are equal and a name difference is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContactItem that = (ContactItem) o;
        return phone != null ? phone.equals(that.phone) : that.phone == null;
    }

    /**
     * Hashes phone alone, which keeps it consistent with equals; a null phone hashes to 0.
     */
    @Override
    public int hashCode() {
        return phone != null ? phone.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ContactItem{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }
}
