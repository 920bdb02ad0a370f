/*
 * Device connection details that travel as JSON inside a UDPPackage. The sender builds one with
 * the full constructor and serializes it through toData. The receiver passes the payload to the
 * byte[] constructor, which runs parseMessage. parseMessage decodes a second instance with
 * fromData and copies its fields into this one.
 */
package com.qualerix.socket.udp.message;

import com.qualerix.socket.udp.message.base.IMessageImpl;

public class ConnectionMessage extends IMessageImpl {
    /**
     * host address of the device
     */
    private String httpServer;
    /**
     * port
     */
    private int port;
    /**
     * uniqueId 唯一标识
     */
    private String uniqueId;
    /**
     * timestamp 时间戳
     */
    private long timestamp;
    /**
     * sn
     */
    private String sn;
    /**
     * mac address
     */
    private String macAddress;
    /**
     * rom version
     */
    private String otaVersion;
    /**
     * device type id
     */
    private String deviceTypeId;

    /**
     * Copied through JSON like the other fields; no range is enforced.
     */
    private int generation;

    /**
     * 该设备上是否安装了具名应用
     * 多个应用时用分号隔开
     * 例 "cameradeploy;remotecooperation"
     */
    private String appInfo;


    /**
     * fromData needs this public no-argument constructor so fastjson can create the decoded
     * instance.
     */
    public ConnectionMessage(){
        super();
    }

    /**
     * Every field is taken as given, including nulls; on the wire, getLocalIpAddress and
     * getInstallAppInfo supply httpServerHost and appInfo.
     */
    public ConnectionMessage(String httpServerHost, int port, String uid, long timestamp,
                             String sn, String mac, String otaVersion, String devicetypeId, int generation, String appInfo) {
        super();
        this.httpServer = httpServerHost;
        this.port = port;
        this.uniqueId = uid;
        this.timestamp = timestamp;
        this.sn = sn;
        this.macAddress = mac;
        this.otaVersion = otaVersion;
        this.deviceTypeId = devicetypeId;
        this.generation = generation;
        this.appInfo = appInfo;
    }

    /**
     * Fields must stay without initializers. The superclass constructor fills them through
     * parseMessage before this class's initializers run, so any initializer would then overwrite
     * the parsed value.
     */
    public ConnectionMessage(byte[] data) {
        super(data);
    }

    @Override
    public void parseMessage(byte[] data) {
        ConnectionMessage msg = fromData(getClass(), data);
        if (msg == null) {
            return;
        }
        // Each getter and setter pair sets a JSON key, because fastjson names properties from
        // accessor names. Renaming an accessor therefore changes the wire format for both peers.
        setHttpServer(msg.getHttpServer());
        setPort(msg.getPort());
        setUniqueId(msg.getUniqueId());
        setTimestamp(msg.getTimestamp());
        setSn(msg.getSn());
        setMacAddress(msg.getMacAddress());
        setOtaVersion(msg.getOtaVersion());
        setDeviceTypeId(msg.getDeviceTypeId());
        setGeneration(msg.getGeneration());
        setAppInfo(msg.getAppInfo());
    }

    public String getHttpServer() {
        return httpServer;
    }

    /**
     * The parameter name has no effect; the JSON key stays httpServer.
     */
    public void setHttpServer(String httpServerUrl) {
        this.httpServer = httpServerUrl;
    }


    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getOtaVersion() {
        return otaVersion;
    }

    public void setOtaVersion(String otaVersion) {
        this.otaVersion = otaVersion;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getGeneration() {
        return generation;
    }

    public void setGeneration(int generation) {
        this.generation = generation;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public String toString() {
        return "ConnectionMessage{" +
                "httpServer='" + httpServer + '\'' +
                "port='" + port + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sn='" + sn + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", otaVersion='" + otaVersion + '\'' +
                ", deviceTypeId='" + deviceTypeId + '\'' +
                ", generation='" + generation + '\'' +
                ", appInfo='" + appInfo + '\'' +
                '}';
    }

}
