/*
 * Reports SDK usage events for analytics. Each public static method builds one event record
 * through UTRequestDataFactory, filling a fixed event id, a description and up to three key/value
 * pairs from its arguments. It then wraps that single record in a new UTRequest and calls upload.
 * Account, scan, VUI card and ASR-correction events start from the base builder. Device, skill and
 * most VUI events start from the device builder, which adds device fields, and they also tag the
 * request with the same device id. No state is kept between calls, so the methods can be called in
 * any order.
 */
package com.qualerix.mobile.sdk.ut;

import android.text.TextUtils;

import com.qualerix.mobile.lib.xbase.ut.bean.UTRequest;
import com.qualerix.mobile.lib.xbase.ut.bean.UTRequestData;

/**
 * Holds no fields, so every call is independent of earlier ones. Event types in the record are
 * told apart only by their event id strings, with the description as readable text beside them.
 */
public class SDKUTCenter {

    /**
     * Private so the class is never instantiated; all access goes through the static methods.
     */
    private SDKUTCenter() {
    }

    /**
     * 1. SDK 初始化
     */
    public static void sdkInit() {
        // Uses the base builder because no device is involved. The version written to value1 is a
        // literal that matches the sdkVersion the factory already sets, so the two should change
        // together.
        UTRequestData utRequestData = UTRequestDataFactory
                .createBaseBuilder()
                .eventId("mobile.sdk.init").eventDesc("SDK 启动，初始化").key1("sdkVersion").value1("1.8.1")
                .build();
        // A fresh UTRequest is built for each event and carries only this one record, so nothing
        // is batched across calls.
        UTRequest.newBuilder().addUTData(utRequestData).upload();
    }

    /**
     * 2. 账户打点
     * 用户名密码登录
     */
    public static void accountLogin(String userId) {
        // The userId argument goes into key1, next to the userId that the base builder reads from
        // the account center at call time. The two can therefore differ if the account center does
        // not hold the caller's id.
        UTRequestData utRequestData = UTRequestDataFactory
                .createBaseBuilder()
                .eventId("mobile.sdk.account.login").eventDesc("SDK 用户名密码登录").key1("userId").value1(userId)
                .build();
        UTRequest.newBuilder().addUTData(utRequestData).upload();
    }

    /**
     * 2. 账户打点
     * token登录
     */
    public static void accountTokenLogin(String userId) {
        // Has the same record shape as the password login; only the event id and description set a
        // token login apart.
        UTRequestData utRequestData = UTRequestDataFactory
                .createBaseBuilder()
                .eventId("mobile.sdk.account.tokenLogin").eventDesc("SDK Token登录").key1("userId").value1(userId)
                .build();
        UTRequest.newBuilder().addUTData(utRequestData).upload();
    }

    /**
     * 2. 账户打点
     * 用户登出
     */
    public static void accountLogout(String userId) {
        // Logout is recorded with the caller-supplied id in key1, while the base userId is
        // whatever the account center returns at the moment this runs.
        UTRequestData utRequestData = UTRequestDataFactory
                .createBaseBuilder()
                .eventId("mobile.sdk.account.logout").eventDesc("SDK 用户登出").key1("userId").value1(userId)
                .build();
        UTRequest.newBuilder().addUTData(utRequestData).upload();
    }

    /**
     * 3. 绑定打点
     * 蓝牙扫描
     */
    public static void binderBleScan(String type) {
        // The scan type is passed through unchanged as value1, so a null or empty type is reported
        // as given.
        UTRequestData utRequestData = UTRequestDataFactory
                .createBaseBuilder()
                .eventId("mobile.sdk.binder.ble.scan").eventDesc("蓝牙扫描").key1("type").value1(type)
                .build();
        UTRequest.newBuilder().addUTData(utRequestData).upload();
    }

    /**
     * 3. 绑定打点
     * 蓝牙连接
     */
    public static void binderBleConnect(String name) {
        // No device id is passed here, so the base builder is used and no device fields are
        // filled; only the name is recorded.
        UTRequestData utRequestData = UTRequestDataFactory
                .createBaseBuilder()
                .eventId("mobile.sdk.binder.ble.connect").eventDesc("蓝牙连接").key1("name").value1(name)
                .build();
        UTRequest.newBuilder().addUTData(utRequestData).upload();
    }

    /**
     * 3. 绑定打点
     * 发送数据（密码不上报明文）
     */
    public static void binderBleSendData(String ssid, String pwd, String bssid) {
        // The password text is never reported. A null or empty pwd becomes "" and anything else
        // becomes a fixed six-asterisk mask, e.g. "secret12" gives "******", which still shows
        // whether one was sent. bssid becomes "" when null or empty, while ssid goes out exactly
        // as given.
        UTRequestData utRequestData = UTRequestDataFactory
                .createBaseBuilder()
                .eventId("mobile.sdk.binder.ble.sendData").eventDesc("发送数据").key1("ssid").value1(ssid)
                .key2("pwd").value2(TextUtils.isEmpty(pwd) ? "" : "******")
                .key3("bssid").value3(TextUtils.isEmpty(bssid) ? "" : bssid)
                .build();
        UTRequest.newBuilder().addUTData(utRequestData).upload();
    }

    /**
     * 4. 设备管理打点
     * 获取设备列表
     */
    public static void deviceList() {
        // Listing devices is not tied to one device, so the base builder is used and the record
        // carries no key/value pairs.
        UTRequestData utRequestData = UTRequestDataFactory
                .createBaseBuilder()
                .eventId("mobile.sdk.device.list").eventDesc("获取设备列表")
                .build();
        UTRequest.newBuilder().addUTData(utRequestData).upload();
    }

    /**
     * 4. 设备管理打点
     * 设备基本信息
     */
    public static void deviceBaseInfo(String deviceId) {
        // Starts from createDeviceBuilder, which sets the device id and, when the device is known
        // locally, its type id. The id is also repeated in key1.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.baseInfo").eventDesc("设备基本信息").key1("deviceId").value1(deviceId)
                .build();
        // The request itself is tagged with the same device id as the record, so request and
        // record name the same device.
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 4. 设备管理打点
     * 设备地理信息
     */
    public static void deviceLocation(String deviceId) {
        // Has the same shape as deviceBaseInfo and carries no location values, only the device id.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.location").eventDesc("设备地理信息").key1("deviceId").value1(deviceId)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 4. 设备管理打点
     * 更新昵称
     */
    public static void deviceUpdateNick(String deviceId) {
        // Only the device id is reported; the nickname itself is not part of the event.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.updateNick").eventDesc("更新昵称").key1("deviceId").value1(deviceId)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 4. 设备管理打点
     * 系统版本
     */
    public static void deviceVersion(String deviceId) {
        // Records only that the version query happened for this device; no version value is
        // carried.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.version").eventDesc("系统版本").key1("deviceId").value1(deviceId)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 4. 设备管理打点
     * 系统升级
     */
    public static void deviceUpdate(String deviceId) {
        // Carries only the device id, with no version number or upgrade result.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.update").eventDesc("系统升级").key1("deviceId").value1(deviceId)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 4. 设备管理打点
     * 恢复出厂设置
     */
    public static void deviceReset(String deviceId) {
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.reset").eventDesc("恢复出厂设置\t").key1("deviceId").value1(deviceId)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 4. 设备管理打点
     * 解绑设备
     */
    public static void deviceUnbind(String deviceId) {
        // An empty deviceId makes createDeviceBuilder return the plain base builder. The record
        // then has no device fields, and key1 holds the empty value as passed.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.unbind").eventDesc("解绑设备").key1("deviceId").value1(deviceId)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 5. 技能能力打点
     * 获取闹钟列表
     */
    public static void skillAlarmList(String deviceId) {
        // Skill events reuse the device pattern: device builder, device id in key1, and the
        // request tagged with the device id.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.skill.alarm.list").eventDesc("获取闹钟列表").key1("deviceId").value1(deviceId)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 5. 技能能力打点
     * 添加闹钟
     */
    public static void skillAlarmAdd(String deviceId, String alarm) {
        // The alarm argument is reported verbatim as value2, so its format is whatever string the
        // caller built.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.skill.alarm.add").eventDesc("添加闹钟").key1("deviceId").value1(deviceId)
                .key2("alarm").value2(alarm)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 5. 技能能力打点
     * 删除闹钟
     */
    public static void skillAlarmDelete(String deviceId, String alarm) {
        // Mirrors skillAlarmAdd under a different event id; the deleted alarm is identified only
        // by the string passed in.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.skill.alarm.delete").eventDesc("删除闹钟").key1("deviceId").value1(deviceId)
                .key2("alarm").value2(alarm)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 5. 技能能力打点
     * 更新闹钟
     */
    public static void skillAlarmUpdate(String deviceId, String oldAlarm, String newAlarm) {
        // Uses all three key slots: key1 holds the device id, key2 the alarm before the change and
        // key3 the alarm after it, so one record shows the whole update.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.skill.alarm.update").eventDesc("更新闹钟")
                .key1("deviceId").value1(deviceId)
                .key2("oldAlarm").value2(oldAlarm)
                .key3("newAlarm").value3(newAlarm)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 5. 技能能力打点
     * 获取提醒列表
     */
    public static void skillRemindList(String deviceId) {
        // Records only that the reminder list was fetched for this device, not its contents.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.skill.remind.list").eventDesc("获取提醒列表").key1("deviceId").value1(deviceId)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 5. 技能能力打点
     * 删除提醒
     */
    public static void skillRemindDelete(String deviceId, String remind) {
        // The remind string goes out as value2 exactly as passed.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.skill.remind.delete").eventDesc("删除提醒").key1("deviceId").value1(deviceId)
                .key2("remind").value2(remind)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 6. VUI 打点
     * 获取 Card 列表
     */
    public static void vuiCardList() {
        // Card listing is not device-specific, so it uses the base builder and the request is not
        // tagged with a device id.
        UTRequestData utRequestData = UTRequestDataFactory
                .createBaseBuilder()
                .eventId("mobile.sdk.vui.card.list").eventDesc("获取Card列表")
                .build();
        UTRequest.newBuilder().addUTData(utRequestData).upload();
    }

    /**
     * 6. VUI 打点
     * 发送 asr
     */
    public static void vuiASR(String deviceId, String asr) {
        // The asr text is uploaded in full as value2, next to the device id.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.vui.asr").eventDesc("发送 ASR").key1("deviceId").value1(deviceId)
                .key2("asr").value2(asr)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 6. VUI 打点
     * 发送 tts
     */
    public static void vuiTTS(String deviceId, String tts) {
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.vui.tts").eventDesc("发送 TTS").key1("deviceId").value1(deviceId)
                .key2("tts").value2(tts)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 7. ASR 纠错
     * 创建ASR纠错
     */
    public static void asrCorrectCreate(String originText, String targetText) {
        // ASR-correction events are account-level: they use the base builder and no device id,
        // with the original and target texts in key1 and key2.
        UTRequestData utRequestData = UTRequestDataFactory
                .createBaseBuilder()
                .eventId("mobile.sdk.asrError.create").eventDesc("创建Asr纠错")
                .key1("originText").value1(originText).key2("targetText").value2(targetText)
                .build();
        UTRequest.newBuilder().addUTData(utRequestData).upload();
    }

    /**
     * Records a lookup for one original text; no lookup result is part of the event.
     */
    public static void asrCorrectFind(String originText) {
        UTRequestData utRequestData = UTRequestDataFactory
                .createBaseBuilder()
                .eventId("mobile.sdk.asrError.find").eventDesc("查询该Asr是否有纠错历史")
                .key1("originText").value1(originText)
                .build();
        UTRequest.newBuilder().addUTData(utRequestData).upload();
    }

    /**
     * The numeric id becomes a decimal string by concatenation, e.g. asrId 42 gives value1 "42".
     * originText and targetText fill key2 and key3.
     */
    public static void asrCorrectUpdate(long asrId, String originText, String targetText) {
        UTRequestData utRequestData = UTRequestDataFactory
                .createBaseBuilder()
                .eventId("mobile.sdk.asrError.update").eventDesc("更新Asr纠错")
                .key1("asrId").value1(asrId + "").key2("originText").value2(originText)
                .key3("targetText").value3(targetText)
                .build();
        UTRequest.newBuilder().addUTData(utRequestData).upload();
    }

    /**
     * Only the id is reported, as a decimal string built the same way as in asrCorrectUpdate.
     */
    public static void asrCorrectDelete(long asrId) {
        UTRequestData utRequestData = UTRequestDataFactory
                .createBaseBuilder()
                .eventId("mobile.sdk.asrError.delete").eventDesc("删除Asr纠错")
                .key1("asrId").value1(asrId + "")
                .build();
        UTRequest.newBuilder().addUTData(utRequestData).upload();
    }

    /**
     * Both paging ints become decimal strings, e.g. pageNumber 1 and pageSize 20 give "1" and
     * "20". They are not checked, so zero or negative values are reported as they are.
     */
    public static void asrCorrectHistory(int pageNumber, int pageSize) {
        UTRequestData utRequestData = UTRequestDataFactory
                .createBaseBuilder()
                .eventId("mobile.sdk.asrError.history").eventDesc("获取纠错历史列表")
                .key1("pageNumber").value1(pageNumber + "").key2("pageSize").value2(pageSize + "")
                .build();
        UTRequest.newBuilder().addUTData(utRequestData).upload();
    }

    /**
     * 6. VUI 打点
     * 发送 topic 消息
     */
    public static void sendMessage(String deviceId, String topic, String txt) {
        // Uses a VUI event id, with topic and txt filling key2 and key3 beside the device id.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.vui.topic").eventDesc("发送 TOPIC").key1("deviceId").value1(deviceId)
                .key2("topic").value2(topic).key3("txt").value3(txt)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 4. 设备管理打点
     * 获取夜间模式
     */
    public static void getNightMode(String deviceId) {
        // Records only the device id; the night mode value itself is not carried.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.getNightMode").eventDesc("夜间模式").key1("deviceId").value1(deviceId)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

    /**
     * 4. 设备管理打点
     * 更新夜间模式
     */
    public static void updateNightMode(String deviceId, String startTime, String endTime) {
        // Start and end times go out as the strings passed in, with no parsing or range check.
        UTRequestData utRequestData = UTRequestDataFactory
                .createDeviceBuilder(deviceId)
                .eventId("mobile.sdk.device.updateNightMode").eventDesc("更新夜间模式").key1("deviceId").value1(deviceId)
                .key2("startTime").value2(startTime).key3("endTime").value3(endTime)
                .build();
        UTRequest.newBuilder().qualerixId(deviceId).addUTData(utRequestData).upload();
    }

}
