package com.qualerix.mobile.lib.xbase.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelMessageBean;
import com.qualerix.mobile.lib.entity.event.channel.EventChannelConnect;
import com.qualerix.mobile.lib.entity.event.channel.EventDevicePong;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cloud.ChannelService;
import cloud.CloudStandIn;

/**
 * The device channel as sign-in starts it: a message to a device reaches the broker on the
 * device's topic, and the device's answer reaches ChannelMessageDispatcher, which posts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelCenterTest {

    private static final String DEVICE = "glasses-1";

    private final Events events = new Events();
    private MqttClient device;

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        ChannelCenter.getInstance().release();
        if (device != null) {
            device.disconnect();
        }
    }

    @Test
    public void aPingReachesTheDeviceTopicAndItsAnswerTheDispatcher() throws Exception {
        CloudStandIn cloud = CloudStandIn.shared();
        String userId = cloud.account.addUser("channel-user", MD5Utils.getMD5String("secret"));
        BaseLibrary.initialize(RuntimeEnvironment.getApplication(), true);
        EventBus.getDefault().register(events);
        ChannelCenter.getInstance().release();

        final String[] login = new String[1];
        RKAccountCenter.getInstance().login("channel-user", "secret", new ILoginResultCallback() {
            @Override
            public void onLoginSucceed() {
                login[0] = "ok";
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                login[0] = errorCode + " " + errorMsg;
            }
        });
        assertNotNull("the channel connects after sign-in", events.connected.poll(10, TimeUnit.SECONDS));
        for (int i = 0; i < 100 && login[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("ok", login[0]);

        // the glasses: a plain client, registered for the same account
        ChannelService.Client glasses = cloud.channel.register(RKAccountCenter.getInstance().getUserToken(), DEVICE);
        device = new MqttClient(RKEnvManager.url(RKEnvManager.app().getChannelConnectUrl()), glasses.clientId,
                new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(glasses.accountId);
        options.setPassword(glasses.password.toCharArray());
        device.connect(options);
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        device.subscribe("u/" + userId + "/d/" + DEVICE, 1, (topic, message) -> received.add(new String(message.getPayload(), "UTF-8")));

        RKDeviceCenter.channel().pingDevice(DEVICE);

        String sent = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("the ping reaches the device's topic", sent);
        ChannelMessageBean ping = JSONHelper.fromJson(sent, ChannelMessageBean.class);
        assertEquals("version", ping.getTopic());
        assertEquals(DEVICE, ping.getReviceDevice().getDeviceId());
        assertEquals(userId, ping.getSourceDevice().getAccountId());

        String answer = "{\"sourceDevice\":{\"accountId\":\"" + userId + "\",\"deviceId\":\"" + DEVICE + "\"},"
                + "\"reviceDevice\":{\"accountId\":\"" + userId + "\"},\"topic\":\"version\",\"text\":\"1.2.0\"}";
        device.publish("u/" + userId + "/app", answer.getBytes("UTF-8"), 1, false);

        EventDevicePong pong = events.pongs.poll(10, TimeUnit.SECONDS);
        assertNotNull("the answer is posted as a pong", pong);
        assertEquals(DEVICE, pong.getFrom());
    }

    @Test
    public void aMessageWithoutConnectionFailsAtOnce() {
        ChannelCenter.getInstance().release();
        final boolean[] failed = new boolean[1];

        ChannelCenter.getInstance().publish(DEVICE, "get_volume", "", new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        });

        assertTrue(failed[0]);
    }

    public static class Events {
        final BlockingQueue<EventChannelConnect> connected = new LinkedBlockingQueue<>();
        final BlockingQueue<EventDevicePong> pongs = new LinkedBlockingQueue<>();

        @Subscribe
        public void onConnect(EventChannelConnect event) {
            connected.add(event);
        }

        @Subscribe
        public void onPong(EventDevicePong event) {
            pongs.add(event);
        }
    }
}
