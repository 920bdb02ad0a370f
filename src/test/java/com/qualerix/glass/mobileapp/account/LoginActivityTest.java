/*
 * Drives the app through AppHost against the shared CloudStandIn and a GlassesStandIn to test the
 * account screens: signing in from a signed-out Home, its refusals and the slider check, and
 * signing up or resetting the password by SMS code. Before each test, setUp grants the permissions
 * and starts the glasses. tearDown closes the app's activities and still stops the glasses if
 * closing throws. The helpers open Login, fill and submit the forms, and count the cloud's
 * recorded requests for this test's phone number. openCodeScreen must run before enterCode, which
 * reads the code the cloud issued for that number.
 */
package com.qualerix.glass.mobileapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualerix.glass.mobileapp.account.activity.CheckScodeCommonActivity;
import com.qualerix.glass.mobileapp.account.activity.EditPhoneNumCommonActivity;
import com.qualerix.glass.mobileapp.account.activity.LoginActivity;
import com.qualerix.glass.mobileapp.account.activity.LoginCheckActivity;
import com.qualerix.glass.mobileapp.account.activity.RegisterPwdActivity;
import com.qualerix.glass.mobileapp.account.activity.ResetPwdActivity;
import com.qualerix.glass.mobileapp.appbase.device.DeviceCenter;
import com.qualerix.glass.mobileapp.home.HomeActivity;
import com.qualerix.glass.mobileapp.host.AppHost;
import com.qualerix.glass.mobileapp.host.HostApplication;
import com.qualerix.glass.mobileapp.lib.base.storage.DefaultSPHelper;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.xbase.account.callback.ILogoutResultCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cloud.CloudStandIn;
import glasses.GlassesStandIn;

/**
 * Logging in from Home while signed out, on the cloud stand-in: the sign-in, its refusals and the
 * slider check after three wrong passwords; signing up and resetting the password by SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Set as device_type_id on both glasses bound in the first test.
     */
    private static final String GLASSES_TYPE = "87EB530938A74472BF1A954EFB218EB3";

    private final AppHost host = new AppHost();
    /**
     * Gathers what each host.toasts() call returns, so a toast reported by an earlier poll still
     * counts in a later check.
     */
    private final List<String> toasts = new ArrayList<>();
    private CloudStandIn cloud;
    private GlassesStandIn glasses;
    /** A number of its own per test: the cloud lives as long as the JVM. */
    private final String phone = String.valueOf(13900000000L + System.nanoTime() % 100000000L);

    @Before
    public void setUp() throws Exception {
        // shared() gives the same cloud to every test, with earlier users and requests still in
        // it, which is why the request counters filter by this test's number.
        cloud = CloudStandIn.shared();
        // Granted up front, so launching reaches Home without answering a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE);
        // Glasses already paired with this phone's serial, with a pair time one day ahead; the
        // first test expects them to take the signed-in user as owner.
        glasses = new GlassesStandIn(HostApplication.PHONE_SERIAL, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        glasses.httpPort = 8848;
        glasses.start();
    }

    @After
    public void tearDown() throws Exception {
        // The finally stops the glasses even when closing the activities throws, so the next test
        // can start them again on the same port.
        try {
            host.closeAll();
        } finally {
            glasses.stop();
        }
    }

    /** Signed out, Home's Remote assistance card opens Login. */
    private void openLogin() throws Exception {
        host.launch();
        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 20000));
        // Taps OK on what Home shows first, and only then looks for the card.
        host.tap("OK");
        assertTrue(host.waitUntil(() -> host.find("Remote assistance") != null, 20000));
        host.tap("Remote assistance");
        assertTrue(host.top() instanceof LoginActivity);
    }

    private void logIn(String number, String password) {
        // Cleared before each attempt, so the next toastShown check sees only what this attempt
        // produced.
        toasts.clear();
        host.type("account_activity_common_top_edit", number);
        host.type("account_activity_common_bottom_edit", password);
        host.tap("account_activity_login_btn");
    }

    private boolean toastShown(String text) {
        // Adds the newest toasts before checking, so this can be polled inside waitUntil.
        toasts.addAll(host.toasts());
        return toasts.contains(text);
    }

    private long signInsSent() {
        // Counts token requests whose form username is this test's number; the slider test uses it
        // to prove no request goes out while the check is pending.
        return cloud.requests().stream().filter(call -> call.path.equals("/oauth/token.do")
                && phone.equals(call.form().get("username"))).count();
    }

    private long sent(String path) {
        // A request counts if the number is anywhere in its body or is its mobile query parameter.
        return cloud.requests().stream().filter(call -> call.path.equals(path)
                && (call.body.contains(phone) || phone.equals(call.query.get("mobile")))).count();
    }

    /** From Login, Register or Forgot password: the number (the box ticked when registering), then the code screen. */
    private void openCodeScreen(String link) throws Exception {
        openLogin();
        host.tap(link);
        assertTrue(host.top() instanceof EditPhoneNumCommonActivity);
        host.type("account_activity_register_et", phone);
        // Registration needs the box ticked before its button accepts a tap; the reset path is
        // sent without ticking it.
        if (link.equals("account_activity_register_tv")) {
            host.tap("account_activity_register_checkbox");
        }
        // Cleared just before sending, so the Verification code sent toast comes from this
        // request.
        toasts.clear();
        // tap yields false on a disabled button, as refusesUnknownNumbersAndEmptyFields shows, so
        // this asserts the form was complete.
        assertTrue(host.tap("account_activity_register_btn"));
        assertTrue(host.top() instanceof CheckScodeCommonActivity);
        assertTrue(host.waitUntil(() -> toastShown("Verification code sent"), 5000));
    }

    /** Types the code sent and taps Next: the password screen comes. */
    private void enterCode() throws Exception {
        // Reads the code the cloud issued for this number, so a code must already have been sent.
        host.type("account_activity_scode_view", cloud.account.smsCodes.get(phone));
        assertTrue(host.tap("account_activity_next_fab"));
        // RegisterPwdActivity follows the Register link and ResetPwdActivity follows Forgot
        // password.
        assertTrue(host.waitUntil(() -> host.top() instanceof RegisterPwdActivity
                || host.top() instanceof ResetPwdActivity, 5000));
    }

    private void setPasswords(String password, String again) {
        toasts.clear();
        host.type("account_activity_common_top_edit", password);
        host.type("account_activity_common_bottom_edit", again);
        host.tap("account_activity_login_btn");
    }

    private String fieldText(String id) {
        // The id names a container; the typed text is in its inner common_multi_edit_text view.
        return ((EditText) host.find(id).findViewById(R.id.common_multi_edit_text)).getText().toString();
    }

    @Test
    public void signsInBackToHomeAndKeepsOnlyTheCurrentGlasses() throws Exception {
        // Passwords are stored as their MD5 string, the same form the sign-up test finds after the
        // app sets one.
        String userId = cloud.account.addUser(phone, MD5Utils.getMD5String("12345678"));
        // Two glasses on the account; after the sign-in below, only GLASSES-A should remain bound.
        cloud.app.bindDevice(userId, CloudStandIn.object("id", "GLASSES-A", "sn", "GLSA", "device_type_id", GLASSES_TYPE));
        cloud.app.bindDevice(userId, CloudStandIn.object("id", "GLASSES-B", "sn", "GLSB", "device_type_id", GLASSES_TYPE));
        // An earlier sign-in on this phone chose the first glasses; signing out keeps that choice.
        assertTrue(host.signIn(phone, "12345678"));
        // One-element array so the anonymous callback can record the outcome; it stays null until
        // either callback runs.
        String[] result = {null};
        // Makes the app choose a current device from those bound; the wait below holds until it
        // has.
        DeviceCenter.getInstance().checkBindDevice();
        assertTrue(host.waitUntil(() -> DeviceCenter.getInstance().getCurrentDevice() != null, 5000));
        // Signs out through the SDK rather than the UI, so that Login can then be opened from the
        // signed-out Home.
        QualerixMobileSDK.account.logout(new ILogoutResultCallback() {
            @Override
            public void onLogoutSucceed() {
                result[0] = "out";
            }

            @Override
            public void onLogoutFailed(String errorCode, String errorMsg) {
                result[0] = errorCode;
            }
        });
        // A failure stores its error code instead, so the wait times out and the test fails.
        assertTrue(host.waitUntil(() -> "out".equals(result[0]), 5000));

        openLogin();
        // The activities beneath Login. Returning to Home with this same count means Login closed,
        // not that another Home was stacked on top.
        int belowLogin = host.activities() - 1;
        logIn(phone, "12345678");

        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));
        assertEquals(belowLogin, host.activities());
        // The glasses record the signed-in user as their owner.
        assertTrue(host.waitUntil(() -> userId.equals(glasses.getOwnerId()), 5000));
        List<Map<String, Object>> bound = cloud.app.devices.get(userId);
        // Polled until a single device is left for the user.
        assertTrue(host.waitUntil(() -> bound.size() == 1, 5000));
        assertEquals("GLASSES-A", bound.get(0).get("id"));

        // Reopening Login after signing in prefills the number spaced 3-4-4, e.g. 13912345678 as
        // 139 1234 5678.
        ARouter.getInstance().build("/account/login").navigation();
        // Runs pending main-thread work, so the routed activity is on top before the check.
        host.pump();
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7),
                fieldText("account_activity_common_top_edit"));
    }

    @Test
    public void refusesUnknownNumbersAndEmptyFields() throws Exception {
        cloud.account.addUser(phone, MD5Utils.getMD5String("12345678"));
        openLogin();
        // With both fields empty the button is disabled, so the tap is refused.
        assertFalse(host.tap("account_activity_login_btn"));
        host.type("account_activity_common_top_edit", phone);
        // A number alone still leaves the button disabled: both fields are needed.
        assertFalse(host.find("account_activity_login_btn").isEnabled());

        // A number that differs from the registered one, so the refusal is about the number, not
        // an empty cloud.
        logIn("13800000000", "12345678");
        assertTrue(host.waitUntil(() -> toastShown("This number is not registered"), 5000));
        // After the refusal the button is enabled again and Login stays open.
        assertTrue(host.find("account_activity_login_btn").isEnabled());
        assertTrue(host.top() instanceof LoginActivity);
        // Clearing the password disables the button once more.
        host.type("account_activity_common_bottom_edit", "");
        assertFalse(host.find("account_activity_login_btn").isEnabled());
    }

    @Test
    public void threeWrongPasswordsAskForTheSliderWhichSignsInAgain() throws Exception {
        cloud.account.addUser(phone, MD5Utils.getMD5String("12345678"));
        openLogin();
        // Three refusals in a row bring in the slider check.
        for (int i = 0; i < 3; i++) {
            logIn(phone, "87654321");
            assertTrue(host.waitUntil(() -> toastShown("Wrong phone number or password"), 5000));
        }
        // Token requests so far, before the fourth attempt.
        long sent = signInsSent();

        logIn(phone, "12345678");
        // The fourth attempt opens the slider even though the password is right, and sends no
        // request: the count below is unchanged.
        assertTrue(host.top() instanceof LoginCheckActivity);
        assertEquals(sent, signInsSent());

        // Sliding to 60% is not enough: the bar goes back to 0 and the check stays.
        host.slide("account_login_check_seek_bar", 0.6f);
        assertTrue(host.top() instanceof LoginCheckActivity);
        assertEquals(0, ((SeekBar) host.find("account_login_check_seek_bar")).getProgress());

        // A full slide completes the check and sends exactly one more sign-in, which succeeds.
        host.slide("account_login_check_seek_bar", 1);
        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));
        assertEquals(sent + 1, signInsSent());
    }

    @Test
    public void signsUpByCodeAndIsSignedIn() throws Exception {
        openCodeScreen("account_activity_register_tv");
        // Login, the number screen and the code screen are on top; the activities below them are
        // what should be left once Home is back.
        int belowLogin = host.activities() - 3;
        // Exactly one SMS request was sent for this number.
        assertEquals(1, sent("/sms/token/mobile.do"));
        assertEquals("Sent to " + phone, ((TextView) host.find("account_activity_scode_tips_phone")).getText().toString());
        enterCode();
        assertTrue(host.top() instanceof RegisterPwdActivity);
        setPasswords("abc12345", "abc12345");

        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));
        assertEquals(belowLogin, host.activities());
        // The cloud holds the MD5 of the chosen password.
        assertEquals(MD5Utils.getMD5String("abc12345"), cloud.account.password(phone));
        // The number is kept in the default preferences under key_user_name.
        assertEquals(phone, DefaultSPHelper.getInstance().getString("key_user_name"));
        // A non-empty token shows that registering also signed the user in.
        assertFalse(QualerixMobileSDK.account.getToken().isEmpty());
    }

    @Test
    public void refusesBadNumbersCodesAndPasswordsOnTheWay() throws Exception {
        // The number already has an account, which the last step relies on.
        cloud.account.addUser(phone, MD5Utils.getMD5String("12345678"));
        openLogin();
        host.tap("account_activity_register_tv");
        host.type("account_activity_register_et", phone);
        // With the box unticked, the button refuses the tap.
        assertFalse(host.tap("account_activity_register_btn"));
        host.tap("account_activity_register_checkbox");
        // Same length, but starting with 2: the screen rejects it with a toast and stays put.
        host.type("account_activity_register_et", "2" + phone.substring(1));
        toasts.clear();
        assertTrue(host.tap("account_activity_register_btn"));
        assertTrue(toastShown("Please enter a valid phone number"));
        assertTrue(host.top() instanceof EditPhoneNumCommonActivity);
        // Backs out of the number screen and Login before openCodeScreen opens them afresh.
        host.back();
        host.back();

        openCodeScreen("account_activity_register_tv");
        String code = cloud.account.smsCodes.get(phone);
        // Keeps the first five digits and raises the sixth by one modulo 10, e.g. 123459 becomes
        // 123450, so the code is always wrong in exactly one digit.
        host.type("account_activity_scode_view", code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        toasts.clear();
        host.tap("account_activity_next_fab");
        assertTrue(host.waitUntil(() -> toastShown("Wrong verification code"), 5000));
        assertTrue(host.top() instanceof CheckScodeCommonActivity);
        // a moment later, a delete key held a little longer than 100 ms clears one box
        ViewGroup boxes = (ViewGroup) host.find("account_activity_scode_view");
        // The first sleep starts the delete a moment after the refusal; the second makes the press
        // last about 150 ms.
        Thread.sleep(150);
        boxes.findFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        Thread.sleep(150);
        boxes.findFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        // Only the sixth box is emptied; the fifth keeps its digit, code.substring(4, 5).
        assertEquals("", ((EditText) boxes.getChildAt(5)).getText().toString());
        assertEquals(code.substring(4, 5), ((EditText) boxes.getChildAt(4)).getText().toString());
        // Types the right code over the boxes and goes on to the password screen.
        enterCode();

        // Mismatched passwords are refused.
        setPasswords("abc12345", "abc12346");
        assertTrue(toastShown("The two passwords differ"));
        // Digits alone fail the rule of two kinds of characters.
        setPasswords("12345678", "12345678");
        assertTrue(toastShown("A password has 8 to 20 characters and at least two of: letters, digits, symbols"));
        // Neither refusal reached the cloud: there is no register request for this number.
        assertEquals(0, sent("/v2/register.do"));
        setPasswords("abc12345", "abc12345");
        // Valid passwords reach the cloud, which refuses because the number is taken; the screen
        // stays and the stored password is unchanged.
        assertTrue(host.waitUntil(() -> toastShown("This number already has an account"), 5000));
        assertTrue(host.top() instanceof RegisterPwdActivity);
        assertEquals(MD5Utils.getMD5String("12345678"), cloud.account.password(phone));
    }

    @Test
    public void resetsThePasswordByCodeAndSignsInWithIt() throws Exception {
        // An account must exist for its password to be reset.
        cloud.account.addUser(phone, MD5Utils.getMD5String("12345678"));
        openCodeScreen("account_activity_forget_pwd");
        enterCode();
        assertTrue(host.top() instanceof ResetPwdActivity);
        setPasswords("abc12345", "abc12345");

        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));
        // The new password's MD5 has replaced the old one in the cloud.
        assertEquals(MD5Utils.getMD5String("abc12345"), cloud.account.password(phone));
        assertFalse(QualerixMobileSDK.account.getToken().isEmpty());
    }

    @Test
    public void theCodeScreenWaitsAMinuteToResendAndKeepsACheckedCodeFiveMinutes() throws Exception {
        openCodeScreen("account_activity_register_tv");
        enterCode();
        // Back from the password screen and the code screen to the number screen.
        host.back();
        host.back();
        assertTrue(host.top() instanceof EditPhoneNumCommonActivity);
        // The code was sent and checked 40 s ago.
        String saved = DefaultSPHelper.getInstance().getString(phone);
        // Takes the digits that follow "lastTimeMillis": in the saved text.
        long at = Long.parseLong(saved.replaceAll(".*\"lastTimeMillis\":(\\d+).*", "$1"));
        // Moves that time 40000 ms earlier, so the code screen sees a code sent 40 s ago.
        DefaultSPHelper.getInstance().put(phone, saved.replace(String.valueOf(at), String.valueOf(at - 40000)));

        host.tap("account_activity_register_btn");
        assertTrue(host.top() instanceof CheckScodeCommonActivity);
        host.waitFor(200);
        // Reopening for the same number within the minute sends no new SMS, so the count stays 1.
        assertEquals(1, sent("/sms/token/mobile.do"));
        TextView timer = (TextView) host.find("account_activity_scode_timerbtn");
        assertFalse(timer.isEnabled());
        int left = Integer.parseInt(timer.getText().toString().replaceAll("\\D", ""));
        // The 60 s wait less the 40 s moved back leaves about 20 s; the lower bound of 15 allows
        // for the test's own time.
        assertTrue(left + " s left", left <= 20 && left >= 15);
        enterCode();
        // Still one verify request in total: the code checked earlier is accepted without checking
        // it again.
        assertEquals(1, sent("/token/verify.do"));
    }
}
