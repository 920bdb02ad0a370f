/*
 * Keeps one MQTT connection per process for the signed-in account. startService sets the started
 * flag and calls register; the registry's HTTP answer goes to connect, which closes any old
 * client, builds and connects a new one, and then runs subscribe on it. A registry error, an
 * invalid answer, a failed connect, a failed subscribe and a lost connection each call
 * scheduleReconnect, which runs register again after a five second delay while the started flag
 * holds. mClient and mAccountId are shared by these callbacks and publish. release clears the flag
 * before it stops the retry executor and closes the client.
 */
package com.qualerix.mobile.lib.xbase.channel;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.base.util.UUIDUtils;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelDeviceBean;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelMessageBean;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.event.channel.EventChannelConnect;
import com.qualerix.mobile.lib.entity.event.channel.EventChannelDisconnect;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备通道: the MQTT connection between the signed-in account's app and its devices.
 * <p>
 * startService registers at the channel registry with the user's token (form fields token and
 * device_id; the answer is JSON with client_id, username and password), connects to the broker with
 * them and subscribes to the account's app topic "u/ACCOUNT/app": every message there goes to
 * ChannelMessageDispatcher. publish sends to the device's topic "u/ACCOUNT/d/DEVICE". Both ways
 * (QoS 1) a message is the JSON of a ChannelMessageBean. A failed registration or a lost connection
 * is retried after a delay until release.
 */
public class ChannelCenter {

    /**
     * Filled in by String.format with the account id; for account 42 the app subscribes to
     * u/42/app.
     */
    private static final String APP_TOPIC = "u/%s/app";
    /**
     * Account id first, then device id; account 42 and device abc give u/42/d/abc.
     */
    private static final String DEVICE_TOPIC = "u/%s/d/%s";
    /**
     * In MQTT, QoS 1 means at-least-once delivery, so a handler can receive the same message
     * twice.
     */
    private static final int QOS = 1;
    /**
     * Delay between a failure and the next register attempt; each failure schedules its own retry.
     */
    private static final long RECONNECT_DELAY_SECONDS = 5;
    /**
     * Used both to encode published payloads and to decode arriving ones, so both sides must use
     * UTF-8.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ChannelCenter mInstance;

    /**
     * True from startService until release; reconnect tasks run only while it holds.
     */
    private final AtomicBoolean mStarted = new AtomicBoolean(false);
    /**
     * Null before the first connect and after closeClient. connect replaces it on every run, and
     * the client callbacks compare their own client with it to tell whether they are stale.
     */
    private volatile MqttAsyncClient mClient;
    /**
     * Account the current client was set up for; it fills the topics and the sender and receiver
     * entries of published messages. release does not clear it.
     */
    private volatile String mAccountId;

    public static ChannelCenter getInstance() {
        if (mInstance == null) {
            synchronized (ChannelCenter.class) {
                if (mInstance == null) {
                    mInstance = new ChannelCenter();
                }
            }
        }
        return mInstance;
    }

    private ChannelCenter() {
    }

    /**
     * 开启长链服务. A second call while the service runs does nothing.
     */
    public void startService() {
        // compareAndSet lets only the first of several concurrent callers start registration.
        // register resets the flag when no user is signed in, so a later call can start again.
        if (!mStarted.compareAndSet(false, true)) {
            Logger.d("The channel service is already started.");
            return;
        }
        register();
    }

    /**
     * 断开通道: stops the retries and closes the connection.
     */
    public void release() {
        Logger.i("Start to release the channel.");
        // Cleared before anything is closed, so connect, scheduleReconnect and queued retry tasks
        // all see the stop and return.
        mStarted.set(false);
        TaskScheduler.getInstance().shutdownReconnectExecutor();
        // closeClient is synchronized with connect, so a connect that is running finishes first
        // and its new client is then closed here.
        closeClient();
    }

    /**
     * Convenience overload: topic becomes the message action, and data is turned into JSON here;
     * that JSON later goes into the envelope's text field.
     */
    public void publish(String deviceId, String topic, Object data, IChannelPublishCallback callback) {
        publish(ChannelPublishBean.builder()
                .deviceId(deviceId)
                .action(topic)
                .data(JSONHelper.toJson(data))
                .build(), callback);
    }

    /**
     * The callback (may be null) hears onSucceed once the broker has taken the message, onFailed
     * when it can't be sent (no connection, no device id).
     */
    public void publish(ChannelPublishBean publishBean, final IChannelPublishCallback callback) {
        // mClient is read once, so the connected check and the publish use the same client even if
        // connect or release swaps it in between.
        MqttAsyncClient client = mClient;
        // In this case the failure is reported at once on the caller's thread, before any network
        // work.
        if (publishBean == null || TextUtils.isEmpty(publishBean.getDeviceId()) || client == null || !client.isConnected()) {
            Logger.w("The channel is not connected or the message has no device, so it can't be sent.");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // LinkedHashMap keeps the JSON keys in insertion order.
        Map<String, Object> message = new LinkedHashMap<>();
        // The sender entry is built from the account id and this phone's IMEI; the receiver entry
        // on the next line uses the same account and the target device id.
        message.put("sourceDevice", ChannelDeviceBean.builder().a(mAccountId).b(SystemUtils.getIMEI()).a());
        message.put("reviceDevice", ChannelDeviceBean.builder().a(mAccountId).b(publishBean.getDeviceId()).a());
        // Each publish gets a new UUID, so a caller that retries sends a message with a new id.
        message.put("messageId", UUIDUtils.generateUUID());
        // The action goes under the key topic inside the payload; the MQTT topic is separate and
        // is built below.
        message.put("topic", publishBean.getAction());
        message.put("text", publishBean.getData());
        String topic = String.format(DEVICE_TOPIC, mAccountId, publishBean.getDeviceId());
        Logger.d("Publish to " + topic + ": " + message.get("topic"));
        try {
            // retained is false, so the broker keeps no copy for later subscribers; with QoS 1 the
            // listener fires once the broker acknowledges the message or the send fails.
            client.publish(topic, JSONHelper.toJson(message).getBytes(UTF_8), QOS, false, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (callback != null) {
                        callback.onSucceed();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logger.e("Publish failed: " + exception);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        } catch (MqttException e) {
            // Thrown before the message is queued; the listener is then not called, so the failure
            // is reported here.
            Logger.e("Publish failed: " + e);
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * Reads the token and account id now and passes the account id on to connect, which drops the
     * answer if the signed-in account has changed in the meantime. Being signed out ends the
     * service instead of scheduling a retry.
     */
    private void register() {
        final String token = RKAccountCenter.getInstance().getUserToken();
        final String accountId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(accountId)) {
            Logger.w("No user is signed in, so the channel can't start.");
            // Reset so that a later startService, after sign-in, can pass its compareAndSet.
            mStarted.set(false);
            return;
        }
        ((PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getChannelRegisterUrl()))
                .body("token", token)
                .body("device_id", SystemUtils.getIMEI())
                .build().enqueue(new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                // The registry answer arrives as a raw string, and connect parses it.
                connect(accountId, (String) data);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("The channel registry failed, errorCode: " + errorCode + " ,errorMsg: " + errorMsg);
                // A failed registration is retried like a lost connection, for as long as the
                // service runs.
                scheduleReconnect();
            }
        });
    }

    /**
     * Synchronized with closeClient, so a release cannot close the old client between this
     * method's check and the storing of the new one.
     */
    private synchronized void connect(String accountId, String registry) {
        // Released, or the answer to a registration of an account that has signed out since.
        if (!mStarted.get() || !accountId.equals(RKAccountCenter.getInstance().getUserId())) {
            return;
        }
        // Without a client_id the answer counts as invalid and is retried instead of used.
        String clientId = JSONHelper.getString(registry, "client_id");
        if (TextUtils.isEmpty(clientId)) {
            Logger.e("The channel registry answer is invalid: " + registry);
            scheduleReconnect();
            return;
        }
        // Closes the previous client first so only one connection is open; late callbacks of the
        // old client then fail the client == mClient checks.
        closeClient();
        try {
            // MemoryPersistence keeps the in-flight QoS 1 state only in memory, and closing the
            // client discards it.
            final MqttAsyncClient client = new MqttAsyncClient(RKEnvManager.url(RKEnvManager.app().getChannelConnectUrl()),
                    clientId, new MemoryPersistence());
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    Logger.w("The channel connection is lost: " + cause);
                    // Listeners hear about the drop before the retry; EventChannelConnect is
                    // posted again only after a later subscribe succeeds.
                    EventBus.getDefault().post(new EventChannelDisconnect());
                    // Reconnection goes through register again, so every attempt fetches fresh
                    // credentials from the registry.
                    scheduleReconnect();
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // An exception thrown here would make the client drop the connection.
                    try {
                        // The payload is decoded as UTF-8 and parsed as a ChannelMessageBean
                        // before it is dispatched.
                        ChannelMessageDispatcher.handleMessage(JSONHelper.fromJson(new String(message.getPayload(), UTF_8),
                                ChannelMessageBean.class));
                    } catch (RuntimeException e) {
                        Logger.e("Handle the channel message failed: " + e);
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // With a clean session the broker drops the subscription on disconnect, which is why
            // subscribe runs after every successful connect.
            options.setCleanSession(true);
            options.setUserName(JSONHelper.getString(registry, "username"));
            options.setPassword(JSONHelper.getString(registry, "password").toCharArray());
            // Both are stored before the connect finishes, so publish already sees the new client
            // but rejects messages until isConnected is true.
            mAccountId = accountId;
            mClient = client;
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // A client released or replaced while it connected is closed, not used.
                    if (client != mClient) {
                        close(client);
                        return;
                    }
                    // Subscribes with the same client that just connected, not with whatever
                    // mClient holds now.
                    subscribe(client);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logger.e("The channel connect failed: " + exception);
                    // Only the current client schedules a retry; a stale client that fails has
                    // already been replaced or released.
                    if (client == mClient) {
                        scheduleReconnect();
                    }
                }
            });
        } catch (MqttException e) {
            // Thrown synchronously by the client constructor or by connect; either way a new
            // registration is scheduled.
            Logger.e("The channel connect failed: " + e);
            scheduleReconnect();
        }
    }

    /**
     * The channel counts as connected, and EventChannelConnect is posted, only after the
     * subscription to the app topic succeeds.
     */
    private void subscribe(MqttAsyncClient client) {
        try {
            client.subscribe(String.format(APP_TOPIC, mAccountId), QOS, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Logger.i("The channel is connected.");
                    EventBus.getDefault().post(new EventChannelConnect());
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logger.e("The channel subscribe failed: " + exception);
                    // A failed subscribe leads to a full re-registration; the next connect closes
                    // this client first.
                    scheduleReconnect();
                }
            });
        } catch (MqttException e) {
            Logger.e("The channel subscribe failed: " + e);
            scheduleReconnect();
        }
    }

    /**
     * Each call queues one task. After release the flag blocks both new queuing and the running of
     * tasks already queued.
     */
    private void scheduleReconnect() {
        if (!mStarted.get()) {
            return;
        }
        TaskScheduler.getInstance().scheduleReconnectTask(new Runnable() {
            @Override
            public void run() {
                if (mStarted.get()) {
                    register();
                }
            }
        }, RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * mClient is cleared before the close, so callbacks from the closing client see themselves as
     * stale.
     */
    private synchronized void closeClient() {
        MqttAsyncClient client = mClient;
        mClient = null;
        close(client);
    }

    private static void close(MqttAsyncClient client) {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                // A zero quiesce timeout and at most 1000 ms for the disconnect itself, so a dead
                // network holds the caller only briefly.
                client.disconnectForcibly(0, 1000);
            }
            // Paho rejects close on a connected client, which is why the disconnect comes first.
            client.close();
        } catch (MqttException e) {
            // Close errors are only logged; mClient has already been cleared by then.
            Logger.w("Close the channel failed: " + e);
        }
    }
}
