/*
 * Tests the SDK's third-party authorisation helper against the cloud from CloudStandIn.shared().
 * Each test signs in a fresh user whose glasses carry their own serial, then calls thirdAuth
 * methods whose callbacks each push one string into the answers queue. The Answers class is the
 * callback for token, info, upload and unbind calls: it enqueues a fixed word on success or the
 * error code on failure, and keeps a fetched info bean in oauthInfo. Tests read each outcome in
 * call order, so every call needs exactly one read or later reads see an earlier answer. The After
 * hook hands the events subscriber and glasses to signOut.
 */
package com.qualerix.mobile.sdk;

import static com.qualerix.mobile.sdk.SDKDeviceManagerTest.next;
import static org.junit.Assert.assertEquals;

import com.qualerix.glass.mobileapp.host.HostApplication;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthInfoBean;
import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthToken;
import com.qualerix.mobile.lib.entity.bean.auth.UploadInfoBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetThirdOauthInfoCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetThirdOauthTokenCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IUnbindAuthCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IUploadThirdAuthCallback;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import cloud.CloudStandIn;
import glasses.GlassesStandIn;

/**
 * Third-party authorisation through QualerixMobileSDK.thirdAuth, after init and sign-in with the
 * glasses bound to the account (SDKDeviceManagerTest.signIn): tokens the app service keeps per
 * device and type, the OAuth info it registers per type, and the bindings the partner's callback
 * (its redirect URI) records.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKThirdAuthHelperTest {

    /**
     * Static, so it keeps counting across tests in the run; each test gets a distinct user name
     * and glasses serial (the third gets "third-auth-user-3" and "GLSAUTH3"), and tokens and
     * bindings kept in the shared cloud do not carry over between tests.
     */
    private static final AtomicInteger USERS = new AtomicInteger();

    /**
     * One entry per callback, in the order the callbacks fire; tests take them with next, or with
     * poll where the answer must already be there.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final SDKDeviceManagerTest.Events events = new SDKDeviceManagerTest.Events();
    private final GlassesStandIn glasses = new GlassesStandIn(HostApplication.PHONE_SERIAL, 0L);
    /**
     * Serves every thirdAuth call, since it implements all four callback interfaces; upload and
     * unbind both land in the same onSucceed and onFailed, so "succeeded" does not say which kind
     * of call answered.
     */
    private final Answers callback = new Answers();
    private CloudStandIn cloud;
    private String userId;
    /**
     * Written by Answers.onGetThirdOauthInfoSucceed and read by the oauthInfo helper once the
     * "info" marker has been taken from the queue.
     */
    private ThirdOauthInfoBean oauthInfo;

    @Before
    public void signInWithTheGlassesBound() throws Exception {
        cloud = CloudStandIn.shared();
        // Registered before sign-in so that the OAuth info requested for this type carries this
        // app id, which the redirect test checks.
        cloud.thirdParty.register("QQ", "qq-app-id", "qq-app-secret");
        int user = USERS.incrementAndGet();
        // Set before signIn so the glasses bound to this user carry the per-test serial that token
        // lookups then use.
        glasses.sn = "GLSAUTH" + user;
        // Registered before signIn, which is handed events.connected, so events posted during
        // sign-in reach the subscriber.
        EventBus.getDefault().register(events);
        userId = SDKDeviceManagerTest.signIn(cloud, glasses, "third-auth-user-" + user, events.connected);
    }

    @After
    public void tearDown() throws Exception {
        SDKDeviceManagerTest.signOut(events, glasses);
    }

    @Test
    public void aSavedTokenComesBack() throws Exception {
        saveKuGouToken("kugou-token");
        // Looked up with the same type, device type id and serial the token was uploaded with; any
        // one of them different would be a different key.
        QualerixMobileSDK.thirdAuth.getThirdOauthToken("KUGOU", glasses.deviceTypeId, glasses.sn, callback);
        assertEquals("kugou-token", next(answers));
    }

    @Test
    public void theRedirectRecordsQqAndWxBindingsAndSignedOutIsRefusedAtOnce() throws Exception {
        ThirdOauthInfoBean info = oauthInfo("QQ");
        assertEquals("qq-app-id", info.getBaseAppId());
        // Compared with the value the cloud recorded for the type rather than with a literal, so
        // it follows whatever the registration holds.
        assertEquals(cloud.thirdParty.oauthInfos.get("QQ").get("baseRedirectUri"), info.getBaseRedirectUri());
        // An empty UploadInfoBean; the binding the cloud records carries the device type id passed
        // here, checked below.
        QualerixMobileSDK.thirdAuth.uploadQQBind(new UploadInfoBean(), info, glasses.deviceTypeId, callback);
        assertEquals("succeeded", next(answers));
        QualerixMobileSDK.thirdAuth.uploadWXBind("auth-code", "wx-code", info, callback);
        assertEquals("succeeded", next(answers));

        // Keyed by type, then by field name.
        Map<String, Map<String, String>> bindings = cloud.thirdParty.bindings(userId);
        assertEquals(glasses.deviceTypeId, bindings.get("QQ").get("deviceTypeId"));
        assertEquals("wx-code", bindings.get("WX").get("stateCode"));

        // After logout the same upload must be refused.
        RKAccountCenter.getInstance().logout(new SDKDeviceManagerTest.Quiet());
        QualerixMobileSDK.thirdAuth.uploadQQBind(new UploadInfoBean(), info, glasses.deviceTypeId, callback);
        // poll does not wait: it returns null when nothing is queued, so this passes only if the
        // refusal is delivered before uploadQQBind returns.
        assertEquals("TOKEN_INVALID", answers.poll());
    }

    @Test
    public void anUnboundTypeLosesItsToken() throws Exception {
        saveKuGouToken("kugou-token");
        // Unbinding names only the type, not the device; the token saved for this device under
        // that type is gone afterwards.
        QualerixMobileSDK.thirdAuth.unbindThirdAuth("KUGOU", callback);
        assertEquals("succeeded", next(answers));

        QualerixMobileSDK.thirdAuth.getThirdOauthToken("KUGOU", glasses.deviceTypeId, glasses.sn, callback);
        assertEquals("TOKEN_NOT_FOUND", next(answers));
    }

    /**
     * Uses its own callback so success enqueues "saved", distinct from Answers' "succeeded"; on
     * failure the code is queued, so the assertion shows which code came back.
     */
    private void saveKuGouToken(String token) throws InterruptedException {
        QualerixMobileSDK.thirdAuth.uploadKuGouBind(glasses.deviceTypeId, glasses.sn, token, new VoidCallback() {
            @Override
            public void onSucceed() {
                answers.add("saved");
            }

            @Override
            public void onFailed(String code, String message) {
                answers.add(code);
            }
        });
        assertEquals("saved", next(answers));
    }

    private ThirdOauthInfoBean oauthInfo(String type) throws InterruptedException {
        // The bean arrives through Answers, which stores it and then enqueues "info"; the marker
        // is asserted before the field is read.
        QualerixMobileSDK.thirdAuth.getThirdOauthInfo(type, glasses.deviceTypeId, callback);
        assertEquals("info", next(answers));
        return oauthInfo;
    }

    private class Answers implements IGetThirdOauthTokenCallback, IGetThirdOauthInfoCallback, IUploadThirdAuthCallback,
            IUnbindAuthCallback {
        @Override
        public void onGetThirdOauthTokenSucceed(ThirdOauthToken thirdOauthToken) {
            // Only the token text is queued, which is what tests compare with the saved token.
            answers.add(thirdOauthToken.getTokenInfo());
        }

        @Override
        public void onGetThirdOauthTokenFailed(String errorCode, String errorMsg) {
            answers.add(errorCode);
        }

        @Override
        public void onGetThirdOauthInfoSucceed(ThirdOauthInfoBean thirdOauthInfoBean) {
            // Assigned before the marker is added, so a reader that has taken "info" from the
            // queue also sees this field; the queue's add and take order the two threads' writes
            // and reads.
            oauthInfo = thirdOauthInfoBean;
            answers.add("info");
        }

        @Override
        public void onGetThirdOauthInfoFailed(String errorCode, String errorMsg) {
            answers.add(errorCode);
        }

        @Override
        public void onSucceed() {
            answers.add("succeeded");
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            answers.add(errorCode);
        }
    }
}
