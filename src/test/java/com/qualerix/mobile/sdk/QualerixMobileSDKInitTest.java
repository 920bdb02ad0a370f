/*
 * Calls QualerixMobileSDK.init without appKey or appSecret, then with all the keys, against the
 * shared CloudStandIn. The failing calls answer synchronously, so answers.poll() reads them
 * without waiting, while a successful init answers on the main looper and is read through next().
 * The second test runs init, signs in a new user and runs init again. It then polls the cloud's
 * log and usage records for about 10 s until the init log and the init event of that user both
 * appear, and checks their fields and that the gateway issued an STS token.
 */
package com.qualerix.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.sdk.callback.SDKInitCompletedCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cloud.CloudStandIn;
import cloud.LogService;

/**
 * QualerixMobileSDK.init: without appKey or appSecret it fails with the code and message it
 * builds; with them it creates the managers, then succeeds, and (the user signed in) its init log,
 * signed with an STS token from the gateway, and its usage event reach the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QualerixMobileSDKInitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    @Test
    public void initWithoutKeyOrSecretFails() throws Exception {
        QualerixMobileSDK.init(app, "", "secret", null, new Answers());
        assertEquals("ERROR_MISS_ARGUMENTS miss argument\uff1a appKey", answers.poll());
        // An empty appKey and a null appSecret both count as missing arguments.
        QualerixMobileSDK.init(app, "key", null, null, new Answers());
        assertEquals("ERROR_MISS_ARGUMENTS miss argument\uff1a appSecret", answers.poll());
    }

    @Test
    public void initStartsTheSdkAndReportsToTheCloud() throws Exception {
        CloudStandIn cloud = CloudStandIn.shared();
        String userId = cloud.account.addUser("init-user", MD5Utils.getMD5String("secret"));
        QualerixMobileSDK.env("release");
        // Cleared first, so "init success" from Answers shows that this init set thirdAuth again.
        QualerixMobileSDK.thirdAuth = null;
        QualerixMobileSDK.init(app, "app-key", "app-secret", "access-key", new Answers());
        assertEquals("init success", next());
        QualerixMobileSDK.account.login("init-user", "secret", new ILoginResultCallback() {
            @Override
            public void onLoginSucceed() {
                answers.add("signed in");
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                answers.add(errorCode + " " + errorMsg);
            }
        });
        assertEquals("signed in", next());

        // the next start, the user signed in
        QualerixMobileSDK.init(app, "app-key", "app-secret", "access-key", new Answers());
        assertEquals("init success", next());

        LogService.Log log = null;
        Map<String, Object> event = null;
        // Up to 500 rounds of 20 ms each, stopping once both records are found; every round scans
        // the whole lists and keeps the last match.
        for (int i = 0; i < 500 && (log == null || event == null); i++) {
            Thread.sleep(20);
            for (LogService.Log taken : cloud.log.logs) {
                // Matching on the "sdk" topic and on the user id in "Account Info" skips logs from
                // inits made before this user signed in.
                if ("sdk".equals(taken.topic) && taken.fields.get("Account Info").contains(userId)) {
                    log = taken;
                }
            }
            for (Map<String, Object> taken : cloud.usage.events) {
                // The event must carry both the init event id and this user's id, so the first
                // init, made while signed out, does not match.
                if ("mobile.sdk.init".equals(taken.get("eventId")) && userId.equals(taken.get("userId"))) {
                    event = taken;
                }
            }
        }
        assertNotNull("the init log reaches the log service", log);
        assertEquals("sdk_dev", log.store);
        assertEquals("init", log.fields.get("Type"));
        assertEquals("sdk init success.", log.fields.get("Content"));
        // The log reaches the cloud signed with an STS token, so the gateway must have issued at
        // least one.
        assertTrue("an STS token was fetched", !cloud.gateway.stsTokens.isEmpty());
        assertNotNull("the init event reaches the usage collector", event);
        assertEquals("app-key", event.get("appKey"));
        assertEquals("1.8.1", event.get("value1"));
    }

    /**
     * Answers init with "init success" only if thirdAuth was set by the time of the callback, and
     * with "code message" on failure.
     */
    private class Answers implements SDKInitCompletedCallback {
        @Override
        public void onInitSuccess() {
            // the last manager init makes is there for the callback
            answers.add(QualerixMobileSDK.thirdAuth != null ? "init success" : "init success without the managers");
        }

        @Override
        public void onInitFailed(String errorCode, String errorMsg) {
            answers.add(errorCode + " " + errorMsg);
        }
    }

    /** The next answer, letting the main looper run the callbacks posted to it. */
    private String next() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String answer = answers.poll(20, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }
}
