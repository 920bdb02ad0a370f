/*
 * Drives remote assistance's screens through AppHost for a signed-in user. It covers adding,
 * renaming and deleting contacts that CloudStandIn stores, and dialling from the pad. It calls a
 * GlassesStandIn that rings, answers or hangs up, and sends marks and camera toggles during a
 * call. setUp creates and signs in a new user for each test, so the cloud holds no contacts at
 * first. Tests that place calls also run callable() to bring the RTC login online and start the
 * glasses, and tearDown stops the glasses after closing the screens. The checks look both at the
 * screen and at what the cloud or the glasses received.
 */
package com.qualerix.glass.mobileapp.remoteassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualerix.glass.mobileapp.host.AppHost;
import com.qualerix.glass.mobileapp.host.HostApplication;
import com.qualerix.glass.mobileapp.lib.event.EventUserLogin;
import com.qualerix.glass.mobileapp.remoteassist.activity.RAContactManageActivity;
import com.qualerix.glass.mobileapp.remoteassist.activity.RAIndexActivity;
import com.qualerix.glass.mobileapp.remoteassist.activity.RAPreviewActivity;
import com.qualerix.glass.mobileapp.remoteassist.adapter.contact.ContactItem;
import com.qualerix.glass.mobileapp.remoteassist.data.DataListener;
import com.qualerix.glass.mobileapp.remoteassist.data.DataManager;
import com.qualerix.glass.mobileapp.remoteassist.data.resp.ContactDeleteResp;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.tools.Utils;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.zenrimex.cloud.RtcService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cloud.CloudStandIn;
import cloud.ContactService;
import glasses.GlassesStandIn;

/**
 * Remote assistance's screens: the contacts the cloud keeps, the dial pad, and the call with the
 * glasses (their stand-in) and its doodles.
 */
@RunWith(RobolectricTestRunner.class)
public class RAScreensTest {

    private final AppHost host = new AppHost();
    /**
     * Set only by callable(), so it stays null in tests that handle only contacts; tearDown checks
     * for that.
     */
    private GlassesStandIn glasses;
    /**
     * The cloud's id for this user. cloudContacts() looks contacts up by it, and callable()
     * derives the RTC number from it.
     */
    private String userId;
    /**
     * Grows with what host.toasts() returns at each toasted() call, so a text seen at any earlier
     * check still counts later in the test.
     */
    private final List<String> toasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The nanoTime suffix keeps user names apart, because CloudStandIn.shared() is one store
        // for all tests.
        String name = "ra-screens-" + System.nanoTime();
        // The cloud is given the MD5 of "pw", while signIn below is given the plain "pw".
        userId = CloudStandIn.shared().account.addUser(name, MD5Utils.getMD5String("pw"));
        assertTrue(host.signIn(name, "pw"));
    }

    @After
    public void tearDown() throws Exception {
        // The try/finally stops the glasses even if closing the screens throws.
        try {
            host.closeAll();
        } finally {
            if (glasses != null) {
                glasses.stop();
            }
        }
    }

    /** Opens remote assistance as Home's card does, its contacts loaded. */
    private void open() throws InterruptedException {
        ARouter.getInstance().build("/remote_assist/index").navigation();
        // pump runs pending main-thread work, so the new activity is on top before the check
        // below.
        host.pump();
        assertTrue(host.top() instanceof RAIndexActivity);
        // Either the empty-state text or the count view shows that the contact list has loaded;
        // the wait allows up to five seconds.
        assertTrue(host.waitUntil(() -> host.find("No contacts yet") != null || host.find("ra_contact_amount") != null, 5000));
    }

    /** The glasses online for calls, and this user's RTC login as sign-in makes it. */
    private void callable() throws Exception {
        EventBus.getDefault().post(new EventUserLogin());
        // The RTC number is the MD5 of the user id, so the online check looks for the number the
        // login uses.
        String number = MD5Utils.getMD5String(userId);
        assertTrue(host.waitUntil(() -> RtcService.get().isOnline(number), 5000));
        // The glasses get the phone's serial and a time one day after now.
        glasses = new GlassesStandIn(HostApplication.PHONE_SERIAL, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        glasses.start();
    }

    /** The user's contacts in the cloud, as the app sends them. */
    private void keep(ContactItem... contacts) throws InterruptedException {
        // A one-element array lets the anonymous listener set a flag that the lambda below can
        // read.
        boolean[] kept = {false};
        DataManager.getInstance().notifyContactList(new ArrayList<>(Arrays.asList(contacts)),
                new DataListener<ContactDeleteResp>() {
                    @Override
                    public void onSucceed(ContactDeleteResp result) {
                        kept[0] = true;
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                    }
                });
        // Only onSucceed sets the flag, so a failed send leaves it false and the wait fails after
        // five seconds.
        assertTrue(host.waitUntil(() -> kept[0], 5000));
    }

    private List<String> cloudContacts() throws Exception {
        List<String> contacts = new ArrayList<>();
        // Reads only the "GLASS" channel, the one keep() seeds. Each entry is "name number", the
        // form the assertions compare.
        for (ContactService.Friend friend : CloudStandIn.shared().contact.contacts(userId, "GLASS")) {
            contacts.add(friend.friendName + " " + friend.friendContactNo);
        }
        return contacts;
    }

    /** Whether a toast with that text has shown in this test. */
    private boolean toasted(String text) {
        toasts.addAll(host.toasts());
        return toasts.contains(text);
    }

    private void dial(String digits) {
        for (char digit : digits.toCharArray()) {
            // Each key is found by the id "ra_contact_dial_btn_" plus the digit; the assert fails
            // if a tap does not go through.
            assertTrue(host.tap("ra_contact_dial_btn_" + digit));
        }
    }

    /** The video views of the call screen, the remote one first. */
    private List<SurfaceView> videos() {
        ViewGroup layout = (ViewGroup) host.find("preview_layout");
        List<SurfaceView> videos = new ArrayList<>();
        // The null check makes this return an empty list when the call layout is absent, rather
        // than throwing.
        for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof SurfaceView) {
                videos.add((SurfaceView) layout.getChildAt(i));
            }
        }
        return videos;
    }

    /** Dials the glasses and they answer. */
    private void talkWithTheGlasses() throws Exception {
        open();
        host.tap("Dial");
        dial(glasses.call.number);
        host.tap("ra_contact_dial_btn_call");
        assertTrue(host.top() instanceof RAPreviewActivity);
        assertTrue(glasses.call.isRinging());
        assertTrue(glasses.call.answer());
        // Two SurfaceViews, remote and local, show the call is connected.
        assertTrue(host.waitUntil(() -> videos().size() == 2, 5000));
    }

    @Test
    public void aContactIsAddedThroughTheCloud() throws Exception {
        open();
        assertNotNull(host.find("Contacts"));
        assertNotNull(host.find("Dial"));
        assertNotNull(host.find("No contacts yet"));

        host.tap("+");
        assertTrue(host.top() instanceof RAContactManageActivity);
        // Save does not go through while the name is empty, or below while the phone is empty.
        // Once both have text it is tapped, but "12ab" is refused with a toast and the screen
        // stays open.
        assertFalse(host.tap("Save"));
        host.type("ra_contact_manage_name_value", "Ann");
        assertFalse(host.tap("Save"));
        host.type("ra_contact_manage_phone_value", "12ab");
        assertTrue(host.tap("Save"));
        assertTrue(host.waitUntil(() -> toasted("Not a phone number: 12ab"), 5000));
        assertTrue(host.top() instanceof RAContactManageActivity);

        // A number made of digits with a leading "+" is accepted, and the screen returns to the
        // index with the new contact.
        host.type("ra_contact_manage_phone_value", "+8613912345678");
        assertTrue(host.tap("Save"));
        assertTrue(host.waitUntil(() -> host.top() instanceof RAIndexActivity && host.find("Ann") != null, 5000));
        assertEquals("Contacts: 1", host.text("ra_contact_amount"));
        assertEquals(Collections.singletonList("Ann +8613912345678"), cloudContacts());
    }

    @Test
    public void aContactIsRenamedThenDeleted() throws Exception {
        // Seeds two contacts directly in the cloud before the index screen loads them.
        keep(new ContactItem().setName("Ann").setPhone("111").setChannel("GLASS"),
                new ContactItem().setName("Bob").setPhone("222").setChannel("GLASS"));
        open();
        assertEquals("Contacts: 2", host.text("ra_contact_amount"));

        host.tap("Ann");
        assertEquals("Ann", ((EditText) host.find("common_multi_edit_text")).getText().toString());
        // Save does not go through while the name is unchanged.
        assertFalse(host.tap("Save"));
        host.type("ra_contact_manage_name_value", "Ann Lee");
        assertTrue(host.tap("Save"));
        assertTrue(host.waitUntil(() -> host.top() instanceof RAIndexActivity && host.find("Ann Lee") != null, 5000));
        // The rename keeps Ann's phone "111" and leaves Bob as he was.
        assertEquals(Arrays.asList("Ann Lee 111", "Bob 222"), cloudContacts());

        host.tap("Ann Lee");
        host.tap("ra_contact_manage_delete");
        host.tap("OK");
        assertTrue(host.waitUntil(() -> host.top() instanceof RAIndexActivity && host.find("Ann Lee") == null, 5000));
        assertEquals(Collections.singletonList("Bob 222"), cloudContacts());
        host.tap("Bob");
        host.tap("ra_contact_manage_delete");
        host.tap("OK");
        // Deleting the last contact brings back the empty-state text.
        assertTrue(host.waitUntil(() -> host.find("No contacts yet") != null, 5000));
        assertTrue(cloudContacts().isEmpty());
    }

    @Test
    public void aContactWhoseFieldsWereEditedIsDeletedAsItWas() throws Exception {
        keep(new ContactItem().setName("Ann").setPhone("111").setChannel("GLASS"),
                new ContactItem().setName("Bob").setPhone("222").setChannel("GLASS"));
        open();

        host.tap("Ann");
        // The phone is edited to "333" but not saved. The delete below still removes Ann, and the
        // cloud keeps only Bob.
        host.type("ra_contact_manage_phone_value", "333");
        host.tap("ra_contact_manage_delete");
        host.tap("OK");
        assertTrue(host.waitUntil(() -> host.top() instanceof RAIndexActivity && host.find("Ann") == null, 5000));
        assertEquals(Collections.singletonList("Bob 222"), cloudContacts());
    }

    @Test
    public void theDialPadCallsTheGlassesUntilThisSideHangsUp() throws Exception {
        callable();
        open();
        host.tap("Dial");
        // One extra "9" is dialled, then the delete key removes the last digit, so the field holds
        // exactly the glasses' number.
        dial(glasses.call.number + "9");
        host.tap("ra_contact_dial_btn_delete");
        assertEquals(glasses.call.number, ((EditText) host.find("ra_contact_dial_call_number")).getText().toString());
        host.tap("ra_contact_dial_btn_call");

        assertTrue(host.top() instanceof RAPreviewActivity);
        assertTrue(glasses.call.isRinging());
        // While the glasses ring, the call info text contains "Calling".
        assertTrue(host.waitUntil(() -> String.valueOf(host.text("ra_contact_preview_call_info")).contains("Calling"), 3000));
        assertTrue(glasses.call.answer());
        assertTrue(host.waitUntil(() -> videos().size() == 2, 5000));
        // Index 1 is the local video, because videos() keeps layout order and the remote view
        // comes first.
        SurfaceView local = videos().get(1);
        // The local preview is 142 x 84 dp, and its right edge equals the root view's width, so it
        // sits flush against the right side.
        assertEquals(Utils.dip2px(local.getContext(), 142), local.getWidth());
        assertEquals(Utils.dip2px(local.getContext(), 84), local.getHeight());
        assertEquals(local.getRootView().getWidth(), local.getRight());
        // After the answer, the glasses must have received a message containing "actionType":513.
        assertTrue(glasses.call.messages.stream().anyMatch(message -> message.contains("\"actionType\":513")));
        // The pattern ".*00:0\d" matches a timer in its first ten seconds, e.g. "00:03" at the end
        // of the text.
        assertTrue(host.waitUntil(() -> host.text("ra_contact_preview_call_info").matches(".*00:0\\d"), 3000));

        host.tap("ra_contact_preview_call_over");
        assertTrue(host.waitUntil(() -> host.top() instanceof RAIndexActivity, 5000));
        assertTrue(toasted("Call ended"));
        // Hanging up on the phone must also end the call on the glasses.
        assertFalse(glasses.call.isTalking());
    }

    @Test
    public void aContactIsCalledAndCallsThatCannotBeMadeEndAtOnce() throws Exception {
        callable();
        keep(new ContactItem().setName("Glasses").setPhone(glasses.call.number).setChannel("GLASS"));
        open();
        host.tap("Call");
        assertTrue(host.top() instanceof RAPreviewActivity);
        assertTrue(glasses.call.isRinging());
        // The glasses refuse the call while it rings, which returns the phone to the index.
        assertTrue(glasses.call.hangUp());
        assertTrue(host.waitUntil(() -> host.top() instanceof RAIndexActivity, 5000));

        // no number: nothing reaches the service
        host.tap("Dial");
        host.tap("ra_contact_dial_btn_call");
        assertTrue(host.top() instanceof RAIndexActivity);
        // With an empty number, the call screen never opens and only the failure toast shows.
        assertTrue(toasted(RuntimeEnvironment.getApplication().getString(R.string.ra_call_failed)));

        // a number nobody holds: the call is placed (no such toast), the service ends it
        dial("99999");
        host.tap("ra_contact_dial_btn_call");
        // "99999" is placed as a call and then ended by the service, so the phone returns to the
        // index without opening a failure path.
        assertTrue(host.waitUntil(() -> host.top() instanceof RAIndexActivity, 5000));
        assertTrue(host.toasts().isEmpty());
    }

    @Test
    public void marksAndTheCameraReachTheGlasses() throws Exception {
        callable();
        talkWithTheGlasses();
        View layer = host.find("ra_contact_preview_doodle_layer");
        // There is no doodle layer until marking is turned on.
        assertNull(layer);

        host.tap("ra_contact_preview_mark");
        layer = host.find("ra_contact_preview_doodle_layer");
        assertNotNull(layer);
        // Turning marking on sends actionType 256 with no points; turning it off, below, sends
        // 257.
        assertTrue(last().endsWith("{\"actionType\":256,\"points\":[]}"));
        host.waitFor(600);
        View doodle = ((ViewGroup) layer).getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // Down, move and up at (10,10), (60,60) and (110,110) share one down time, so together
        // they form one stroke.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 110}}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), step[0], step[1], step[1], 0);
            doodle.dispatchTouchEvent(event);
            // The event goes back to the pool once it has been dispatched.
            event.recycle();
        }
        // The stroke reaches the glasses as DATA_TYPE_DOODLE with actionType 1 and its points.
        assertTrue(last().startsWith("DATA_TYPE_DOODLE {\"actionType\":1,\"points\":["));
        assertTrue(drawn(doodle));
        host.tap("ra_contact_preview_erase");
        assertFalse(drawn(doodle));

        host.tap("ra_contact_preview_mark");
        assertTrue(last().endsWith("{\"actionType\":257,\"points\":[]}"));
        assertNull(host.find("ra_contact_preview_doodle_layer"));
        host.tap("ra_contact_preview_mark");
        assertNotNull(host.find("ra_contact_preview_doodle_layer"));
        // When the glasses send actionType 257, the phone's layer is closed as well.
        assertTrue(glasses.call.send("DATA_TYPE_DOODLE", "{\"actionType\":257}"));
        assertTrue(host.waitUntil(() -> host.find("ra_contact_preview_doodle_layer") == null, 3000));

        host.tap("ra_contact_preview_camera");
        // With the phone's camera off, only the remote SurfaceView remains.
        assertTrue(host.waitUntil(() -> videos().size() == 1, 3000));
        assertTrue(glasses.call.describe().contains("the phone's video off"));
        host.tap("ra_contact_preview_camera");
        assertTrue(host.waitUntil(() -> videos().size() == 2, 3000));
        assertTrue(glasses.call.describe().contains("the phone's video on"));
    }

    /** The last message the glasses received. */
    private String last() {
        // Throws IndexOutOfBoundsException if the glasses have received nothing yet.
        return glasses.call.messages.get(glasses.call.messages.size() - 1);
    }

    /** Whether the view shows any mark. */
    private static boolean drawn(View view) {
        // Renders the view into a transparent bitmap and looks for any non-zero pixel. A view of
        // zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
