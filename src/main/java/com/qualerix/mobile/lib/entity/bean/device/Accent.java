/*
 * Holds one set of sound settings (speed, formant, tone and vibrato as nullable integers, plus
 * sid) and two names: a display name and a TTS name. Instances come from the setters or the
 * Builder. They travel through Android's Parcel mechanism, with the writer and the reading
 * constructor using one fixed field order. Equality is decided mainly by the names, compared
 * crosswise between the two accents, and falls back to BaseBean's equality when no name pairing
 * matches.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * 人声色彩的设置属性
 */
public class Accent extends BaseBean implements Parcelable {

    /**
     * The Builder can leave any of these null, and sid has no Builder method; the getters then
     * return null.
     */
    private Integer speed;
    private Integer formant;
    private Integer tone;
    private Integer vibrato;

    private Integer sid;
    private String ttsName;
    private String name;


    public Accent() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Integer getSpeed() {
        return speed;
    }

    /**
     * The setters take primitive int, so they can set a value but never put a field back to null;
     * only the Builder can leave or reset a setting to null.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public Integer getFormant() {
        return formant;
    }

    public void setFormant(int formant) {
        this.formant = formant;
    }

    public Integer getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public Integer getVibrato() {
        return vibrato;
    }

    public void setVibrato(int vibrato) {
        this.vibrato = vibrato;
    }

    public Integer getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getTtsName() {
        return ttsName;
    }

    public void setTtsName(String ttsName) {
        this.ttsName = ttsName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks four name pairings in order: other name against this ttsName, other ttsName
        // against this name, the two names, then the two ttsNames. For example, this ttsName "x"
        // and other name "x" gives true. An empty or null name on the other accent never matches.
        // A null on this side reaches equals as its argument and gives false.
        if (obj instanceof Accent) {
            Accent accent = (Accent) obj;
            if (!TextUtils.isEmpty(accent.getName()) && accent.getName().equals(getTtsName())) {
                return true;
            } else if (!TextUtils.isEmpty(accent.getTtsName()) && accent.getTtsName().equals(getName())) {
                return true;
            } else if (!TextUtils.isEmpty(accent.getName()) && accent.getName().equals(getName())) {
                return true;
            } else if (!TextUtils.isEmpty(accent.getTtsName()) && accent.getTtsName().equals(getTtsName())) {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Names match across fields and chain between accents, so every named accent shares one hash.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(ttsName)) {
            return super.hashCode();
        }
        return Accent.class.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay identical to the read order in the Parcel constructor below,
        // or fields shift into each other. writeValue keeps null Integers as null.
        dest.writeValue(this.speed);
        dest.writeValue(this.formant);
        dest.writeValue(this.tone);
        dest.writeValue(this.vibrato);
        dest.writeValue(this.sid);
        dest.writeString(this.ttsName);
        dest.writeString(this.name);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so an Integer written as null
     * comes back null.
     */
    protected Accent(Parcel in) {
        this.speed = (Integer) in.readValue(Integer.class.getClassLoader());
        this.formant = (Integer) in.readValue(Integer.class.getClassLoader());
        this.tone = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vibrato = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ttsName = in.readString();
        this.name = in.readString();
    }

    /**
     * Android calls this creator to rebuild an Accent, or an array of them, from a Parcel.
     */
    public static final Parcelable.Creator<Accent> CREATOR = new Parcelable.Creator<Accent>() {
        @Override
        public Accent createFromParcel(Parcel source) {
            return new Accent(source);
        }

        @Override
        public Accent[] newArray(int size) {
            return new Accent[size];
        }
    };

    /**
     * Mutates one Accent created in its constructor, and build returns that same instance each
     * time. Calling a setter method after build therefore changes the accent already handed out.
     */
    public static class Builder {
        private Accent accent;

        public Builder() {
            accent = new Accent();
        }

        public Builder accentSpeed(Integer accentSpeed) {
            accent.speed = accentSpeed;
            return this;
        }

        public Builder accentFormant(Integer accentFormant) {
            accent.formant = accentFormant;
            return this;
        }

        public Builder accentTone(Integer accentTone) {
            accent.tone = accentTone;
            return this;
        }

        public Builder accentVibrato(Integer accentVibrato) {
            accent.vibrato = accentVibrato;
            return this;
        }

        public Builder accentTtsName(String accentTtsName) {
            accent.ttsName = accentTtsName;
            return this;
        }

        public Builder accentName(String accentName) {
            accent.name = accentName;
            return this;
        }

        public Accent build() {
            return accent;
        }
    }

}
