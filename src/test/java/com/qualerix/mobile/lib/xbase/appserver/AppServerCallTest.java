/*
 * Signs a user into the shared CloudStandIn through RKAccountCenter, stores profile fields, reads
 * them back and checks the Qualerix-* headers that the last getUserInfos call carried. It then
 * removes the session on the cloud side and checks that the next read fails with the envelope's
 * code and message. Every callback puts one string into answers, and next() runs the main looper
 * while it polls, so each step finishes before the next one starts.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.bean.UserInfoBean;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cloud.CloudStandIn;

/**
 * App service calls through the SDK's app-server path: signed with the Qualerix-* headers, a
 * SUCCESS envelope gives its object, another code gives that code and message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppServerCallTest {

    /**
     * One string for each callback answer: a fixed word or JSON on success, "code message" on
     * failure.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    @Test
    public void aSignedCallGetsTheEnvelopeObjectOrItsCodeAndMessage() throws Exception {
        CloudStandIn cloud = CloudStandIn.shared();
        String userId = cloud.account.addUser("app-user", MD5Utils.getMD5String("secret"));
        // Initialized with the application before the first RKAccountCenter call.
        BaseLibrary.initialize(RuntimeEnvironment.getApplication(), true);
        RKAccountCenter.getInstance().login("app-user", "secret", new ILoginResultCallback() {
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

        RKAccountCenter.getInstance().updateInfo("Ann", "female", "2000-01-01", new VoidCallback() {
            @Override
            public void onSucceed() {
                answers.add("stored");
            }

            @Override
            public void onFailed(String code, String message) {
                answers.add(code + " " + message);
            }
        });
        assertEquals("stored", next());
        RKAccountCenter.getInstance().getUserInfo(new Info());
        // The comparison is on the exact string, so it depends on toJson writing nick, sex and
        // birthday in this order.
        assertEquals("{\"nick\":\"Ann\",\"sex\":\"female\",\"birthday\":\"2000-01-01\"}", next());

        // The most recent call recorded for that host and path, which is the getUserInfos made
        // just above.
        CloudStandIn.Call call = cloud.last("mobile-service-pro.vendor.example", "/v2.1/account/getUserInfos");
        String token = RKAccountCenter.getInstance().getUserToken();
        assertEquals(userId, call.header("Qualerix-AccountId"));
        assertEquals("app-user", call.header("Qualerix-Account"));
        assertEquals(token, call.header("Qualerix-AccountToken"));

        // the service ends the session: the next call fails with the envelope's code and message
        cloud.account.sessions().remove(token);
        RKAccountCenter.getInstance().getUserInfo(new Info());
        assertEquals("TOKEN_INVALID The account token is invalid or expired.", next());
    }

    /**
     * Answers getUserInfo with the bean's JSON on success, or with "code message" on failure.
     */
    private class Info extends Callback<UserInfoBean> {
        @Override
        public void onSucceed(UserInfoBean info) {
            answers.add(info.toJson());
        }

        @Override
        public void onFailed(String code, String message) {
            answers.add(code + " " + message);
        }
    }

    /** The next answer, letting the main looper run the callbacks posted to it. */
    private String next() throws InterruptedException {
        // Up to 500 rounds of idle() plus a 20 ms poll, about 10 s in all, before failing; idle()
        // runs the tasks queued on the main looper, where the callbacks are posted.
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
