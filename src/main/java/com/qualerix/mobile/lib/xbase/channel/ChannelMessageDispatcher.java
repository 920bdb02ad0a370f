/*
 * Routes each incoming channel message by topic to typed events on the default EventBus.
 * handleMessage rejects a message with an empty topic or text, lowercases the topic and picks a
 * per-topic dispatch method. Most of these methods parse the text as JSON and post a more specific
 * event, logging and dropping the message when parsing gives null or a required field is empty.
 * For forward, card, event, custom_config and get_battery messages an EventAdjustDevice for the
 * sender is posted as well. Each recognised topic is also uploaded to the log center and the raw
 * message is then posted; unknown topics are only posted.
 */
package com.qualerix.mobile.lib.xbase.channel;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.AlarmForward;
import com.qualerix.mobile.lib.entity.bean.channel.CardMsgBean;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelMessageBean;
import com.qualerix.mobile.lib.entity.bean.channel.EventMsgBean;
import com.qualerix.mobile.lib.entity.bean.channel.ForwardMessage;
import com.qualerix.mobile.lib.entity.bean.channel.VolumeTemplate;
import com.qualerix.mobile.lib.entity.bean.device.BluetoothEventTemplate;
import com.qualerix.mobile.lib.entity.bean.device.DeviceBattery;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.StartSysUpgradeBean;
import com.qualerix.mobile.lib.entity.bean.device.VersionInfo;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCCustomVtWordBean;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmResponseBean;
import com.qualerix.mobile.lib.entity.event.account.EventVoiceAccount;
import com.qualerix.mobile.lib.entity.event.channel.EventAdjustDevice;
import com.qualerix.mobile.lib.entity.event.channel.EventDevicePong;
import com.qualerix.mobile.lib.entity.event.channel.EventLogin;
import com.qualerix.mobile.lib.entity.event.device.BatteryEvent;
import com.qualerix.mobile.lib.entity.event.device.BluetoothEvent;
import com.qualerix.mobile.lib.entity.event.device.EventCustomConfigChange;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceReset;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceStartSysUpgrade;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceSysUpdate;
import com.qualerix.mobile.lib.entity.event.device.EventVolumeChange;
import com.qualerix.mobile.lib.entity.event.ftp.FTPServerBean;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;
import com.qualerix.mobile.lib.entity.event.skill.EventAlarmBean;
import com.qualerix.mobile.lib.entity.event.skill.EventRemindBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
class ChannelMessageDispatcher {


  private ChannelMessageDispatcher() {

  }

  /**
   * Entry point for one received message. Because the text is checked here, the dispatch methods
   * can read getText() without a null check. The topic match ignores case because the topic is
   * lowercased before the switch, so "Version" and "version" both reach dispatchDevicePong.
   */
  static void handleMessage(ChannelMessageBean channelMsg) {

    if (channelMsg == null || TextUtils.isEmpty(channelMsg.getTopic()) || TextUtils.isEmpty(channelMsg.getText())) {
      Logger.w("The MQTT message is empty. so do noting.");
      return;
    }

    String topic = channelMsg.getTopic();


    // Both getSourceDevice() and getReviceDevice() are dereferenced here, so any message that gets
    // past the check above must carry both.
    Logger.d("HandleMessage topic: " + topic + " ;From: " + channelMsg.getSourceDevice().getDeviceId() + " ;To: " + channelMsg.getReviceDevice().getAccountId() + " ;Text: " + channelMsg.getText());

    switch (topic.toLowerCase()) {
      case "version":
        dispatchDevicePong(channelMsg);
        break;
      case "login":
        dispatchLogin(channelMsg);
        break;
      case "forward":
        // The topic-specific event is posted first, then the adjust event, which carries only the
        // sender's device id.
        dispatchForward(channelMsg);
        dispatchDeviceAdjust(channelMsg);
        break;
      case "card":
        dispatchCard(channelMsg);
        dispatchDeviceAdjust(channelMsg);
        break;
      case "event":
        dispatchEvent(channelMsg);
        dispatchDeviceAdjust(channelMsg);
        break;
      case "custom_config":
        dispatchCustomConfig(channelMsg);
        dispatchDeviceAdjust(channelMsg);
        break;
      case "get_battery":
        dispatchBatteryMessage(channelMsg);
        dispatchDeviceAdjust(channelMsg);
        break;
      case "reset_settings":
        dispatchSysReset(channelMsg);
        break;
      case "sys_update_available":
        dispatchSysUpdate(channelMsg);
        break;
      case "sys_update":
        dispatchSysUpgrade(channelMsg);
        break;
      case "create_voice_account":
        dispatchVoiceAccount(channelMsg);
        break;
      case "ftp_server":
        dispatchFtpServer(channelMsg);
        break;
      default:
        // Unknown topics are posted without a log upload
        EventBus.getDefault().post(channelMsg);
        return;
    }

    //分发此MQTT消息
    LogCenter.Companion.getInstance().upload(LogTopic.CHANNEL_MESSAGE, "receive", JSONHelper.toJson(channelMsg));
    EventBus.getDefault().post(channelMsg);

  }

  /**
   * Wraps the raw text in an EventDevicePong without parsing it, together with the sender's device
   * id and the receiving account id.
   */
  private static void dispatchDevicePong(ChannelMessageBean channelMsg) {
    String from = channelMsg.getSourceDevice().getDeviceId();
    String to = channelMsg.getReviceDevice().getAccountId();
    String msgTxt = channelMsg.getText();

    EventDevicePong event = EventDevicePong.builder().from(from).to(to).text(msgTxt).build();
    Logger.d("Post the device pong Event from: " + from + " to" + to + "  msgTxt: " + msgTxt);

    EventBus.getDefault().post(event);
  }

  /**
   * Nothing from the text is used; the event identifies only the sending device.
   */
  private static void dispatchDeviceAdjust(ChannelMessageBean channelMsg) {
    EventAdjustDevice event = EventAdjustDevice.builder().deviceId(channelMsg.getSourceDevice().getDeviceId()).build();
    Logger.d("Post the device adjust Event deviceId: " + event.getDeviceId());
    EventBus.getDefault().post(event);

  }

  /**
   * Passes the text through without parsing; the sender's device id goes into the builder's form
   * field.
   */
  private static void dispatchLogin(ChannelMessageBean channelMsg) {
    String deviceId = channelMsg.getSourceDevice().getDeviceId();
    String msgTxt = channelMsg.getText();

    EventLogin event = EventLogin.builder().form(deviceId).text(msgTxt).build();

    Logger.d("Post the login Event from: " + deviceId + " ;msgTxt: " + msgTxt);
    EventBus.getDefault().post(event);
  }

  /**
   * Unlike most parsers in this class, this one posts the event whatever fromJson returns, so
   * subscribers may receive a null versionInfo. The empty-text guard matters only for callers
   * other than handleMessage.
   */
  private static void dispatchSysUpdate(ChannelMessageBean channelMsg) {
    String msgText = channelMsg.getText();
    VersionInfo versionInfo = null;
    String from = channelMsg.getSourceDevice().getDeviceId();
    String to = channelMsg.getReviceDevice().getAccountId();

    if (!TextUtils.isEmpty(msgText)) {
      versionInfo = JSONHelper.fromJson(msgText, VersionInfo.class);
    }

    EventDeviceSysUpdate event = EventDeviceSysUpdate.builder().from(from).to(to).versionInfo(versionInfo).build();
    Logger.i("Post the sys update Event from: " + from + " to" + to + "  msgTxt: " + msgText);
    EventBus.getDefault().post(event);
  }

  /**
   * Works like dispatchSysUpdate but parses StartSysUpgradeBean, and it also posts even when
   * parsing gives null.
   */
  private static void dispatchSysUpgrade(ChannelMessageBean channelMsg) {
    String msgText = channelMsg.getText();
    StartSysUpgradeBean startSysUpgradeBean = null;
    String from = channelMsg.getSourceDevice().getDeviceId();
    String to = channelMsg.getReviceDevice().getAccountId();

    if (!TextUtils.isEmpty(msgText)) {
      startSysUpgradeBean = JSONHelper.fromJson(msgText, StartSysUpgradeBean.class);
    }

    EventDeviceStartSysUpgrade event = EventDeviceStartSysUpgrade.builder().from(from).to(to).startSysUpgradeBean(startSysUpgradeBean).build();
    Logger.i("Post the sys start to update Event from: " + from + " to" + to + "  msgTxt: " + msgText);
    EventBus.getDefault().post(event);
  }


  /**
   * No parsing: the raw text becomes the event's status as is.
   */
  private static void dispatchSysReset(ChannelMessageBean channelMsg) {
    String msgText = channelMsg.getText();
    String from = channelMsg.getSourceDevice().getDeviceId();
    String to = channelMsg.getReviceDevice().getAccountId();

    EventDeviceReset event = EventDeviceReset.builder().from(from).to(to).status(msgText).build();
    Logger.i("Post the sys reset Event from: " + from + " to" + to + "  msgTxt: " + msgText);
    EventBus.getDefault().post(event);
  }

  /**
   * Posts a CardMsgBean built from the unparsed text, the topic, a new Date, the sender and the
   * receiver.
   */
  private static void dispatchCard(ChannelMessageBean channelMsg) {
    String msgTxt = channelMsg.getText();
    String from = channelMsg.getSourceDevice().getDeviceId();
    String to = channelMsg.getReviceDevice().getAccountId();
    String topic = channelMsg.getTopic();

    Logger.i("Post the card message from: " + from + "  topic: " + topic + "  content: " + msgTxt);
    CardMsgBean event = CardMsgBean.builder().f(msgTxt).c(topic).a(new Date()).a(from).b(to).a();
    EventBus.getDefault().post(event);

  }

  /**
   * The text must parse as a ForwardMessage with a non-empty domain and content. Only the
   * "com.qualerix.alarm1" domain is handled; any other domain is logged and dropped.
   */
  private static void dispatchForward(ChannelMessageBean channelsMsg) {
    String msgTxt = channelsMsg.getText();
    // The two-class fromJson types the content as a String. That content is itself JSON, which
    // dispatchAlarm parses a second time.
    ForwardMessage<String> forwardBean = JSONHelper.fromJson(msgTxt, ForwardMessage.class, String.class);
    String from = channelsMsg.getSourceDevice().getDeviceId();
    String to = channelsMsg.getReviceDevice().getAccountId();

    if ((forwardBean == null || TextUtils.isEmpty(forwardBean.getDomain()))) {
      Logger.e("dispatcheForward forwardBean is null or domain is null do nothing.");
      return;
    }
    String domain = forwardBean.getDomain();
    if (TextUtils.isEmpty(domain)) {
      Logger.e("domain is empty !");
      return;
    }
    String content = forwardBean.getContent();
    if (TextUtils.isEmpty(content)) {
      Logger.e("content is empty ignore ");
      return;
    }
    //分发到相应的处理器
    Logger.i("dispatcheForward domain: " + domain + " ;from: " + from + " ;to: " + to + " ;content:" + content);
    // Example: a domain of "com.qualerix.alarm1" builds an AlarmForward from the content, sender,
    // receiver and domain and hands it to dispatchAlarm. The outer domain only chooses the
    // handler; the inner domain inside the content decides what is posted.
    switch (domain) {
      case "com.qualerix.alarm1": {
        AlarmForward alarmForward = AlarmForward.builder().d(content).a(from).b(to).c(domain).a();
        dispatchAlarm(alarmForward);
        break;
      }
      default: {
        break;
      }
    }
  }

  /**
   * Parses the text as EventMsgBean and requires a non-empty event and type. The type matches
   * case-sensitively, unlike the topic, and selects Media, Volume or Bluetooth; any other type is
   * dropped without a log line. The template stays a string here so that each handler can parse it
   * into its own template class.
   */
  private static void dispatchEvent(ChannelMessageBean channelMsg) {
    String eventMsg = channelMsg.getText();
    String from = channelMsg.getSourceDevice().getDeviceId();
    String accountId = channelMsg.getReviceDevice().getAccountId();
    if (TextUtils.isEmpty(eventMsg)) {
      Logger.e("dispatcheEvent msgTxt is empty");
      return;
    }
    EventMsgBean eventMsgBean = JSONHelper.fromJson(eventMsg, EventMsgBean.class);
    if (eventMsgBean == null) {
      Logger.e("dispatcheEvent eventMsgBean is null ");
      return;
    }
    String event = eventMsgBean.getEvent();
    if (TextUtils.isEmpty(event)) {
      Logger.e("dispatcheEvent event is null ignore");
      return;
    }
    String type = eventMsgBean.getType();
    if (TextUtils.isEmpty(type)) {
      Logger.e(" dispatcheEvent eventMsgBean type is null");
      return;
    }
    String template = eventMsgBean.getTemplate();
    Logger.i("template = " + template);
    switch (type) {
      case "Media": {
        // Only media events also require an appid; the version is passed on without any check.
        String appid = eventMsgBean.getAppid();
        if (TextUtils.isEmpty(appid)) {
          Logger.e("dispatcheEvent appId is empty media event msg ignore");
          return;
        }
        dispatchMediaEvent(from, accountId, appid, template, event, eventMsgBean.getVersion());
        break;
      }
      case "Volume": {
        dispatchVolumeEvent(from, accountId, template, event);
        break;
      }
      case "Bluetooth": {
        dispatchBluetoothEvent(from, accountId, template, event);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Second level of parsing: the forwarded content becomes an AlarmResponseBean whose info field
   * holds a JSON list of AlarmContentBean.
   */
  private static void dispatchAlarm(AlarmForward alarmForward) {
    Logger.d("HandleAlarmMsg is called; " + alarmForward.toString());
    AlarmResponseBean alarmResponseBean = JSONHelper.fromJson(alarmForward.getContent(), AlarmResponseBean.class);
    if (alarmResponseBean == null) {
      Logger.e("The alarmResponseBean is null.");
      return;
    }
    if (TextUtils.isEmpty(alarmResponseBean.getDomain())) {
      Logger.e("The domain is empty.");
      return;
    }
    String info = alarmResponseBean.getInfo();
    // A null or empty info is turned into an empty string, so fromJsonList is never handed null.
    info = TextUtils.isEmpty(info) ? "" : info;
    List<AlarmContentBean> alarmList = JSONHelper.fromJsonList(info, AlarmContentBean.class);
    // The inner domain picks the event. The service domain posts an EventAlarmBean with the topic,
    // the topic name and the parsed list. The remind domain posts an EventRemindBean with the same
    // list. Any other inner domain posts nothing.
    switch (alarmResponseBean.getDomain()) {
      case "com.qualerix.alarm1.service":
        Logger.d("Post the alarm list.");
        EventAlarmBean eventAlarmBean = EventAlarmBean.builder().from(alarmForward.getFrom()).topic(alarmResponseBean.getTopic()).topicName(alarmResponseBean.getTopicName()).alarmList(alarmList).build();
        EventBus.getDefault().post(eventAlarmBean);
        break;
      case "com.qualerix.alarm1.remind.service":
        Logger.d("Post the remind list.");
        EventRemindBean eventRemindBean = EventRemindBean.builder().from(alarmForward.getFrom()).remindList(alarmList).build();
        EventBus.getDefault().post(eventRemindBean);
        break;
      default:
        break;
    }
  }

  /**
   * Parses the template into a MediaEventTemplate and returns early when that gives null, so a
   * posted EventMediaV3 always carries a template.
   */
  private static void dispatchMediaEvent(String from, String to, String appid, String template, String event, String version) {
    MediaEventTemplate templateV3 = JSONHelper.fromJson(template, MediaEventTemplate.class);
    Logger.i("templateV3 after json = " + templateV3);
    if (templateV3 == null) {
      Logger.i("templateV3 is null");
      return;
    }
    EventMediaV3 eventMediaV3 = new EventMediaV3.Builder()
        .from(from)
        .to(to)
        .appid(appid)
        .event(event)
        .version(version)
        .template(templateV3)
        .build();
    Logger.d("Start to post the message: " + eventMediaV3.toString());
    EventBus.getDefault().post(eventMediaV3);
  }

  /**
   * Parses the template into a VolumeTemplate and drops the event when that gives null; the event
   * name is passed on unchanged.
   */
  private static void dispatchVolumeEvent(String from, String to, String template, String event) {

    Logger.i("handleVolumeEvent from=" + from + " to=" + to + " template=" + template);
    VolumeTemplate volumeTemplate = JSONHelper.fromJson(template, VolumeTemplate.class);
    if (volumeTemplate == null) {
      Logger.e("handleVolumeEvent  volumeTemplate is null ");
      return;
    }
    EventVolumeChange eventVolumeChange = EventVolumeChange.builder().from(from).to(to).volumeTemplate(volumeTemplate).event(event).build();
    Logger.d("Start to post the message: " + eventVolumeChange.toString());
    EventBus.getDefault().post(eventVolumeChange);
  }

  /**
   * Only the vt_words field of the text is used. It is read with getString and then parsed as a
   * list of RCCustomVtWordBean. When the field is missing or empty, nothing is posted.
   */
  private static void dispatchCustomConfig(ChannelMessageBean channelMsg) {
    String msgText = channelMsg.getText();
    if (TextUtils.isEmpty(msgText)) {
      Logger.w("The message is empty.");
      return;
    }
    String words = JSONHelper.getString(msgText, "vt_words");
    if (TextUtils.isEmpty(words)) {
      Logger.w("CustomConfig not contain vt_words string.");
      return;
    }

    EventCustomConfigChange event = new EventCustomConfigChange();
    event.setVt_words(JSONHelper.fromJsonList(words, RCCustomVtWordBean.class));

    Logger.d("post CustomConfig event:", event.toString());
    EventBus.getDefault().post(event);
  }

  /**
   * Unlike the media and volume handlers, this one posts the event even when the template parses
   * to null. The event string is non-empty here, because dispatchEvent checked it.
   */
  private static void dispatchBluetoothEvent(String from, String to, String template, String event) {
    BluetoothEventTemplate bluetoothEventTemplate = JSONHelper.fromJson(template, BluetoothEventTemplate.class);
    Logger.d("receive bluetooth event, event:", event.toString());
    BluetoothEvent bluetoothEvent = new BluetoothEvent();
    bluetoothEvent.setFrom(from);
    bluetoothEvent.setTo(to);
    bluetoothEvent.setEvent(event);
    bluetoothEvent.setTemplate(bluetoothEventTemplate);
    EventBus.getDefault().post(bluetoothEvent);
  }

  /**
   * Only parses the text into a DeviceBattery; dispatchBatteryEvent decides whether an event is
   * posted.
   */
  private static void dispatchBatteryMessage(ChannelMessageBean channelMsg) {
    String eventMsg = channelMsg.getText();
    String from = channelMsg.getSourceDevice().getDeviceId();
    String accountId = channelMsg.getReviceDevice().getAccountId();
    if (TextUtils.isEmpty(eventMsg)) {
      Logger.e("dispatchBattery msgTxt is empty");
      return;
    }
    DeviceBattery battery = JSONHelper.fromJson(eventMsg, DeviceBattery.class);
    if (battery == null) {
      Logger.e("dispatchBattery battery is null ");
      return;
    }
    dispatchBatteryEvent(from, accountId, battery);
  }

  /**
   * Posts the parsed FTPServerBean itself, with no sender or receiver attached.
   */
  private static void dispatchFtpServer(ChannelMessageBean channelMsg) {
    String eventMsg = channelMsg.getText();
    if (TextUtils.isEmpty(eventMsg)) {
      Logger.e("QualerixFtp: dispatchFtpServer msgTxt is empty");
      return;
    }
    FTPServerBean ftpServerBean = JSONHelper.fromJson(eventMsg, FTPServerBean.class);
    if (ftpServerBean == null) {
      Logger.e("QualerixFtp: dispatchFtpServer json parse error ");
      return;
    }
    Logger.d("QualerixFtp: post event dispatchFtpServer " + ftpServerBean);
    EventBus.getDefault().post(ftpServerBean);
  }

  /**
   * After parsing, the sender and receiver are set on the object, replacing any values that came
   * from the JSON.
   */
  private static void dispatchVoiceAccount(ChannelMessageBean channelMsg) {
    String voiceAccountMsg = channelMsg.getText();
    String from = channelMsg.getSourceDevice().getDeviceId();
    String accountId = channelMsg.getReviceDevice().getAccountId();
    if (TextUtils.isEmpty(voiceAccountMsg)) {
      Logger.e("dispatchVoiceAccount msgTxt is empty");
      return;
    }
    EventVoiceAccount eventVoiceAccount = JSONHelper.fromJson(voiceAccountMsg, EventVoiceAccount.class);
    if (eventVoiceAccount == null) {
      Logger.e("dispatchVoiceAccount json parse error ");
      return;
    }
    // Successful voice info is stored in the account center before the event is posted, so
    // subscribers find it already added; failed results are still posted.
    if (eventVoiceAccount.isSuccess()) {
      RKAccountCenter.voiceAccount().addVoiceInfo(eventVoiceAccount.getVoice());
    }
    eventVoiceAccount.setFrom(from);
    eventVoiceAccount.setTo(accountId);
    Logger.d("post event dispatchVoiceAccount " + eventVoiceAccount);
    EventBus.getDefault().post(eventVoiceAccount);
  }


  /**
   * Compares against the device center's cached list and posts a BatteryEvent only when the cached
   * battery is null or its percent differs, updating the cache first. Example: cached 80 and
   * incoming 80 posts nothing; incoming 75 sets the cache and posts. An empty cache, or a sender
   * missing from it, posts nothing.
   */
  private static void dispatchBatteryEvent(String from, String to, DeviceBattery battery) {
    Logger.d("receive battery event,battery:", battery.toString());
    List<RKDevice> devices = RKDeviceCenter.getInstance().getCachedDeviceList();
    if (CollectionUtils.isEmpty(devices)) {
      Logger.d("cache device list is empty, do nothing");
      return;
    }
    for (RKDevice device : devices) {
      if (!from.equals(device.getId())) {
        continue;
      }
      //新状态和旧状态不同，发送事件
      if (device.getBattery() == null || device.getBattery().getPercent() != battery.getPercent()) {
        device.setBattery(battery);
        BatteryEvent event = new BatteryEvent();
        event.setFrom(from);
        event.setTo(to);
        event.setBattery(battery);
        EventBus.getDefault().post(event);
        Logger.d("post event ", event.toString());
      }
      // Stops at the first device whose id matches the sender, so any later duplicate in the list
      // is neither compared nor updated.
      break;
    }

  }

}
