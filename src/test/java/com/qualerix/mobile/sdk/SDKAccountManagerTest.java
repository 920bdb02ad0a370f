/*
 * Exercises QualerixMobileSDK.account against the shared CloudStandIn: a partner sign-in with a
 * token, a password change, a logout while already signed out, and push registration after
 * sign-in. Each test starts and ends signed out through SDKDeviceManagerTest.Quiet, with an
 * SDKDeviceManagerTest.Events subscriber registered on the default EventBus in between. answers
 * gets one string for each callback, which is the bare error code on failure; next and idle come
 * from SDKDeviceManagerTest. signIn takes a new name from a counter each time, because the shared
 * cloud keeps its users across tests.
 */
package com.qualerix.mobile.sdk;

import static com.qualerix.mobile.sdk.SDKDeviceManagerTest.idle;
import static com.qualerix.mobile.sdk.SDKDeviceManagerTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.qualerix.glass.mobileapp.host.HostApplication;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.callback.IChangePasswordResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILogoutResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import cloud.CloudStandIn;

/**
 * The account calls a caller of QualerixMobileSDK makes after init that no screen makes: a partner
 * app's sign-in of its own user, a password change, and the phone's push registration at sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKAccountManagerTest {

    /**
     * Shared by all tests in this class, so every signIn gets a name that no earlier test used.
     */
    private static final AtomicInteger USERS = new AtomicInteger();

    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    /**
     * Its connected queue gets an item once the phone joins the device channel.
     */
    private final SDKDeviceManagerTest.Events events = new SDKDeviceManagerTest.Events();
    private final Login login = new Login();
    private CloudStandIn cloud;

    @Before
    public void signedOut() throws Exception {
        cloud = CloudStandIn.shared();
        // Logs out whoever an earlier test left signed in, then registers the subscriber.
        RKAccountCenter.getInstance().logout(new SDKDeviceManagerTest.Quiet());
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        RKAccountCenter.getInstance().logout(new SDKDeviceManagerTest.Quiet());
    }

    @Test
    public void aPartnerUserSignsInWithThePartnersToken() throws Exception {
        // Registers this app's key and secret with the cloud's account service before the partner
        // sign-ins.
        cloud.account.addApp(QualerixMobileSDK.getAppKey(), QualerixMobileSDK.getAppSecret());
        QualerixMobileSDK.account.thirdpartyLogin("partner-user", "", login);
        // An empty partner token is refused at once with ACCOUNT_FAILED, so poll() finds it
        // without waiting.
        assertEquals("ACCOUNT_FAILED", answers.poll());

        QualerixMobileSDK.account.thirdpartyLogin("partner-user", "partner-token", login);
        QualerixMobileSDK.account.thirdpartyLogin("partner-user", "partner-token", login);
        // Of the two identical calls, one answers at once with ERROR_LOGIN_FAILED while the other
        // goes on to sign in.
        assertEquals("ERROR_LOGIN_FAILED", answers.poll());
        assertEquals("signed in", next(answers));
        // The user id the SDK keeps is the one the cloud has for the session of the SDK's token.
        assertEquals(cloud.account.session(QualerixMobileSDK.account.getToken()).userId,
                QualerixMobileSDK.account.getUserId());
        assertNotNull("the phone is on the channel", next(events.connected));
    }

    @Test
    public void aChangedPasswordIsTheOneThatSignsIn() throws Exception {
        String name = signIn();
        QualerixMobileSDK.account.changePasswd("wrong", "newer", new Change());
        // A wrong old password fails with OLD_PASSWORD_WRONG and leaves the password unchanged.
        assertEquals("OLD_PASSWORD_WRONG", next(answers));
        QualerixMobileSDK.account.changePasswd("secret", "newer", new Change());
        assertEquals("changed", next(answers));

        RKAccountCenter.getInstance().logout(new SDKDeviceManagerTest.Quiet());
        QualerixMobileSDK.account.login(name, "secret", login);
        // After the change, the old password is refused with invalid_grant.
        assertEquals("invalid_grant", next(answers));
        QualerixMobileSDK.account.login(name, "newer", login);
        assertEquals("signed in", next(answers));
    }

    @Test
    public void loggingOutWhenSignedOutAnswers() throws Exception {
        // There is no session at this point, yet logout still answers with success.
        QualerixMobileSDK.account.logout(new ILogoutResultCallback() {
            @Override
            public void onLogoutSucceed() {
                answers.add("signed out");
            }

            @Override
            public void onLogoutFailed(String errorCode, String errorMsg) {
                answers.add(errorCode);
            }
        });
        assertEquals("signed out", next(answers));
    }

    @Test
    public void aSignedInPhoneRegistersItsPushDevice() throws Exception {
        signIn();
        String userId = QualerixMobileSDK.account.getUserId();
        // Waits until the cloud has a push device for this user under PHONE_ANDROID_ID;
        // getOrDefault gives an empty map until the first registration.
        idle(() -> cloud.app.pushDevices.getOrDefault(userId, Collections.emptyMap()).containsKey(HostApplication.PHONE_ANDROID_ID));
        Map<String, Object> registered = cloud.app.pushDevices.get(userId).get(HostApplication.PHONE_ANDROID_ID);
        // The registered deviceId is the one the push service reports, and the type is ANDROID.
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(), registered.get("deviceId"));
        assertEquals("ANDROID", registered.get("deviceType"));
    }

    /** Signs in a new user whose password is "secret"; returns the user name. */
    private String signIn() throws InterruptedException {
        // For example, the third signIn in this JVM signs in "account-user-3".
        String name = "account-user-" + USERS.incrementAndGet();
        cloud.account.addUser(name, MD5Utils.getMD5String("secret"));
        QualerixMobileSDK.account.login(name, "secret", login);
        assertEquals("signed in", next(answers));
        return name;
    }

    /**
     * Answers sign-in with "signed in" or with the error code alone, without the message.
     */
    private class Login implements ILoginResultCallback {
        @Override
        public void onLoginSucceed() {
            answers.add("signed in");
        }

        @Override
        public void onLoginFailed(String errorCode, String errorMsg) {
            answers.add(errorCode);
        }
    }

    /**
     * Answers a password change with "changed" or with the error code alone.
     */
    private class Change implements IChangePasswordResultCallback {
        @Override
        public void onChangePasswordSucceed() {
            answers.add("changed");
        }

        @Override
        public void onChangePasswordFailed(String errorCode, String errorMsg) {
            answers.add(errorCode);
        }
    }
}
