/*
 * Robolectric tests that drive QualerixMobileSDK.device against the shared CloudStandIn and a
 * GlassesStandIn, checking both the device info the cloud keeps and what the glasses answer over
 * the channel. Before each test, signIn logs out any earlier account, registers a newly numbered
 * user, binds the glasses to it, logs in, waits for the phone's channel connect, joins the glasses
 * and checks that the device list shows them online; tearDown undoes this through signOut.
 * Callbacks write one string per answer into a queue, and EventBus events land in the Events
 * queues. next and idle pump the main looper while they wait, because SDK callbacks are posted to
 * it. signIn, signOut, next and idle are static so SDKSkillManagerTest can reuse them.
 */
package com.qualerix.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.entity.bean.device.NightModeBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.RKDeviceLocation;
import com.qualerix.mobile.lib.entity.event.channel.EventChannelConnect;
import com.qualerix.mobile.lib.entity.event.device.EventUnbind;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.ClientInfo;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceListCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceNightMode;
import com.qualerix.mobile.lib.xbase.device.callback.IPingDeviceCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateCustomInfoCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateLocationCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateNickNameCallback;
import com.qualerix.glass.mobileapp.host.HostApplication;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceStatusCallback;
import com.qualerix.mobile.sdk.callback.SDKServiceInfoCallback;
import com.qualerix.mobile.sdk.event.SDKChannelMessage;
import com.qualerix.mobile.sdk.event.SDKMediaEvent;
import com.qualerix.mobile.sdk.event.SDKVolumeChange;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import cloud.CloudStandIn;
import glasses.GlassesStandIn;

/**
 * The device calls a caller of QualerixMobileSDK makes, after init and sign-in, with the glasses
 * bound to the account in the cloud stand-in and on the device channel (their stand-in's channel
 * side): the app service's device info, and what the glasses answer over the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKDeviceManagerTest {

    /**
     * Numbers the account names so that no two tests in a run register the same name with the
     * shared cloud.
     */
    private static final AtomicInteger USERS = new AtomicInteger();

    /**
     * Each callback here adds one entry per call: the success value or the error code. Tests read
     * it with next, or with poll when the answer must already be there straight after the call
     * returns.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final Events events = new Events();
    private final GlassesStandIn glasses = new GlassesStandIn(HostApplication.PHONE_SERIAL, 0L);
    /**
     * Taken from glasses.sn when the instance is built; this serial is the device id in every SDK
     * call below.
     */
    private final String deviceId = glasses.sn;
    private CloudStandIn cloud;
    private String userId;

    @Before
    public void signInWithTheGlassesOnTheChannel() throws Exception {
        cloud = CloudStandIn.shared();
        // Registered before signIn, so the EventChannelConnect from the login reaches
        // events.connected, which signIn waits on.
        EventBus.getDefault().register(events);
        userId = signIn(cloud, glasses, "device-user-" + USERS.incrementAndGet(), events.connected);
    }

    /**
     * Signs a new account (that name) in, with the glasses bound to it in the cloud and in the SDK's
     * device list, the phone and the glasses on the channel; returns its user id.
     */
    static String signIn(CloudStandIn cloud, GlassesStandIn glasses, String name,
                         BlockingQueue<EventChannelConnect> connected) throws Exception {
        // A local queue, so the login and device list answers stay out of the test's own answers
        // queue.
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // whoever an earlier start left signed in signs out first
        RKAccountCenter.getInstance().logout(new Quiet());
        // The cloud account keeps the MD5 of the password, while login below is given the plain
        // "secret".
        String userId = cloud.account.addUser(name, MD5Utils.getMD5String("secret"));
        // Binds the glasses under their serial as both id and sn, with their device type.
        cloud.app.bindDevice(userId, CloudStandIn.object("id", glasses.sn, "sn", glasses.sn,
                "device_type_id", glasses.deviceTypeId));
        QualerixMobileSDK.account.login(name, "secret", new ILoginResultCallback() {
            @Override
            public void onLoginSucceed() {
                answers.add("signed in");
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                // On failure the code and message are queued, so the assertion below shows why the
                // login failed.
                answers.add(errorCode + " " + errorMsg);
            }
        });
        assertEquals("signed in", next(answers));
        // The glasses join only after the phone is on the channel, and the list check below then
        // expects them online.
        assertNotNull("the phone is on the channel", next(connected));
        glasses.channel.join(cloud.address(), userId);
        QualerixMobileSDK.device.getDeviceList(new SDKGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<SDKDevice> list) {
                answers.add(list.get(0).getDeviceId() + " " + list.get(0).isOnline());
            }

            @Override
            public void onGetDeviceListFailed(String errorCode, String errorMsg) {
                answers.add(errorCode);
            }
        });
        // Passes only if the first device listed is these glasses and is online; a failure queues
        // just its error code.
        assertEquals(glasses.sn + " true", next(answers));
        return userId;
    }

    @After
    public void tearDown() throws Exception {
        signOut(events, glasses);
    }

    /** Undoes signIn: the subscriber off the bus, the glasses off the channel, the account signed out. */
    static void signOut(Object subscriber, GlassesStandIn glasses) throws Exception {
        // Unregisters first, so events raised while the glasses stop and the account logs out do
        // not reach this subscriber's queues. Logout results are ignored through Quiet.
        EventBus.getDefault().unregister(subscriber);
        glasses.stop();
        RKAccountCenter.getInstance().logout(new Quiet());
    }

    @Test
    public void updateNickReachesTheDeviceListAndAnEmptyNickIsRefusedAtOnce() throws Exception {
        // Number of set_nick requests before the call. The empty nick must be refused without any
        // request, so the count has to stay the same.
        long nickCalls = nickCalls();
        QualerixMobileSDK.device.updateNick(deviceId, "", new Nick());
        // poll, not next: the refusal is queued during updateNick itself, with no looper round
        // needed.
        assertEquals("miss_argument", answers.poll());
        assertEquals(nickCalls, nickCalls());

        QualerixMobileSDK.device.updateNick(deviceId, "Workshop glasses", new Nick());
        assertEquals("Workshop glasses", next(answers));
        // Checks the nick as a new device list fetch returns it, not only as the callback echoes
        // it.
        assertEquals("Workshop glasses", freshDeviceList().getNick());
    }

    @Test
    public void glassesNotOnTheAccountAreRefusedANickAndHaveNoLocation() throws Exception {
        // A serial never bound to this account is refused with the same synchronous miss_argument
        // as an empty nick. getLocation has no location for it and returns null.
        QualerixMobileSDK.device.updateNick("GLS-NOT-BOUND", "Other glasses", new Nick());
        assertEquals("miss_argument", answers.poll());
        assertNull(QualerixMobileSDK.device.getLocation("GLS-NOT-BOUND"));
    }

    @Test
    public void anUpdatedLocationComesBack() throws Exception {
        // Latitude and longitude are strings in the JSON, and are read back below as the same
        // strings.
        RKDeviceLocation location = JSONHelper.fromJson("{\"country\":\"NL\",\"city\":\"Delft\",\"latitude\":\"52.01\","
                + "\"longitude\":\"4.36\"}", RKDeviceLocation.class);
        QualerixMobileSDK.device.updateLocation(deviceId, location, new IUpdateLocationCallback() {
            @Override
            public void onUpdateLocationSucceed(RKDeviceLocation location) {
                answers.add("updated");
            }

            @Override
            public void onUpdateLocationFailed(String errorCode, String errorMsg) {
                answers.add(errorCode);
            }
        });
        assertEquals("updated", next(answers));
        // The list is fetched again before getLocation, so the location read back comes from what
        // the cloud returned.
        freshDeviceList();

        RKDeviceLocation stored = QualerixMobileSDK.device.getLocation(deviceId);
        assertEquals("Delft", stored.getCity());
        assertEquals("52.01", stored.getLatitude());
    }

    @Test
    public void storedServiceInfoIsReadBackFromItsNamespace() throws Exception {
        QualerixMobileSDK.device.storeServiceInfo(deviceId, "reading", "{\"font\":\"large\"}", new ServiceInfo());
        // The success callback gets a null result, which ServiceInfo queues as
        // String.valueOf(null), "null".
        assertEquals("stored: a success with the service's empty data", "null", next(answers));
        QualerixMobileSDK.device.getServiceInfo(deviceId, "reading", "font", new ServiceInfo());
        assertEquals("large", next(answers));

        // An empty namespace is refused synchronously with ERROR_PARAM_INVALID.
        QualerixMobileSDK.device.getServiceInfo(deviceId, "", "font", new ServiceInfo());
        assertEquals("ERROR_PARAM_INVALID", answers.poll());
    }

    @Test
    public void anUpdatedNightModeComesBackAndReachesTheGlasses() throws Exception {
        NightModeBean nightMode = JSONHelper.fromJson("{\"startTime\":\"22:00\",\"endTime\":\"07:00\",\"action\":\"open\"}",
                NightModeBean.class);
        QualerixMobileSDK.device.updateNightMode(deviceId, nightMode, new IUpdateCustomInfoCallback() {
            @Override
            public void onUpdateSucceed() {
                answers.add("updated");
            }

            @Override
            public void onUpdateFailed(String errorCode, String errorMsg) {
                answers.add(errorCode);
            }
        });
        assertEquals("updated", next(answers));
        // The setting reaches the glasses over the channel and may arrive after the success
        // callback, so the test waits until their customConfig holds it.
        idle(() -> glasses.channel.customConfig.containsKey("nightMode"));
        assertEquals("22:00", glasses.channel.customConfig.getJSONObject("nightMode").getString("startTime"));

        freshDeviceList();
        QualerixMobileSDK.device.getNightMode(deviceId, new IGetDeviceNightMode() {
            @Override
            public void onGetDeviceNightModeSucceed(NightModeBean nightModeBean) {
                // Queues start-end and action, which gives "22:00-07:00 open" for the mode set
                // above.
                answers.add(nightModeBean.getStartTime() + "-" + nightModeBean.getEndTime() + " " + nightModeBean.getAction());
            }

            @Override
            public void onGetDeviceNightModeFailed(String errorCode, String errorMsg) {
                answers.add(errorCode);
            }
        });
        assertEquals("22:00-07:00 open", next(answers));
    }

    @Test
    public void versionInfoAndSystemUpdateAreAnsweredByTheGlasses() throws Exception {
        // The glasses will offer 1.1.0 as the available update.
        glasses.channel.updateVersion = "1.1.0";
        // No callback: the answer arrives as an SDKChannelMessage on EventBus with topic
        // sys_update_available, from these glasses.
        QualerixMobileSDK.device.getVersionInfo(deviceId, null);
        SDKChannelMessage versionInfo = next(events.messages, message -> "sys_update_available".equals(message.getTopic()));
        assertEquals("1.1.0", JSON.parseObject(versionInfo.getText()).getString("version"));
        assertEquals(deviceId, versionInfo.getSourceDevice().getDeviceId());

        QualerixMobileSDK.device.startSystemUpdate(deviceId, null);
        assertNotNull(next(events.messages, message -> "sys_update".equals(message.getTopic())));
        // The glasses got a forward message whose text JSON names the upgrade package and the
        // signed-in user.
        JSONObject forward = JSON.parseObject(received("forward").getString("text"));
        assertEquals("com.qualerix.system.upgrade", forward.getString("packageName"));
        assertEquals(userId, forward.getString("userId"));

        // up to date now: a new look offers nothing (empty text, not posted) before the ping's pong
        QualerixMobileSDK.device.getVersionInfo(deviceId, null);
        QualerixMobileSDK.device.pingDevice(QualerixMobileSDK.device.getDevice(deviceId), new Ping());
        // The pattern accepts both topics, so a sys_update_available posted for the second look
        // would be taken first and fail the check. Only the pong's "version" message with text
        // 1.1.0 passes.
        SDKChannelMessage after = next(events.messages, message -> message.getTopic().matches("sys_update_available|version"));
        assertEquals("version 1.1.0", after.getTopic() + " " + after.getText());
    }

    @Test
    public void aResetDeviceLeavesTheDeviceList() throws Exception {
        // With no callback, the outcome is seen through the EventUnbind and the reset_settings
        // message the glasses receive.
        QualerixMobileSDK.device.resetDevice(deviceId, null);

        assertEquals(deviceId, next(events.unbound).getDeviceId());
        assertNotNull(received("reset_settings"));
        // cachedAtUnbind is set inside the subscriber at the moment the unbind event is delivered.
        assertFalse("the device was left out of the cache before the unbind was told", events.cachedAtUnbind);
        QualerixMobileSDK.device.getDeviceList(new SDKGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<SDKDevice> list) {
                answers.add(String.valueOf(list));
            }

            @Override
            public void onGetDeviceListFailed(String errorCode, String errorMsg) {
                answers.add(errorCode);
            }
        });
        // With no device left on the account, the list comes back null and String.valueOf makes it
        // "null".
        assertEquals("null", next(answers));
    }

    @Test
    public void aPingIsAnsweredByThePongAndFailsWithoutTheChannel() throws Exception {
        QualerixMobileSDK.device.pingDevice(QualerixMobileSDK.device.getDevice(deviceId), new Ping());
        assertEquals(deviceId + " true", next(answers));

        // Without the channel the ping cannot be published, and the failure callback still carries
        // the device id.
        ChannelCenter.getInstance().release();
        QualerixMobileSDK.device.pingDevice(QualerixMobileSDK.device.getDevice(deviceId), new Ping());
        assertEquals(deviceId + " ERROR_PUBLISH_FAILED", next(answers));
    }

    @Test
    public void aChangedVolumeIsTheVolumeTheGlassesTell() throws Exception {
        // No callback: the glasses answer with a set_volume SDKVolumeChange from them whose music
        // volume is 7.
        QualerixMobileSDK.device.changeVolume(deviceId, 7);
        SDKVolumeChange changed = next(events.volumes, change -> "set_volume".equals(change.getEvent()));
        assertEquals(7, changed.getVolumeTemplate().getMusic());
        assertEquals(deviceId, changed.getFrom());

        // Reads the volume back through a get_volume event, which must hold the 7 set above.
        QualerixMobileSDK.device.getVolume(deviceId);
        assertEquals(7, next(events.volumes, change -> "get_volume".equals(change.getEvent())).getVolumeTemplate().getMusic());
    }

    @Test
    public void theDeviceStatusIsWhetherTheGlassesAreOnTheChannel() throws Exception {
        assertEquals(deviceId + " true", status());
        // Once the glasses leave the channel, the status request reports them offline.
        glasses.channel.leave();
        assertEquals(deviceId + " false", status());
    }

    @Test
    public void aMediaEventOfTheGlassesReachesTheCaller() throws Exception {
        // The event names the app, the action and a JSON body whose item title the SDK exposes
        // through getTemplate().getItem().
        glasses.channel.sendMediaEvent("com.qualerix.music", "play", "{\"item\":{\"id\":\"42\",\"title\":\"Morning\"}}");

        SDKMediaEvent media = next(events.media, event -> "play".equals(event.getEvent()));
        assertEquals("com.qualerix.music", media.getAppId());
        assertEquals("Morning", media.getTemplate().getItem().getTitle());
    }

    /**
     * Asks for the status of these glasses alone and returns "<id> <online>", or the error code.
     */
    private String status() throws InterruptedException {
        QualerixMobileSDK.device.requestDeviceStatus(Collections.singletonList(QualerixMobileSDK.device.getDevice(deviceId)),
                new SDKGetDeviceStatusCallback() {
                    @Override
                    public void onGetDeviceStatusSucceed(List<ClientInfo> deviceList) {
                        answers.add(deviceList.get(0).getDeviceId() + " " + deviceList.get(0).isOnline());
                    }

                    @Override
                    public void onGetDeviceStatusFailed(String errorCode, String errorMsg) {
                        answers.add(errorCode);
                    }
                });
        return next(answers);
    }

    /** The glasses as a new fetch of the device list gives them. */
    private RKDevice freshDeviceList() throws InterruptedException {
        // A one-element array lets the anonymous callback hand its result out, since captured
        // locals must be effectively final.
        RKDevice[] fetched = new RKDevice[1];
        RKDeviceCenter.getInstance().getDeviceList(new IGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<RKDevice> deviceList) {
                // Only the first device is kept; the account has just these glasses. On failure
                // fetched[0] stays null, and idle fails once its wait runs out.
                fetched[0] = deviceList.get(0);
            }

            @Override
            public void onGetDeviceListFailed(String errorCode, String errorMsg) {
            }
        });
        idle(() -> fetched[0] != null);
        return fetched[0];
    }

    private long nickCalls() {
        // Counts the requests the cloud recorded on the set_nick path.
        return cloud.requests().stream().filter(call -> call.path.equals("/v2.1/device/set_nick")).count();
    }

    /** The last message on this topic that the glasses received. */
    private JSONObject received(String topic) {
        // reduce keeps the later of each pair, so it yields the last match, or null when none
        // came.
        return glasses.channel.received.stream().filter(message -> topic.equals(message.getString("topic")))
                .reduce((first, second) -> second).orElse(null);
    }

    /**
     * Ignores both outcomes; used for logouts whose result no test checks.
     */
    static class Quiet extends VoidCallback {
        @Override
        public void onSucceed() {
        }

        @Override
        public void onFailed(String errorCode, String errorMessage) {
        }
    }

    private class Nick implements IUpdateNickNameCallback {
        @Override
        public void onUpdateNickNameSucceed(String nickName) {
            answers.add(nickName);
        }

        @Override
        public void onUpdateNickNameFailed(String errorCode, String errorMsg) {
            answers.add(errorCode);
        }
    }

    private class ServiceInfo implements SDKServiceInfoCallback {
        @Override
        public void onSuccess(String result) {
            // String.valueOf turns a null result into "null".
            answers.add(String.valueOf(result));
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            answers.add(errorCode);
        }
    }

    private class Ping implements IPingDeviceCallback {
        @Override
        public void onSuccess(String deviceId, boolean isOnline) {
            answers.add(deviceId + " " + isOnline);
        }

        @Override
        public void onFailed(String deviceId, String errorCode, String errorMsg) {
            // Ping answers read "<id> true/false" or "<id> <code>".
            answers.add(deviceId + " " + errorCode);
        }
    }

    /**
     * One queue per event type. An instance is registered on EventBus per test, so events from
     * another test's subscriber are not mixed in.
     */
    public static class Events {
        final BlockingQueue<EventChannelConnect> connected = new LinkedBlockingQueue<>();
        final BlockingQueue<SDKChannelMessage> messages = new LinkedBlockingQueue<>();
        final BlockingQueue<SDKVolumeChange> volumes = new LinkedBlockingQueue<>();
        final BlockingQueue<SDKMediaEvent> media = new LinkedBlockingQueue<>();
        final BlockingQueue<EventUnbind> unbound = new LinkedBlockingQueue<>();

        @Subscribe
        public void onConnect(EventChannelConnect event) {
            connected.add(event);
        }

        @Subscribe
        public void onMessage(SDKChannelMessage message) {
            messages.add(message);
        }

        @Subscribe
        public void onVolume(SDKVolumeChange change) {
            volumes.add(change);
        }

        @Subscribe
        public void onMedia(SDKMediaEvent event) {
            media.add(event);
        }

        /** Whether the SDK still had the device cached when it told of the unbind. */
        volatile boolean cachedAtUnbind;

        @Subscribe
        public void onUnbind(EventUnbind event) {
            // The cache is read inside the subscriber, so the value reflects the moment the unbind
            // was posted.
            cachedAtUnbind = QualerixMobileSDK.device.getDevice(event.getDeviceId()) != null;
            unbound.add(event);
        }
    }

    static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        // Takes the next item, whatever it is.
        return next(queue, any -> true);
    }

    /** The next item that matches, letting the main looper run the callbacks posted to it. */
    static <T> T next(BlockingQueue<T> queue, Predicate<T> matching) throws InterruptedException {
        // Up to 500 rounds of a 20 ms poll, about 10 s, before it fails. Each round first runs the
        // callbacks posted to the main looper. Items that do not match are taken off the queue and
        // dropped.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T item = queue.poll(20, TimeUnit.MILLISECONDS);
            if (item != null && matching.test(item)) {
                return item;
            }
        }
        throw new AssertionError("nothing came");
    }

    static void idle(java.util.function.BooleanSupplier until) throws InterruptedException {
        // Same bound as next: runs the looper, then sleeps 20 ms, until the condition holds or 500
        // rounds pass. The final assertTrue checks the condition once more, so running out of time
        // fails the test.
        for (int i = 0; i < 500 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(until.getAsBoolean());
    }
}
