/*
 * Sends alarm operations for a device to a cloud service: it queries the alarm list, adds, updates
 * and deletes alarms, and changes the alarm theme. Each operation builds a signed JSON request
 * with CloudRequestHelper and posts it to the environment's alarm URL. getAlarmList fills a
 * per-device cache in alarmMap. On success, add, update and delete edit that cache, but only if
 * getAlarmList has already stored an entry for the device; otherwise the edit is skipped. After
 * each success an EventAlarmBean is posted on EventBus, and the optional callback is given the
 * cached bean. Before add and update, autoDayUp fills empty date fields and moves a past same-day
 * time to the next day.
 */
package com.qualerix.mobile.skill.lib;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmTopic;
import com.qualerix.mobile.lib.entity.bean.skill.cloud.AlarmAddData;
import com.qualerix.mobile.lib.entity.event.skill.EventAlarmBean;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudResponse;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.skill.lib.callback.IOperationAlarmCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * FileName: AlarmCloudHelper
 */
public class AlarmCloudHelper {

    /**
     * Keyed by the deviceId the caller passed in, not by the device's own id. Only getAlarmList
     * puts entries here, and no code here removes them, so an entry lasts until the next query
     * replaces it.
     */
    private Map<String, EventAlarmBean> alarmMap = new HashMap<>();
    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread can see
     * a half-built instance through this field.
     */
    private volatile static AlarmCloudHelper mInstance;

    private AlarmCloudHelper() {

    }

    /**
     * Package-private, so only code in this package can get the shared instance. The second null
     * check inside the lock stops two threads that both passed the first check from each creating
     * an instance.
     */
    static AlarmCloudHelper getInstance() {
        if (mInstance == null) {
            synchronized (AlarmCloudHelper.class) {
                if (mInstance == null) {
                    mInstance = new AlarmCloudHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Acts on the current device instead of taking an id, and takes no callback, so failure is
     * only logged. The cached bean's topic is not changed here, so events later built from the
     * cache by update or delete still carry the topic held by the last query.
     */
    public void selectAlarmTheme(int topicId) {

        final RKDevice device = RKDeviceCenter.getInstance().getCurrentDevice();
        if (device == null) {
            Logger.d("current device is null");
            return;
        }

        // The topic id goes as a string business parameter. The request is signed after build()
        // and before it is serialised to JSON.
        String requestJson = new CloudRequestHelper.Builder()
                .setIntent("update_theme")
                .setDeviceId(device.getId())
                .setDeviceType(device.getDevice_type_id())
                .addBusinessParam("topicId", String.valueOf(topicId))
                .setDomain("com.qualerix.alarm")
                .setVersion("1.0.0")
                .addCommonParams()
                .build().sign().toJsonStr();

        Logger.d("selectAlarmTheme requestJson = " + requestJson);

        ((PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAlarmOrRemindUrl()))
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(AlarmTopic.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object result) {
                        // This cast holds because enqueue was given AlarmTopic.class as the
                        // response type.
                        AlarmTopic alarmTopic = (AlarmTopic) result;
                        Logger.d("getAlarmList onSucceed =" + alarmTopic.toString());
                        // Builds a new bean that combines the new topic with the cached list of
                        // the current device. If that device was never queried, cached gives a
                        // bean with only from set.
                        EventAlarmBean eventAlarmBean = EventAlarmBean.builder()
                                .from(device.getId())
                                .topic(alarmTopic.getTopicId())
                                .topicName(alarmTopic.getName())
                                .alarmList(cached(device.getId()).getAlarmList())
                                .build();

                        EventBus.getDefault().post(eventAlarmBean);

                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("selectAlarmTheme failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                    }
                });
    }

    /**
     * Results come through the callback and through an EventBus post, never as a return value. An
     * unknown deviceId fails straight away with ERROR_DEVICE_NOT_FOUND and sends no request.
     */
    public void getAlarmList(final String deviceId, final IOperationAlarmCallback operationCallback) {

        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            Logger.d("device = " + deviceId + " is null");
            if (operationCallback != null) {
                operationCallback.onOperationAlarmFailed("ERROR_DEVICE_NOT_FOUND", "ERROR_DEVICE_NOT_FOUND");
            }
            return;
        }

        String requestJson = new CloudRequestHelper.Builder()
                .setIntent("_query_alarm")
                .setDeviceId(device.getId())
                .setDeviceType(device.getDevice_type_id())
                .setDomain("com.qualerix.alarm")
                .setVersion("1.0.0")
                .addCommonParams()
                .build().sign().toJsonStr();
        Logger.d("getAlarmList requestJson = " + requestJson);
        ((PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAlarmOrRemindUrl()))
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(EventAlarmBean.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object result) {
                        EventAlarmBean alarmBean = (EventAlarmBean) result;
                        Logger.d("getAlarmList onSucceed = " + alarmBean.toString());
                        // Stamps the response with the id the caller asked for, so from always
                        // matches the alarmMap key used on the next line.
                        alarmBean.setFrom(deviceId);
                        // Replaces the whole entry for this device. Later add, update and delete
                        // calls edit this same object in place.
                        alarmMap.put(deviceId, alarmBean);

                        if (operationCallback != null) {
                            // The callback gets the cached object itself, so a caller that keeps
                            // it will see later cache edits. The callback runs before the event is
                            // posted.
                            operationCallback.onOperationAlarmSucceed(alarmBean);
                        }
                        // The event carries a new bean built from the same four fields instead of
                        // the cached instance.
                        EventAlarmBean eventAlarmBean = EventAlarmBean.builder()
                                .from(alarmBean.getFrom())
                                .topic(alarmBean.getTopic())
                                .topicName(alarmBean.getTopicName())
                                .alarmList(alarmBean.getAlarmList())
                                .build();
                        EventBus.getDefault().post(eventAlarmBean);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("getAlarmList failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        if (operationCallback != null) {
                            operationCallback.onOperationAlarmFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Checks run in order: device, then content. Each failing check reports a distinct error code
     * and returns before any request is sent.
     */
    public void add(final String deviceId, final AlarmContentBean alarmContent, final IOperationAlarmCallback operationCallback) {
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            if (operationCallback != null) {
                operationCallback.onOperationAlarmFailed("ERROR_DEVICE_NOT_FOUND", "ERROR_DEVICE_NOT_FOUND");
            }
            return;
        }

        if (alarmContent == null) {
            Logger.e("addAlarm AlarmContentBean is null so failed ");
            if (operationCallback != null) {
                operationCallback.onOperationAlarmFailed("ERROR_ALARM_CONTENT_EMPTY", "ERROR_ALARM_CONTENT_EMPTY");
            }
            return;
        }

        // Changes the caller's alarmContent in place, so the date sent to the server is the filled
        // or advanced one, and the caller sees it too.
        autoDayUp(alarmContent);

        // All fields, including topicId and topicName, go as business parameters through
        // transform.
        String requestJson = new CloudRequestHelper.Builder()
                .setIntent("_setup_alarm")
                .setBusinessParams(transform(alarmContent))
                .setDeviceId(device.getId())
                .setDeviceType(device.getDevice_type_id())
                .setDomain("com.qualerix.alarm")
                .setVersion("1.0.0")
                .addCommonParams()
                .build().sign().toJsonStr();

        Logger.d("add alarm requestJson = " + requestJson);
        ((PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAlarmOrRemindUrl()))
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(AlarmAddData.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object result) {
                        AlarmAddData addData = (AlarmAddData) result;
                        String alarmId = addData.getAlarmId();
                        Logger.d("add alarm onSucceed alarmId = " + alarmId);

                        // A successful HTTP reply with no alarm id is reported as
                        // ERROR_ALARM_ID_EMPTY. In that case the cache and EventBus are left
                        // untouched.
                        if (TextUtils.isEmpty(alarmId)) {
                            Logger.d("alarmId is empty");
                            if (operationCallback != null) {
                                operationCallback.onOperationAlarmFailed("ERROR_ALARM_ID_EMPTY", "ERROR_ALARM_ID_EMPTY");
                            }
                            return;
                        }

                        // The server's id is set before caching so that later updates and deletes
                        // can find this entry by alarmId.
                        alarmContent.setAlarmId(alarmId);
                        addCacheAlarm(deviceId, alarmContent);
                        if (operationCallback != null) {
                            // This is null if getAlarmList was never run for deviceId, because
                            // addCacheAlarm then does nothing.
                            operationCallback.onOperationAlarmSucceed(alarmMap.get(deviceId));
                        }
                        // The topic comes from the added alarm, not from the cache. An empty
                        // topicId gives 0, and for example "3" gives 3.
                        EventAlarmBean eventAlarmBean = EventAlarmBean.builder()
                                .from(deviceId)
                                .topic(!TextUtils.isEmpty(alarmContent.getTopicId()) ? Integer.valueOf(alarmContent.getTopicId()) : 0)
                                .topicName(alarmContent.getTopicName())
                                .alarmList(cached(deviceId).getAlarmList())
                                .build();
                        EventBus.getDefault().post(eventAlarmBean);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("add alarm onFailed errorCode= " + errorCode + " ;errorMsg=" + errorMsg);
                        if (operationCallback != null) {
                            operationCallback.onOperationAlarmFailed(errorCode, errorMsg);
                        }
                    }
                });

    }

    /**
     * Checks the device, then checks that alarmId is not empty. Each failure reports its own error
     * code before any request is sent.
     */
    public void deleteAlarm(final String deviceId, final String alarmId, final IOperationAlarmCallback operationCallback) {
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            Logger.e("deleteAlarm device is null so failed ");
            if (operationCallback != null) {
                operationCallback.onOperationAlarmFailed("ERROR_DEVICE_NOT_FOUND", "ERROR_DEVICE_NOT_FOUND");
            }
            return;
        }

        if (TextUtils.isEmpty(alarmId)) {
            Logger.e("deleteAlarm alarmId is empty so failed ");
            if (operationCallback != null) {
                operationCallback.onOperationAlarmFailed("ERROR_ALARM_ID_EMPTY", "ERROR_ALARM_ID_EMPTY");
            }
            return;
        }

        // The only business parameter is the alarm id. No log line is written for this request.
        String requestJson = new CloudRequestHelper.Builder()
                .setIntent("_cancel_alarm")
                .addBusinessParam("alarmId", alarmId)
                .setDeviceId(device.getId())
                .setDeviceType(device.getDevice_type_id())
                .setDomain("com.qualerix.alarm")
                .setVersion("1.0.0")
                .addCommonParams()
                .build().sign().toJsonStr();

        ((PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAlarmOrRemindUrl()))
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(AlarmAddData.class, new HttpCallback() {
                    // The parsed result is not read; any successful reply counts as deleted.
                    @Override
                    public void onSucceed(Object result) {

                        // The entry is removed from the cache first, so the callback and event
                        // below already show the list without it.
                        deleteCacheAlarm(deviceId, alarmId);
                        if (operationCallback != null) {
                            operationCallback.onOperationAlarmSucceed(alarmMap.get(deviceId));
                        }

                        // cached is called once per field. With no cache entry, the event carries
                        // only from, and the other fields stay at their builder defaults.
                        EventAlarmBean eventAlarmBean = EventAlarmBean.builder()
                                .from(deviceId)
                                .topic(cached(deviceId).getTopic())
                                .topicName(cached(deviceId).getTopicName())
                                .alarmList(cached(deviceId).getAlarmList())
                                .build();
                        // 发送消息
                        EventBus.getDefault().post(eventAlarmBean);
                    }

                    // On failure the cache is left unchanged.
                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("deleteAlarm onFailed errorCode= " + errorCode + " ;errorMsg=" + errorMsg);
                        if (operationCallback != null) {
                            operationCallback.onOperationAlarmFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Needs an alarm that already has an id. A null alarm and a missing id both report
     * ERROR_ALARM_IS_INVALID.
     */
    public void updateAlarm(final String deviceId, final AlarmContentBean alarmContent, final IOperationAlarmCallback operationCallback) {

        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            if (operationCallback != null) {
                operationCallback.onOperationAlarmFailed("ERROR_DEVICE_NOT_FOUND", "ERROR_DEVICE_NOT_FOUND");
            }
            return;
        }

        if (alarmContent == null || TextUtils.isEmpty(alarmContent.getAlarmId())) {
            Logger.e("addAlarm AlarmContentBean is null or alarmId is empty so failed ");
            if (operationCallback != null) {
                operationCallback.onOperationAlarmFailed("ERROR_ALARM_IS_INVALID", "ERROR_ALARM_IS_INVALID");
            }
            return;
        }

        // As in add, the caller's object is changed before it is serialised.
        autoDayUp(alarmContent);

        // Uses the same field map as add, but the alarmId it carries now identifies the alarm on
        // the server.
        String requestJson = new CloudRequestHelper.Builder()
                .setIntent("_update_alarm")
                .setBusinessParams(transform(alarmContent))
                .setDeviceId(device.getId())
                .setDeviceType(device.getDevice_type_id())
                .setDomain("com.qualerix.alarm")
                .setVersion("1.0.0")
                .addCommonParams()
                .build().sign().toJsonStr();
        Logger.d("update alarm requestJson = " + requestJson);
        ((PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAlarmOrRemindUrl()))
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(new HttpCallback() {
                    // enqueue was given no response type here, and this cast's result is not used
                    // afterwards.
                    @Override
                    public void onSucceed(Object result) {
                        CloudResponse response = (CloudResponse) result;
                        Logger.d("update alarm onSucceed .....");

                        // 更新闹钟缓存数据
                        updateCacheAlarm(deviceId, alarmContent);
                        // The callback gets the cached bean after updateCacheAlarm has copied the
                        // new time fields into it. This is null if the device was never queried.
                        if (operationCallback != null) {
                            operationCallback.onOperationAlarmSucceed(alarmMap.get(deviceId));
                        }

                        EventAlarmBean eventAlarmBean = EventAlarmBean.builder()
                                .from(deviceId)
                                .topic(cached(deviceId).getTopic())
                                .topicName(cached(deviceId).getTopicName())
                                .alarmList(cached(deviceId).getAlarmList())
                                .build();
                        // 下发消息
                        EventBus.getDefault().post(eventAlarmBean);
                    }

                    // On failure the cache is left unchanged.
                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("update alarm onFailed errorCode = " + errorCode + " ;errorMsg=" + errorMsg);
                        if (operationCallback != null) {
                            operationCallback.onOperationAlarmFailed(errorCode, errorMsg);
                        }
                    }
                });

    }


    /**
     * The list cached for the device, or, when none was fetched yet, one that tells no list.
     */
    private EventAlarmBean cached(String deviceId) {
        // Never returns null, so callers can read getters from it at once. The fallback bean is
        // built fresh on each call and is not stored.
        EventAlarmBean eventAlarmBean = alarmMap.get(deviceId);
        return eventAlarmBean != null ? eventAlarmBean : EventAlarmBean.builder().from(deviceId).build();
    }

    /**
     * 更新闹钟的缓存数据
     * @param deviceId
     * @param updateAlarm
     */
    private void updateCacheAlarm(String deviceId, AlarmContentBean updateAlarm) {
        // Each guard returns without a message to the caller. The cache is only an in-memory
        // mirror, so a skipped update leaves it stale until the next getAlarmList.
        if (updateAlarm == null || TextUtils.isEmpty(deviceId)) {
            Logger.e("updateCacheAlarm updateAlarm or deviceId is null");
            return;
        }

        EventAlarmBean eventAlarmBean = alarmMap.get(deviceId);
        if (eventAlarmBean == null) {
            return;
        }


        List<AlarmContentBean> data =  eventAlarmBean.getAlarmList();
        if (CollectionUtils.isEmpty(data)) {
            return;
        }

        String updateAlarmId = updateAlarm.getAlarmId();

        if (TextUtils.isEmpty(updateAlarmId)) {
            Logger.e("updateCacheAlarm alarmId is empty");
            return;
        }

        // Copies only repeat, year, month, day, hour and minute. repeatType, second, topicId and
        // topicName in the cache keep their old values. The loop stops at the first matching id.
        for (AlarmContentBean contentBean : data) {
            String alarm = contentBean.getAlarmId();
            if (updateAlarmId.equals(alarm)) {
                contentBean.setRepeat(updateAlarm.getRepeat());
                contentBean.setYear(updateAlarm.getYear());
                contentBean.setMonth(updateAlarm.getMonth());
                contentBean.setDay(updateAlarm.getDay());
                contentBean.setHour(updateAlarm.getHour());
                contentBean.setMinute(updateAlarm.getMinute());
                break;
            }
        }
    }

    /**
     * Silently does nothing when the device was never queried.
     */
    private void addCacheAlarm(String deviceId, AlarmContentBean addAlarm) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        EventAlarmBean eventAlarmBean = alarmMap.get(deviceId);
        if (eventAlarmBean == null) {
            return;
        }

        // Appends without checking for an entry with the same alarmId, so adding the same alarm
        // twice leaves two cached entries.
        eventAlarmBean.getAlarmList().add(addAlarm);
    }

    /**
     * 删除本地缓存中的闹钟数据
     * @param deviceId
     * @param alarmId
     */
    private void deleteCacheAlarm(String deviceId, String alarmId) {

        if (TextUtils.isEmpty(alarmId) || TextUtils.isEmpty(deviceId)) {
            Logger.e("deleteCacheAlarm alarmId or deviceId is empty");
            return;
        }

        EventAlarmBean eventAlarmBean = alarmMap.get(deviceId);
        if (eventAlarmBean == null) {
            Logger.e("deleteCacheAlarm eventAlarmBean is null");
            return;
        }

        List<AlarmContentBean> data =  eventAlarmBean.getAlarmList();
        if (CollectionUtils.isEmpty(data)) {
            return;
        }

        // An Iterator is used so that entries can be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<AlarmContentBean> iterator = data.iterator();

        // Does not stop at the first match: every entry with this alarmId is removed, unlike
        // updateCacheAlarm, which changes only the first.
        while (iterator.hasNext()) {
            AlarmContentBean alarmContentBean = iterator.next();
            if (alarmId.equals(alarmContentBean.getAlarmId())) {
                Logger.d("deleteCacheAlarm alarmId=" + alarmId);
                iterator.remove();
            }
        }
    }

    /**
     * Returns null for a null alarm. Otherwise it builds a fresh map with eleven fixed keys, and
     * null string fields go in as null values. The month is the one-based value that autoDayUp
     * writes.
     */
    private Map<String, Object> transform(AlarmContentBean alarm) {
        if (alarm == null) {
            return null;
        }

        // 将AlarmContentBean对象转换为map
        Map<String,Object> map = new HashMap<>();
        map.put("alarmId", alarm.getAlarmId());
        map.put("year", alarm.getYear());
        map.put("month", alarm.getMonth());
        map.put("day", alarm.getDay());
        map.put("hour", alarm.getHour());
        map.put("minute", alarm.getMinute());
        map.put("repeat", alarm.getRepeat());
        map.put("repeatType", alarm.getRepeatType());
        map.put("second", alarm.getSecond());
        map.put("topicId", alarm.getTopicId());
        map.put("topicName", alarm.getTopicName());

        return map;
    }

    /**
     * A year, month or day of 0 counts as unset. Only a date equal to today is checked against the
     * clock; a date already in the past on another day is sent as it is.
     */
    private void autoDayUp(AlarmContentBean alarm) {
        if (alarm == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();

        // 当前日期
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to compare with the alarm's one-based month.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);


        // Each field is filled on its own. For example, month 0 and day 0 with year set become the
        // current month and day in that year.
        if (alarm.getYear() == 0) {
            alarm.setYear(currentYear);
        }
        if (alarm.getMonth() == 0) {
            alarm.setMonth(currentMonth);
        }
        if (alarm.getDay() == 0) {
            alarm.setDay(currentDay);
        }

        // 选中日期 == 当前日期，再比较时分大小，选中时间 <= 当前时间且不重复，day + 1
        if (currentDay == alarm.getDay() && currentMonth == alarm.getMonth() && currentYear == alarm.getYear()) {
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);


            // 选中的时间
            int selectHour = alarm.getHour();
            int selectMinute = alarm.getMinute();

            // Minutes since midnight are compared, and this applies only when repeatType is
            // exactly "" (a null repeatType does not match). For example, at 14:30 an alarm for
            // 09:15 gives 555 <= 870 and moves to tomorrow. One for 14:30 gives 870 <= 870 and
            // also moves. One for 15:00 gives 900 and stays today.
            if ("".equals(alarm.getRepeatType()) && (selectHour * 60 + selectMinute <= currentHour * 60 + currentMinute)) {
                Logger.w("selectTime < currentTime so day ++ auto");
                // Calendar.add handles carry-over, so the last day of a month becomes day 1 of the
                // next month, and the last day of the year also moves the year on. The hour and
                // minute are not changed.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                alarm.setYear(calendar.get(Calendar.YEAR));
                alarm.setMonth(calendar.get(Calendar.MONTH) + 1);
                alarm.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            }

        }
    }


}
