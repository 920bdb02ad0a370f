/*
 * Sets up cloud push for the device, then reports the resulting device id to the app server so it
 * can target pushes. initCloudChannel initializes the push SDK and starts an asynchronous
 * registration; on success a pool thread stores the SDK device id and calls registerPushChannel,
 * which posts that id to the register endpoint. Two static atomics hold the shared state: the
 * device id and whether the server accepted registration. registerPushChannel sends nothing until
 * a user token and a device id both exist, and it does not retry. unregisterPushChannel clears the
 * flag and posts the unregister request.
 */
package com.qualerix.mobile.lib.xbase.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback;
import com.qualerix.glass.mobileapp.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class RKPushManager {

    /**
     * Lazily created singleton; volatile lets the unlocked first check in getInstance see a fully
     * constructed object.
     */
    private volatile static RKPushManager mInstance;

    /**
     * True only after the register request succeeds; cleared at the start of
     * unregisterPushChannel, so it guards against duplicate register and unregister calls.
     */
    private static final AtomicBoolean isRegisteredAtom = new AtomicBoolean(false);
    /**
     * Starts as "" so the device-id guard in registerPushChannel blocks registration until the SDK
     * callback supplies an id.
     */
    private static final AtomicReference<String> mobileDeviceIdAtom = new AtomicReference<>("");

    private static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    private static final int REGISTER_PUSH_SERVICE_TIMEOUT = 7;


    private RKPushManager() {
    }

    /**
     * Double-checked locking: the second null check inside the lock keeps two racing threads from
     * each creating an instance.
     */
    public static RKPushManager getInstance() {
        if (mInstance == null) {
            synchronized (RKPushManager.class) {
                if (mInstance == null) {
                    mInstance = new RKPushManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 初始化阿里云推送通道，并注册小米、华为辅推.
     *
     * @param context
     */
    public static void initCloudChannel(Context context) {
        // Static, so it runs without an instance; the SDK must be initialized before
        // getCloudPushService is asked for the service.
        Logger.i("Start to init AliCloudChannel.");
        // 初始化推送SDK.
        PushServiceFactory.init(context);

        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();

        Logger.i("Start to register the AliCloudChannel.");
        // Registration is asynchronous; only onSuccess continues the chain toward the app server.
        cloudPushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.i("AliCloudChannel register Succeed.");
                // The device id is stored before registerPushChannel runs, because that method
                // returns early while the id is empty.
                ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("Ali cloudChannel DeviceId: " + cloudPushService.getDeviceId());
                        getInstance().setMobileDeviceId(cloudPushService.getDeviceId());
                        getInstance().registerPushChannel();
                    }
                });
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // Failure is only logged, so the device id stays "" and later registerPushChannel
                // calls keep returning early.
                Logger.e("AliCloudChannel register failed -- errorCode: " + errorCode + " ;errorMessage: " + errorMessage);
            }
        });

        // The vendor registrations start right after the cloud request is issued, without waiting
        // for its callback.
        Logger.i("Start to register the XiaoMi Push.");
        MiPushRegister.register(context, XIAOMI_APP_ID, XIAOMI_APP_KEY); //初始化小米辅推
        Logger.i("Start to register the HuaWei Push.");
        HuaWeiRegister.register(context); // 接入华为辅推
    }

    /**
     * 向服务端注册推送通道
     */
    public void registerPushChannel() {

        // Three guards run in order (already registered, no user token, no device id), and each
        // returns with only a log entry.
        Logger.d("Start to register the PushChannel to RAPI");

        if (isRegistered()) {
            Logger.w("The PushChannel is Registered, so do nothing.");
            return;
        }

        // A login token is required; calling this again after login is the only way registration
        // proceeds, since nothing here retries.
        if (TextUtils.isEmpty(RKAccountCenter.getInstance().getUserToken())) {
            Logger.w("Currently not logged in. so do nothing.");
            return;
        }

        // 如果没有获取到 mobile deviceId 就不进行注册
        if (TextUtils.isEmpty(getMobileDeviceId())) {
            Logger.w("The Mobile DeviceId is empty. so do nothing.");
            return;
        }
        Logger.i("Start call to register the Push Channel.");

        // JSON body with the stored id and a fixed type, e.g. deviceId "abc" gives deviceId=abc,
        // deviceType=ANDROID.
        String params = KVMapParamsUtils.buildKvMap()
                .addStringParams("deviceId", getMobileDeviceId())
                .addStringParams("deviceType", "ANDROID")
                .build();


        ((PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/pushmessage/register"))
                .jsonStr(params)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object s) {
                        // callbackOnUiThread delivers this on the UI thread; the response body is
                        // not inspected, and any success marks the channel registered.
                        handleRegisterResponse((String) s);
                    }

                    private void handleRegisterResponse(String resultData) {
                        Logger.i("Register the Push Channel Succeed.");
                        setRegistered(true);
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        // The flag stays false, so a later call sends the request again.
                        Logger.e("Register the Push Channel Failed.");
                    }
                });
    }


    /**
     * 向服务端注销推送消息
     */
    public synchronized void unregisterPushChannel() {
        // Skips the server call entirely when the local flag says the channel is not registered.
        if (!isRegistered()) {
            Logger.w("The PushChannel is UnRegistered, so do nothing.");
            return;
        }
        // The flag is cleared before the request is sent, so a failed unregister still leaves the
        // local state unregistered.
        setRegistered(false);
        Logger.i("Start call to unRegister the Push Channel.");
        ((PostRequest) ((PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/pushmessage/unregister"))
                .callbackOnUiThread())
                .build()
                .enqueue(String.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object s) {
                        handleUnregisterResponse((String) s);
                    }

                    private void handleUnregisterResponse(String resultData) {
                        Logger.d("unRegister the Push Channel Succeed.");
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        Logger.e("unRegister the Push Channel Failed.");
                    }
                });
    }

    private boolean isRegistered() {
        // The flag is read separately for the log and the return value, so the logged state can
        // differ from the returned one under concurrent updates.
        Logger.i("current PushChannel state: " + (isRegisteredAtom.get() ? "Registered" : "Unregister"));
        return isRegisteredAtom.get();
    }

    private void setRegistered(boolean isRegister) {
        // The previous value returned by getAndSet is ignored, so this is a plain atomic set.
        isRegisteredAtom.getAndSet(isRegister);
        Logger.i("current PushChannel state updated: " + (isRegisteredAtom.get() ? "Registered" : "Unregister"));
    }

    private void setMobileDeviceId(String deviceId) {
        // A null or empty id is ignored, so a known id is replaced only by another non-empty id.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        mobileDeviceIdAtom.getAndSet(deviceId);
        Logger.i("Set the mobile DeviceID: " + mobileDeviceIdAtom.get());
    }

    private String getMobileDeviceId() {
        Logger.i("Get the mobile DeviceID: " + mobileDeviceIdAtom.get());
        // Maps an empty value to "", so callers can test the result with TextUtils.isEmpty.
        return TextUtils.isEmpty(mobileDeviceIdAtom.get()) ? "" : mobileDeviceIdAtom.get();
    }

}
