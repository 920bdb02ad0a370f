/*
 * Robolectric tests of QualerixMobileSDK.skill: alarms and reminds kept on the glasses over the
 * channel through alarm() and remind(), and in the cloud alarm service through cloudAlarm() and
 * cloudRemind(). Setup and teardown reuse SDKDeviceManagerTest.signIn and signOut, but each test
 * gives the glasses a new serial, so their alarms and reminds are separate from other tests'.
 * Channel operations answer through IChannelPublishCallback as "sent" or "not sent", and the
 * glasses' lists then arrive on EventBus as EventAlarmBean or EventRemindBean. The list helpers
 * wait for that event, then take the list from the answers queue. Cloud operations answer only
 * through their callbacks.
 */
package com.qualerix.mobile.sdk;

import static com.qualerix.mobile.sdk.SDKDeviceManagerTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.qualerix.glass.mobileapp.host.HostApplication;
import com.qualerix.mobile.lib.entity.event.channel.EventChannelConnect;
import com.qualerix.mobile.lib.entity.event.skill.EventAlarmBean;
import com.qualerix.mobile.lib.entity.event.skill.EventRemindBean;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.sdk.bean.SDKAlarm;
import com.qualerix.mobile.sdk.bean.SDKRemind;
import com.qualerix.mobile.sdk.callback.SDKGetAlarmListCallback;
import com.qualerix.mobile.sdk.callback.SDKGetRemindListCallback;
import com.qualerix.mobile.sdk.callback.SDKOperateAlarmCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import cloud.CloudStandIn;
import glasses.GlassesStandIn;

/**
 * The alarms and reminds a caller of QualerixMobileSDK.skill keeps on the glasses (over the device
 * channel) and in the cloud alarm service, after init and sign-in, with the glasses bound to the
 * account and on the channel. Each test has glasses of its own (a new serial).
 */
@RunWith(RobolectricTestRunner.class)
public class SDKSkillManagerTest {

    /**
     * One number per test, used for both the account name and the serial.
     */
    private static final AtomicInteger USERS = new AtomicInteger();

    /**
     * Holds strings (sent, done, error codes, "no list") and lists, hence Object.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private final Events events = new Events();
    private final GlassesStandIn glasses = new GlassesStandIn(HostApplication.PHONE_SERIAL, 0L);
    private String deviceId;
    private CloudStandIn cloud;

    @Before
    public void signInWithTheGlassesOnTheChannel() throws Exception {
        cloud = CloudStandIn.shared();
        int user = USERS.incrementAndGet();
        // The serial is set before signIn, so the binding, the channel join and the device list
        // check all use the new serial.
        deviceId = glasses.sn = "GLSSKILL" + user;
        // Registered before signIn, so the login's channel connect reaches events.connected.
        EventBus.getDefault().register(events);
        SDKDeviceManagerTest.signIn(cloud, glasses, "skill-user-" + user, events.connected);
    }

    @After
    public void tearDown() throws Exception {
        SDKDeviceManagerTest.signOut(events, glasses);
    }

    @Test
    public void anAlarmOnTheGlassesIsAddedUpdatedAndDeleted() throws Exception {
        // A null alarm is refused during the call, so poll finds "not sent" with no looper round.
        QualerixMobileSDK.skill.alarm().add(deviceId, null, new Sent());
        assertEquals("not sent", answers.poll());

        QualerixMobileSDK.skill.alarm().add(deviceId, SDKAlarm.builder().hour(7).minute(30).repeatType("D")
                .repeatText("every day").build(), new Sent());
        assertEquals("sent", next(answers));
        // Each change sent to the glasses is followed by an EventAlarmBean. It is consumed here,
        // so that alarms() waits for the one its own list request brings.
        next(events.alarms);
        SDKAlarm added = alarms().get(0);
        assertEquals("7:30 D every day", added.getHour() + ":" + added.getMinute() + " " + added.getRepeatType()
                + " " + added.getRepeatText());

        // update takes the alarm as listed and the new values; the check below expects the same id
        // with the new time.
        QualerixMobileSDK.skill.alarm().update(deviceId, added, SDKAlarm.builder().hour(8).minute(15).repeatType("W")
                .repeatText("Mondays").build(), new Sent());
        assertEquals("sent", next(answers));
        next(events.alarms);
        SDKAlarm updated = alarms().get(0);
        assertEquals(added.getId() + " 8:15 W", updated.getId() + " " + updated.getHour() + ":" + updated.getMinute()
                + " " + updated.getRepeatType());

        QualerixMobileSDK.skill.alarm().delete(deviceId, updated, new Sent());
        assertEquals("sent", next(answers));
        next(events.alarms);
        assertTrue(alarms().isEmpty());
        // Across the test the glasses got 6 forward messages, and the refused null alarm added
        // none.
        assertEquals("the null alarm was not sent", 6,
                glasses.channel.received.stream().filter(message -> "forward".equals(message.getString("topic"))).count());
    }

    @Test
    public void aRemindTheGlassesHeardIsListedAndDeleted() throws Exception {
        // The glasses hear a remind for 2030-05-06 at 9:30, which then appears in their remind
        // list.
        glasses.channel.alarms.hear(2030, 5, 6, 9, 30, "Call Anna");
        SDKRemind remind = reminds().get(0);
        assertEquals("Call Anna 9:30", remind.getContent() + " " + remind.getHour() + ":" + remind.getMinute());

        QualerixMobileSDK.skill.remind().delete(deviceId, remind, new Sent());
        assertEquals("sent", next(answers));
        next(events.reminds);
        assertTrue(reminds().isEmpty());

        // With the channel released, the remind list request fails with code "-1".
        ChannelCenter.getInstance().release();
        QualerixMobileSDK.skill.remind().getList(deviceId, new RemindList());
        assertEquals("-1", next(answers));
    }

    @Test
    public void aCloudAlarmIsAddedUpdatedAndDeleted() throws Exception {
        // added before any list was fetched for the glasses: one answer, and nothing throws after it
        QualerixMobileSDK.skill.cloudAlarm().addAlarm(deviceId, SDKAlarm.builder().year(2030).month(1).day(31)
                .hour(6).minute(45).repeatType("D").build(), new Operated());
        // Exactly one answer is expected; the poll further down checks that none follows.
        assertEquals("done", next(answers));
        SDKAlarm added = cloudAlarms().get(0);
        // The id must be the one the cloud stored first for this serial.
        assertEquals(cloud.alarm.alarms.get(deviceId).get(0).get("alarmId").getAsString(), added.getAlarmId());
        assertEquals("6:45", added.getHour() + ":" + added.getMinute());
        assertNull(answers.poll());

        QualerixMobileSDK.skill.cloudAlarm().updateAlarm(deviceId, SDKAlarm.builder().alarmId(added.getAlarmId())
                .year(2030).month(1).day(31).hour(7).minute(0).repeatType("D").build(), new Operated());
        assertEquals("done", next(answers));
        assertEquals(7, cloudAlarms().get(0).getHour());

        QualerixMobileSDK.skill.cloudAlarm().deleteAlarm(deviceId, added.getAlarmId(), new Operated());
        assertEquals("done", next(answers));
        // After the delete the cloud reports success with a null list, which AlarmList queues as
        // "no list" and cloudAlarms turns into null.
        assertNull(cloudAlarms());

        // An unknown serial is refused synchronously with ERROR_DEVICE_NOT_FOUND, so poll finds it
        // at once.
        QualerixMobileSDK.skill.cloudAlarm().getList("GLSUNKNOWN", new AlarmList());
        assertEquals("ERROR_DEVICE_NOT_FOUND", answers.poll());
    }

    @Test
    public void aRemindTheGlassesReportedIsListedInTheCloudAndDeleted() throws Exception {
        JsonObject reported = new JsonObject();
        reported.addProperty("hour", 18);
        reported.addProperty("minute", 5);
        reported.addProperty("content", "Buy bread");
        // The remind is put straight into the cloud for this serial, without the glasses.
        cloud.alarm.reportRemind(deviceId, reported);

        QualerixMobileSDK.skill.cloudRemind().getList(deviceId, new RemindList());
        SDKRemind remind = ((List<SDKRemind>) next(answers)).get(0);
        // The minute prints unpadded, so 18 and 5 read "18:5".
        assertEquals("Buy bread 18:5", remind.getContent() + " " + remind.getHour() + ":" + remind.getMinute());

        QualerixMobileSDK.skill.cloudRemind().deleteRemind(deviceId, remind.getAlarmId(), new Operated());
        assertEquals("done", next(answers));
        QualerixMobileSDK.skill.cloudRemind().getList(deviceId, new RemindList());
        // After the delete the cloud list is null, queued as "no list".
        assertEquals("no list", next(answers));
    }

    /** The glasses' alarms, as their answer to a list request gives them. */
    @SuppressWarnings("unchecked")
    private List<SDKAlarm> alarms() throws InterruptedException {
        // Requests the list, waits for the glasses' EventAlarmBean, then takes the list the
        // callback queued.
        QualerixMobileSDK.skill.alarm().getList(deviceId, new AlarmList());
        next(events.alarms);
        return (List<SDKAlarm>) next(answers);
    }

    @SuppressWarnings("unchecked")
    private List<SDKRemind> reminds() throws InterruptedException {
        QualerixMobileSDK.skill.remind().getList(deviceId, new RemindList());
        next(events.reminds);
        return (List<SDKRemind>) next(answers);
    }

    @SuppressWarnings("unchecked")
    private List<SDKAlarm> cloudAlarms() throws InterruptedException {
        QualerixMobileSDK.skill.cloudAlarm().getList(deviceId, new AlarmList());
        Object list = next(answers);
        // Maps the "no list" marker back to null, so callers see a null list as such.
        return "no list".equals(list) ? null : (List<SDKAlarm>) list;
    }

    /**
     * Turns the channel publish outcome into "sent" or "not sent".
     */
    private class Sent implements IChannelPublishCallback {
        @Override
        public void onSucceed() {
            answers.add("sent");
        }

        @Override
        public void onFailed() {
            answers.add("not sent");
        }
    }

    private class Operated implements SDKOperateAlarmCallback {
        @Override
        public void onSucceed() {
            answers.add("done");
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            answers.add(errorCode);
        }
    }

    private class AlarmList implements SDKGetAlarmListCallback {
        @Override
        public void onSucceed(List<SDKAlarm> alarmList) {
            // A null list is queued as the "no list" marker, since the queue cannot hold null.
            answers.add(alarmList == null ? "no list" : alarmList);
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            answers.add(errorCode);
        }
    }

    private class RemindList implements SDKGetRemindListCallback {
        @Override
        public void onSucceed(List<SDKRemind> remindList) {
            answers.add(remindList == null ? "no list" : remindList);
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            answers.add(errorCode);
        }
    }

    /** The phone on the channel, and the glasses' answers: their alarm and remind lists. */
    public static class Events {
        final BlockingQueue<EventChannelConnect> connected = new LinkedBlockingQueue<>();
        /**
         * The events from the glasses that follow each alarm or remind change or list request;
         * tests consume them to stay in step.
         */
        final BlockingQueue<EventAlarmBean> alarms = new LinkedBlockingQueue<>();
        final BlockingQueue<EventRemindBean> reminds = new LinkedBlockingQueue<>();

        @Subscribe
        public void onConnect(EventChannelConnect event) {
            connected.add(event);
        }

        @Subscribe
        public void onAlarms(EventAlarmBean event) {
            alarms.add(event);
        }

        @Subscribe
        public void onReminds(EventRemindBean event) {
            reminds.add(event);
        }
    }
}
