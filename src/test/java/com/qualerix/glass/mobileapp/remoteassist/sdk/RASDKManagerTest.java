/*
 * Checks that RASDKManager's RTC login follows the app's account. After sign-in and launch, the
 * number derived from the user id is online on RtcService, the credentials are saved in default
 * preferences and a push registration id is stored. After a simulated restart, Home logs in again,
 * and a logout event takes the number offline and clears what was saved. A second test posts login
 * events with no user and with saved credentials the service does not know. An Events subscriber,
 * registered on the default EventBus for each test, records what is posted.
 */
package com.qualerix.glass.mobileapp.remoteassist.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.qualerix.glass.mobileapp.home.HomeActivity;
import com.qualerix.glass.mobileapp.host.AppHost;
import com.qualerix.glass.mobileapp.lib.event.EventUserLogin;
import com.qualerix.glass.mobileapp.lib.event.EventUserLogout;
import com.qualerix.glass.mobileapp.remoteassist.R;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent.JCEvent;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent.JCLoginEvent;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.RtcService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cloud.CloudStandIn;

/**
 * Remote assistance underneath the screens: RASDKManager's RTC login follows the app's sign-in and
 * sign-out (RAScreensTest takes its calls through the screens).
 */
@RunWith(RobolectricTestRunner.class)
public class RASDKManagerTest {

    /** What RASDKManager posts. */
    public static class Events {
        /**
         * Thread-safe lists, because subscribers run on whatever thread posts while the test
         * thread reads the lists in waitUntil.
         */
        final List<JCLoginEvent> logins = new CopyOnWriteArrayList<>();
        final List<JCEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onLogin(JCLoginEvent event) {
            logins.add(event);
        }

        @Subscribe
        public void onEvent(JCEvent event) {
            events.add(event);
        }

        boolean has(JCEvent.EventType type) {
            // Scans every recorded event for one of the given type.
            return events.stream().anyMatch(event -> event.getEventType() == type);
        }
    }

    private final AppHost host = new AppHost();
    private final Events events = new Events();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registered before each test and unregistered after it, so each instance sees only its
        // own test's posts.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        host.closeAll();
    }

    /** Signs a new user in to the app's cloud; the RTC number the app makes of its id. */
    private String signIn() throws Exception {
        String name = "ra-user-" + System.nanoTime();
        String userId = CloudStandIn.shared().account.addUser(name, MD5Utils.getMD5String("pw"));
        assertTrue(host.signIn(name, "pw"));
        // The MD5 of the cloud id is the number the RTC service knows this user by.
        return MD5Utils.getMD5String(userId);
    }

    private String saved(int key) {
        // Uses the string resource's text as the key in default preferences; gives null when the
        // key is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(key), null);
    }

    private String pushRegistration() {
        // Reads "regId" from the "mipush" preferences file; null once it is removed.
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regId", null);
    }

    @Test
    public void theRtcLoginFollowsSignInAtEachStartAndEndsWithSignOut() throws Exception {
        String number = signIn();
        // The permissions are granted before launch, and the wait below expects Home without any
        // prompt being answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE);
        host.launch();
        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));

        assertTrue(host.waitUntil(() -> RtcService.get().isOnline(number), 5000));
        // The first recorded login reports success.
        assertTrue(events.logins.get(0).result);
        assertEquals(number, saved(R.string.cloud_setting_last_login_user_id));
        // The saved password is the MD5 of the number, which is itself the MD5 of the user id.
        assertEquals(MD5Utils.getMD5String(number), saved(R.string.cloud_setting_last_login_password));
        assertTrue(pushRegistration() != null);

        // the next start of the app: its client went with the earlier one; Home logs in again
        host.closeAll();
        // Running the application's onCreate again stands for a new start; the check below shows
        // the earlier client is no longer online.
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(RtcService.get().isOnline(number));
        host.launch();
        assertTrue(host.waitUntil(() -> RtcService.get().isOnline(number), 5000));

        // signed out, as Settings posts it
        EventBus.getDefault().post(new EventUserLogout());
        // Sign-out is finished once a LOGOUT event is recorded; the checks after it need that.
        assertTrue(host.waitUntil(() -> events.has(JCEvent.EventType.LOGOUT), 5000));
        assertFalse(RtcService.get().isOnline(number));
        // The saved user id is cleared to an empty string, not removed, while the push id is
        // removed.
        assertEquals("", saved(R.string.cloud_setting_last_login_user_id));
        assertNull(pushRegistration());
    }

    @Test
    public void noUserSendsNoLoginAndSavedCredentialsTheServiceDoesNotKnowAreRefused() throws Exception {
        EventBus.getDefault().post(new EventUserLogin());
        // A fixed wait, because the absence of a login can't be awaited.
        host.waitFor(200);
        // With no user signed in, the client stays idle and no login event is posted.
        assertEquals(JCClient.STATE_IDLE, RASDKManager.getInstance().client.getState());
        assertTrue(events.logins.isEmpty());

        // These saved credentials are unknown to the service, so the login below fails with
        // REASON_AUTH and stores no push id.
        RASDKManager.getInstance().saveLastLogined("someone", "not-their-password");
        EventBus.getDefault().post(new EventUserLogin());
        assertTrue(host.waitUntil(() -> !events.logins.isEmpty(), 5000));
        assertFalse(events.logins.get(0).result);
        assertEquals(JCClient.REASON_AUTH, events.logins.get(0).reason);
        assertFalse(RtcService.get().isOnline("someone"));
        assertNull(pushRegistration());
    }
}
