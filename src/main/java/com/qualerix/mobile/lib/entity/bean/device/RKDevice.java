/*
 * Describes one device as a mutable bean. The Gson @Expose fields carry the identity, network and
 * TTS data. Plain fields hold the connection state, id, nickname, type name and nested objects for
 * config, compatibility, location, battery and version. Devices are equal and hash by id alone.
 * The nickname and type name fall back to derived defaults when unset. Instances are filled either
 * through setters or through the Builder, which writes the fields directly.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;
import com.qualerix.mobile.lib.entity.bean.device.customv2.CustomConfigV2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RKDevice extends BaseBean {

    @Expose
    private String cmiit;

    @Expose
    private String device_type_id;

    @Expose
    private String identity;

    @Expose
    private String ip;
    @Expose
    private String lan_ip;
    @Expose
    private String lng;

    public void setCmiit(String cmiit) {
        this.cmiit = cmiit;
    }

    /**
     * Accepts null; getCompat then returns null, with no fallback instance as in getCustomConfig.
     */
    public void setCompat(DeviceCompat compat) {
        this.compat = compat;
    }

    /**
     * Stores the raw string only; nothing here parses it into customConfig or customConfigV2.
     */
    public void setCustom_config(String custom_config) {
        this.custom_config = custom_config;
    }

    public void setDevice_type_id(String device_type_id) {
        this.device_type_id = device_type_id;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLan_ip(String lan_ip) {
        this.lan_ip = lan_ip;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public void setOta(String ota) {
        this.ota = ota;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public void setTtsList(String ttsList) {
        this.ttsList = ttsList;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Expose
    private String mac;
    @Expose
    private String master;
    @Expose
    private String sn;
    @Expose
    private String tts;
    @Expose
    private String ttsList;
    @Expose
    private String ota;

    public final static String ALIEN = "Alien";

    /**
     * Starts as OFFLINE and is meant to hold one of the State constants; isOnline and isOffline
     * compare against it directly.
     */
    private String state = State.OFFLINE;
    private String id;
    private String nick;
    private String typeName;
    private String ssid;
    private String custom_config;

    /**
     * The default instances here and on compat and location keep getters non-null for a fresh
     * device, but the setters and the Builder can still replace them with null.
     */
    private CustomConfigBean customConfig = new CustomConfigBean();

    private CustomConfigV2 customConfigV2;

    private DeviceCompat compat = new DeviceCompat();

    private RKDeviceLocation location = new RKDeviceLocation();

    private DeviceBattery battery;

    private VersionInfo versionInfo;

    public RKDevice() {
    }

    public RKDevice(String id) {
        this.id = id;
    }

    public String getOta() {
        return ota;
    }

    public String getMac() {
        return mac;
    }

    public String getMaster() {
        return master;
    }

    public String getIp() {
        return ip;
    }

    public String getLan_ip() {
        return lan_ip;
    }

    public String getIdentity() {
        return identity;
    }

    public String getCmiit() {
        return cmiit;
    }

    public String getLng() {
        return lng;
    }

    public String getTts() {
        return tts;
    }

    public String getTtsList() {
        return ttsList;
    }

    public String getDevice_type_id() {
        return device_type_id;
    }

    public String getSn() {
        return sn;
    }

    public String getSsid() {
        return ssid;
    }

    public String getCustom_config() {
        return custom_config;
    }

    public DeviceCompat getCompat() {
        return compat;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick() {
        if (TextUtils.isEmpty(nick)) {
            // Builds a default nick from the type name plus the last three characters of id, then
            // stores it. For example, type "Qualerix" with id "ab12345" gives "Qualerix345". An id
            // shorter than three characters makes substring throw. Because the result is cached, a
            // later type name change does not update it.
            String nickName = getTypeName() + (TextUtils.isEmpty(id) ? "" : id.substring(id.length() - 3, id.length()));
            setNick(nickName);
            return nickName;
        } else {
            return nick;
        }
    }

    /**
     * Returns the stored nick without the fallback in getNick, so it is null until a nick is set
     * or getNick has been called once.
     */
    public String getDeviceNickName() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * 设备类型名称，如Rokid, Alien
     *
     * @return 设备类型
     */
    public String getTypeName() {
        // Falls back to "Qualerix" when no type name is set.
        return !TextUtils.isEmpty(typeName) ? typeName : "Qualerix";
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Calls equals on state itself, so a state set to null through setState or the Builder makes
     * this and isOffline throw. PING counts as neither online nor offline.
     */
    public boolean isOnline() {
        return state.equals(State.ONLINE);
    }

    public boolean isOffline() {
        return state.equals(State.OFFLINE);
    }

    /**
     * Reads and writes the same lan_ip field as getLan_ip and setLan_ip.
     */
    public String getLanIp() {
        return lan_ip;
    }

    public void setLanIp(String lanIp) {
        this.lan_ip = lanIp;
    }

    public CustomConfigBean getCustomConfig() {
        // When the field is null, a new throwaway object is returned and not stored, so changes
        // made to it are lost. getLocation behaves the same way.
        return customConfig == null ? new CustomConfigBean() : customConfig;
    }

    public void setCustomConfig(CustomConfigBean customConfig) {
        this.customConfig = customConfig;
    }

    public RKDeviceLocation getLocation() {
        return location == null ? new RKDeviceLocation() : location;
    }

    public void setLocation(RKDeviceLocation location) {
        this.location = location;
    }

    public CustomConfigV2 getCustomConfigV2() {
        return customConfigV2;
    }

    public void setCustomConfigV2(CustomConfigV2 customConfigV2) {
        this.customConfigV2 = customConfigV2;
    }

    @Override
    public boolean equals(Object o) {
        // The getClass check means a subclass instance is never equal to an RKDevice. Only id is
        // compared, and a null id on this device throws here and in hashCode.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RKDevice rkDevice = (RKDevice) o;
        return id.equals(rkDevice.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Writes the same field as setTypeName.
     */
    public void setTypeInfo(String typeInfo) {
        this.typeName = typeInfo;
    }

    /**
     * Source-only annotation used as a holder for the three state strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        String OFFLINE = "offline";
        String PING = "ping";
        String ONLINE = "online";
    }

    public DeviceBattery getBattery() {
        return battery;
    }

    public void setBattery(DeviceBattery battery) {
        this.battery = battery;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fills a single RKDevice and returns that same instance from build. Passing null to
     * customConfig or location replaces the default objects. It has no method for typeName,
     * compat, customConfigV2 or custom_config, so those keep their defaults.
     */
    public final static class Builder {
        private RKDevice rkDevice;

        public Builder() {
            rkDevice = new RKDevice();
        }

        public Builder state(String state) {
            rkDevice.state = state;
            return this;
        }

        public Builder id(String id) {
            rkDevice.id = id;
            return this;
        }

        public Builder nick(String nick) {
            rkDevice.nick = nick;
            return this;
        }

        public Builder ota(String ota) {
            rkDevice.ota = ota;
            return this;
        }

        public Builder mac(String mac) {
            rkDevice.mac = mac;
            return this;
        }

        public Builder master(String master) {
            rkDevice.master = master;
            return this;
        }

        public Builder ip(String ip) {
            rkDevice.ip = ip;
            return this;
        }

        public Builder lan_ip(String lan_ip) {
            rkDevice.lan_ip = lan_ip;
            return this;
        }

        public Builder identity(String identity) {
            rkDevice.identity = identity;
            return this;
        }

        public Builder cmiit(String cmiit) {
            rkDevice.cmiit = cmiit;
            return this;
        }

        public Builder lng(String lng) {
            rkDevice.lng = lng;
            return this;
        }

        public Builder tts(String tts) {
            rkDevice.tts = tts;
            return this;
        }

        public Builder ttsList(String ttsList) {
            rkDevice.ttsList = ttsList;
            return this;
        }

        public Builder device_type_id(String device_type_id) {
            rkDevice.device_type_id = device_type_id;
            return this;
        }

        public Builder sn(String sn) {
            rkDevice.sn = sn;
            return this;
        }

        public Builder ssid(String ssid) {
            rkDevice.ssid = ssid;
            return this;
        }

        public Builder customConfig(CustomConfigBean customConfig) {
            rkDevice.customConfig = customConfig;
            return this;
        }

        public Builder location(RKDeviceLocation rkDeviceLocation) {
            rkDevice.location = rkDeviceLocation;
            return this;
        }

        public Builder battery(DeviceBattery battery) {
            rkDevice.battery = battery;
            return this;
        }

        public Builder versionInfo(VersionInfo versionInfo) {
            rkDevice.versionInfo = versionInfo;
            return this;
        }

        public RKDevice build() {
            return rkDevice;
        }
    }

}
