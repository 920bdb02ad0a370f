/*
 * Tests the SDK's voice manager after signing in a fresh user with the glasses bound and on the
 * device channel. Publishing calls (sendTts, sendMessage) answer through Publish with "sent" or
 * "failed", and the test then waits with idle until the glasses' channel shows the messages,
 * picked out by topic with received. App-service calls answer through Text, which queues the JSON
 * answer or error code, or through Managed, which queues "done"; tests parse that JSON with
 * fastjson. Each call is followed by one read of the queue, in call order.
 */
package com.qualerix.mobile.sdk;

import static com.qualerix.mobile.sdk.SDKDeviceManagerTest.idle;
import static com.qualerix.mobile.sdk.SDKDeviceManagerTest.next;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualerix.glass.mobileapp.host.HostApplication;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorListCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorManageCallback;
import com.qualerix.mobile.home.lib.callback.IGetCardsCallback;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import cloud.CloudStandIn;
import glasses.GlassesStandIn;

/**
 * The voice calls a caller of QualerixMobileSDK makes after init and sign-in, with the glasses
 * bound to the account and on the device channel: text and messages sent to the glasses, the cards
 * the glasses sent, and the account's ASR corrections kept by the app service.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKVuiManagerTest {

    /**
     * Static, so each test in the run signs in a different user ("vui-user-1", "vui-user-2", ...)
     * on the shared cloud.
     */
    private static final AtomicInteger USERS = new AtomicInteger();

    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final SDKDeviceManagerTest.Events events = new SDKDeviceManagerTest.Events();
    private final GlassesStandIn glasses = new GlassesStandIn(HostApplication.PHONE_SERIAL, 0L);
    private CloudStandIn cloud;
    private String userId;

    @Before
    public void signInWithTheGlassesOnTheChannel() throws Exception {
        cloud = CloudStandIn.shared();
        EventBus.getDefault().register(events);
        // The returned user id keys the cards the cloud keeps for this user, checked in the card
        // test.
        userId = SDKDeviceManagerTest.signIn(cloud, glasses, "vui-user-" + USERS.incrementAndGet(), events.connected);
    }

    @After
    public void tearDown() throws Exception {
        SDKDeviceManagerTest.signOut(events, glasses);
    }

    @Test
    public void ttsReachesTheGlassesAsAsrWithItsPrefixInLowerCase() throws Exception {
        // Read with poll, which does not wait, so an empty serial must be refused before sendTts
        // returns.
        QualerixMobileSDK.vui.sendTts("", "Hello", new Publish());
        assertEquals("failed", answers.poll());

        QualerixMobileSDK.vui.sendTts(glasses.sn, "Hello", new Publish());
        assertEquals("sent", next(answers));
        // "Hello" arrives as "ttsHello", while "TTSHi" arrives as "ttsHi": a text already starting
        // with the prefix gets it lower-cased, not added again.
        QualerixMobileSDK.vui.sendTts(glasses.sn, "TTSHi", new Publish());
        assertEquals("sent", next(answers));
        // A publish reported as sent may not have reached the glasses yet, so this waits until
        // both asr messages are there before comparing them in order.
        idle(() -> received("asr").size() == 2);
        assertEquals(Arrays.asList("ttsHello", "ttsHi"), received("asr"));
    }

    @Test
    public void aMessageReachesTheGlassesOnItsTopic() throws Exception {
        QualerixMobileSDK.vui.sendMessage(glasses.sn, "nlp", "{\"intent\":\"weather\"}", new Publish());
        assertEquals("sent", next(answers));
        idle(() -> !received("nlp").isEmpty());
        assertEquals("{\"intent\":\"weather\"}", received("nlp").get(0));
    }

    @Test
    public void theCardListGivesTheGlassesNewestCardFirst() throws Exception {
        // The glasses publish two cards; the cloud keeps them under the signed-in user id.
        glasses.channel.send("card", "{\"title\":\"Weather\"}");
        glasses.channel.send("card", "{\"title\":\"Timer\"}");
        // getOrDefault, since the user has no list until the first card arrives.
        idle(() -> cloud.channel.cards.getOrDefault(userId, Collections.emptyList()).size() == 2);

        // Page 0 of size 1 holds only the newest card, Timer, which was sent second.
        QualerixMobileSDK.vui.getCardList(0, 1, new Text());
        JSONArray cards = JSON.parseArray(next(answers));
        assertEquals(1, cards.size());
        // Each card's content is itself JSON text, so it is parsed a second time to reach the
        // title; from is the serial of the glasses that sent it.
        assertEquals("Timer", JSON.parseObject(cards.getJSONObject(0).getString("content")).getString("title"));
        assertEquals(glasses.sn, cards.getJSONObject(0).getString("from"));
    }

    @Test
    public void anAsrCorrectionIsFoundUpdatedListedAndDeleted() throws Exception {
        QualerixMobileSDK.vui.asrCorrectCreate("whether in delft", "weather in Delft", new Text());
        // The id from the create answer names the correction for the update and delete below.
        long id = JSON.parseObject(next(answers)).getLongValue("id");
        QualerixMobileSDK.vui.asrCorrectFind("whether in delft", new Text());
        assertEquals("weather in Delft", JSON.parseObject(next(answers)).getString("targetText"));

        // Keyed by id; the source text stays the same and only the target changes.
        QualerixMobileSDK.vui.asrCorrectUpdate(id, "whether in delft", "weather in Delft today", new Managed());
        assertEquals("done", next(answers));
        QualerixMobileSDK.vui.asrCorrectHistory(1, 10, new Text());
        // The only correction this user has, so the first entry of the history is the one just
        // updated.
        JSONObject listed = JSON.parseArray(next(answers)).getJSONObject(0);
        assertEquals(id, listed.getLongValue("id"));
        assertEquals("weather in Delft today", listed.getString("targetText"));

        QualerixMobileSDK.vui.asrCorrectDelete(id, new Managed());
        assertEquals("done", next(answers));
        QualerixMobileSDK.vui.asrCorrectFind("whether in delft", new Text());
        // After the delete the lookup fails, and Text queues the error code.
        assertEquals("ASR_ERROR_NOT_FOUND", next(answers));
    }

    /** The texts of the messages on this topic that the glasses received, in order. */
    private List<String> received(String topic) {
        // Each received message is JSON with a topic and a text; filtering keeps the order in
        // which the glasses received them.
        return glasses.channel.received.stream().filter(message -> topic.equals(message.getString("topic")))
                .map(message -> message.getString("text")).collect(Collectors.toList());
    }

    private class Publish implements IChannelPublishCallback {
        @Override
        public void onSucceed() {
            answers.add("sent");
        }

        @Override
        public void onFailed() {
            answers.add("failed");
        }
    }

    /** The JSON text the app service answered, or the error code. */
    private class Text implements IGetCardsCallback, IGetAsrErrorCallback, IGetAsrErrorListCallback {
        @Override
        public void onSucceed(String json) {
            answers.add(json);
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            answers.add(errorCode);
        }
    }

    /**
     * For update and delete, which answer with no data, so success is a fixed "done".
     */
    private class Managed implements IGetAsrErrorManageCallback {
        @Override
        public void onSucceed() {
            answers.add("done");
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            answers.add(errorCode);
        }
    }
}
