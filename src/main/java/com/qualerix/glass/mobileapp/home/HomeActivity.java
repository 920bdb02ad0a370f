/*
 * Runs the home screen that pairs the phone with a device found over the local network and shows
 * what that device offers. UDP connection announcements arrive in mClientCallback. One that
 * matches this phone's serial and pair timestamp opens a WebSocket through initWebSocket. The
 * WebSocket listener's connect and disconnect handlers then update the card list, the saved server
 * address, application-wide bind data and a repeating wake message. mConnectionMessage is the
 * state most steps read, so it must be set before updateDeviceStatus(true), the card click handler
 * or the reconnect receiver use it. Disconnect, unbind events and destroy each tear the link down
 * and clear pending handler work, and disconnect also restarts UDP discovery.
 */
package com.qualerix.glass.mobileapp.home;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualerix.glass.mobileapp.R;
import com.qualerix.glass.mobileapp.QualerixApplication;
import com.qualerix.glass.mobileapp.appbase.QualerixConstant;
import com.qualerix.glass.mobileapp.appbase.device.DeviceCenter;
import com.qualerix.glass.mobileapp.appbase.mvp.RKActivityManager;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.appbase.widget.dialog.MessageDialog;
import com.qualerix.glass.mobileapp.appbase.widget.popwindows.BottomChoosePopupWindow;
import com.qualerix.glass.mobileapp.appbase.widget.popwindows.BottomMessagePopupWindow;
import com.qualerix.glass.mobileapp.appbase.widget.toast.CenterToast;
import com.qualerix.glass.mobileapp.binderdevice.utils.Util;
import com.qualerix.glass.mobileapp.home.bean.CardItem;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.storage.DefaultSPHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.glass.mobileapp.lib.base.wifi.WifiEngine;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;
import com.qualerix.glass.mobileapp.lib.event.EvenStartUDP;
import com.qualerix.glass.mobileapp.lib.event.EventDeviceBind;
import com.qualerix.glass.mobileapp.lib.event.EventDeviceDisconnect;
import com.qualerix.glass.mobileapp.lib.event.EventQualerixUserLogin;
import com.qualerix.glass.mobileapp.lib.event.EventUserLogin;
import com.qualerix.mobile.lib.xbase.device.callback.IUnbindDeviceCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;
import com.qualerix.socket.QualerixWebSocketClientManager;
import com.qualerix.socket.udp.SocketManager;
import com.qualerix.socket.udp.callback.IClientCallback;
import com.qualerix.socket.udp.message.ConnectionMessage;
import com.qualerix.socket.udp.message.base.IMessage;
import com.qualerix.socket.websocket.interfaces.SimpleListener;
import com.qualerix.socket.websocket.interfaces.SocketListener;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.WebSocket;

/**
 * Lifecycle pairs matter here: onCreate registers EventBus, starts UDP discovery and registers the
 * network receiver, and onDestroy undoes each of those.
 */
@Route(path = "/home/index")
public class HomeActivity extends QualerixActivity<HomePresenter> {

    /**
     * Upper bound for mBindRetryTimes in onWSConnected. The check is <=, and a successful upload
     * from that path adds a second increment. With every upload succeeding, the counter goes 0 to
     * 1 to 2 on the first connect and 2 to 3 to 4 on the second, and no upload runs from the third
     * connect on. With every upload failing, four connects upload before it stops.
     */
    private final static int BIND_MASTER_RETRY_TIMES = 3;

    private RecyclerView mHomeRecyclerView;
    private CardView mBindDeviceCard;
    private TextView mTextYouMaybeneed;
    private TextView mCurrentTitle;
    private TextView mCurrentDeviceName;
    private TextView mCurrentDeviceStatus;
    private HomeCardListAdapter mAdapter;
    private CardItem connectWifi;
    private CardItem remoteControl;
    private CardItem fileManager;
    private CardItem faceIdManager;
    private CardItem deviceInfo;
    /**
     * Backing list shared with mAdapter. connectWifi is added once in initVariables and never
     * removed; the other cards are appended by addExtraMenus and removed by removeExtraMenus.
     */
    private ArrayList<CardItem> mCardItemList = new ArrayList<>();
    private BottomChoosePopupWindow mBottomChoosePopupWindow;
    private BottomMessagePopupWindow mBottomMessagePopupWindow;

    /**
     * Starts at Integer.MAX_VALUE, so the "< 4" version gates in the card click handler let the
     * file and face cards through until checkDeviceHttpVersion stores a reply. An unparsable reply
     * stores 0, which blocks them.
     */
    private int mDeviceHttpVersion = Integer.MAX_VALUE;
    private NetworkChangeReceiver mNetworkChangeReceiver;

    /**
     * Latest accepted announcement: null until mClientCallback accepts one, and set back to null
     * by an unbind event. updateDeviceStatus(true), onWSConnected and the file-manager click read
     * it without a null check.
     */
    private ConnectionMessage mConnectionMessage;
    /**
     * Main-thread handler that carries the repeating wake message; calling
     * removeCallbacksAndMessages(null) on it is how onWSDisconnected, the unbind event and
     * onDestroy stop that loop.
     */
    private Handler mHandler = new Handler();
    /**
     * Counts master-id uploads started from onWSConnected plus their successes; reset to 0 only by
     * an unbind event.
     */
    private int mBindRetryTimes = 0;

    /**
     * Keeps initWebSocket from opening a second client when announcements or network broadcasts
     * repeat. It is volatile so a write made on one thread is seen by callbacks on another.
     */
    private volatile boolean isWebSocketInitiated = false;

    @Override
    protected HomePresenter initPresenter() {
        return new HomePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Discovery starts here, so announcements can arrive as soon as the screen is created.
        initUDP();
        // Touches the views and mAdapter, so initView and initVariables must already have run or
        // this throws NullPointerException.
        updateDeviceStatus(false);

        // A stored pair timestamp of 0 gets seeded with the current time. After that, an
        // announcement with an older timestamp is refused in mClientCallback: seeded 1000, an
        // announcement of 900 goes to unBindInvalidDevice while 1200 is accepted.
        if (Util.getPairTimestamp() == 0) {
            Util.savePairTimestamp(System.currentTimeMillis());
        }

        registerBroadcastReceiver();
    }

    private void initUDP() {
        Logger.d("[kmw] -----initUDP");
        // The callback is set before start, so the first announcements already have somewhere to
        // go. initUDP also runs again after a disconnect and on EvenStartUDP.
        SocketManager.getInstance().setClientCallback(mClientCallback);
        SocketManager.getInstance().start(getApplicationContext(), SocketManager.SocketMode.CLIENT);
    }

    /**
     * Posts one send three seconds out, and each run posts the next, so the message repeats every
     * 3 s until mHandler's callbacks are removed. Each call starts an independent chain.
     */
    private void sendWakeMessage() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                QualerixWebSocketClientManager.getInstance().send("{\"code\": 1500, \"wake\": true}");
                sendWakeMessage();
            }
        }, 1000 * 3);
    }

    private void initWebSocket(ConnectionMessage message) {
        Logger.d("[kmw] initWebSocket isWebSocketInitiated: " + isWebSocketInitiated + "\n\n");
        if (isWebSocketInitiated) {
            return;
        }
        // The flag is raised before the client is created, so a call arriving meanwhile returns
        // early instead of creating a second client.
        isWebSocketInitiated = true;
        QualerixWebSocketClientManager.getInstance().initWebSocket(getApplicationContext(), "ws://" + message.getHttpServer() + ":" + message.getPort());
        QualerixWebSocketClientManager.getInstance().addListener(mWebSocketListener);
    }

    /**
     * Does nothing when no client is open. It clears the flag first, so a later announcement or
     * network broadcast can open a fresh client.
     */
    private void destroyWebSocket() {
        Logger.d("[kmw] destroyWebSocket");
        if (isWebSocketInitiated) {
            isWebSocketInitiated = false;
            QualerixWebSocketClientManager.getInstance().removeListener(mWebSocketListener);
            QualerixWebSocketClientManager.getInstance().destroy();
        }
    }

    private IClientCallback mClientCallback = new IClientCallback() {
        @Override
        public void onStatusChange(SocketManager.SocketStatus status) {
            Logger.d("IClientCallback onStatusChange: " + status);
        }

        @Override
        public void onReceive(IMessage message) {
            Logger.d("IClientCallback onReceive: " + message);
            // Announcements of other message types are only logged.
            if (message instanceof ConnectionMessage) {
                String phoneSN = Util.getSerial();
                long localTime = Util.getPairTimestamp();
                Logger.d("[kmw] phoneSN: " + phoneSN + " localTime: " +localTime);
                ConnectionMessage connectionMessage = (ConnectionMessage)message;
                // The announcement must name this phone: its unique id has to equal the phone
                // serial, otherwise it is silently ignored.
                if (phoneSN.equals(connectionMessage.getUniqueId())) {
                    // Trace with a local timestamp of 100: an announcement of 150 is accepted and
                    // 150 is saved; 100 is accepted with no write; 90 falls to the else branch.
                    if (localTime <= connectionMessage.getTimestamp()) {
                        mConnectionMessage = connectionMessage;
                        // Only a strictly newer timestamp is written, so later announcements must
                        // carry at least this value to be accepted.
                        if (localTime < mConnectionMessage.getTimestamp()) {
                            Util.savePairTimestamp(mConnectionMessage.getTimestamp());
                        }
                        initWebSocket(mConnectionMessage);
                    } else {
                        // A timestamp older than the local one means the device holds an earlier
                        // pairing, so the device at that address is asked over HTTP to drop it.
                        unBindInvalidDevice(connectionMessage.getHttpServer());
                    }
                }
            }
        }
    };

    /**
     * Maps WebSocket events onto the screen: connect runs the bind sequence, while a failed
     * connect and a disconnect both run the same teardown.
     */
    private SocketListener mWebSocketListener = new SimpleListener() {
        @Override
        public void onError(WebSocket websocket, Exception cause) {
        }

        @Override
        public void onConnected() {
            super.onConnected();
            Logger.d("[kmw] -----onConnected");
            onWSConnected();
        }

        @Override
        public void onConnectFailed(Throwable connectError) {
            Logger.e("[kmw] -----onConnectFailed： " + connectError);
            super.onConnectFailed(connectError);
            // A failed connect is handled like a disconnect, so discovery restarts and the next
            // matching announcement tries again.
            onWSDisconnected();
        }

        @Override
        public void onDisconnect() {
            super.onDisconnect();
            Logger.e("[kmw] -----onDisconnect");
            onWSDisconnected();
        }


        // Runs after initWebSocket, which is only called with mConnectionMessage set, so the reads
        // below have a message to use.
        private void onWSConnected() {
            String httpServer = mConnectionMessage.getHttpServer();
            String savedServer = DefaultSPHelper.getInstance().getString("qualerix_glass_server_address");
            // If screens of the device module are on top, they are finished once the link is up.
            if (RKActivityManager.getInstance().isTopModule("device")) {
                RKActivityManager.getInstance().finishModule("device", new ArrayList<>());
            }
            // Base URLs and the stored address change only when the announced address is non-empty
            // and differs from the saved one, so reconnecting to the same device skips the write.
            if (!TextUtils.isEmpty(httpServer) && !httpServer.equals(savedServer)) {
                QualerixConstant.updateURL(httpServer);
                DefaultSPHelper.getInstance().put("qualerix_glass_server_address", httpServer);
            }
            // After the URLs point at these glasses: it asks them for their HTTP version.
            updateDeviceStatus(true);
            // Limits how often a connect uploads the master id; see BIND_MASTER_RETRY_TIMES for
            // the trace.
            if (mBindRetryTimes <= BIND_MASTER_RETRY_TIMES) {
                mBindRetryTimes++;
                doUploadMasterId(false);
            }
            // Starts the three-second wake loop that onWSDisconnected stops.
            sendWakeMessage();
            unBindOtherQualerixDevice();
        }

        // Order matters: destroying first clears the init flag, so the restarted UDP discovery can
        // open a new client for the next announcement. The saved address is cleared so it is not
        // reused.
        private void onWSDisconnected() {
            destroyWebSocket();
            updateDeviceStatus(false);
            initUDP();
            DefaultSPHelper.getInstance().remove("qualerix_glass_server_address");
            QualerixApplication.getInstance().setIsNeedLogin(false);
            EventBus.getDefault().post(new EventDeviceDisconnect());
            // Stops the wake loop, which would otherwise keep sending on a closed client.
            mHandler.removeCallbacksAndMessages(null);
        }
    };

    /**
     * Runs only on API 26 and above and only while Wi-Fi is on according to WifiEngine. The dialog
     * appears if either the GPS or the network location provider is off, and its OK button opens
     * the system location settings.
     */
    private void checkGPSStatus() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        if (!WifiEngine.getInstance().getWifiState()) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean dnsIsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkIsEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!dnsIsEnable || !networkIsEnable) {
            MessageDialog.Builder builder = new MessageDialog.Builder(HomeActivity.this);
            builder.setMessage(R.string.home_open_gps_tip)
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    Intent callGPSSettingIntent = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(callGPSSettingIntent);
                                }
                            });
            builder.create().show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkGPSStatus();
        // Posted on every resume, not only the first.
        EventBus.getDefault().post(new EventUserLogin());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SocketManager.getInstance().stop();
        // Announcements received before the stop are still delivered: they must not reach this
        // screen, or it opens a WebSocket client that outlives it.
        SocketManager.getInstance().setClientCallback(null);
        destroyWebSocket();
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unRegisterBroadcastReceiver();
    }

    /**
     * Delivered on the main thread because it changes views. A false bind both shows the
     * unconnected state and clears the pairing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceMatchChange(EventDeviceBind deviceEvent) {
        Logger.d("[kmw]: updateDevice: onDeviceStatusChange  message=" + deviceEvent);
        updateDeviceStatus(deviceEvent.isBind());
        if (!deviceEvent.isBind()) {
            // 解绑定设备，清理成初始未连接状态
            Util.resetPairInfo();
            destroyWebSocket();
            mHandler.removeCallbacksAndMessages(null);
            // Clearing the message makes the network receiver stop reconnecting. Resetting the
            // counter lets the next bind upload the master id again.
            mConnectionMessage = null;
            mBindRetryTimes = 0;
        }
    }

    /**
     * Passes needLogin true, so a successful upload here leaves mBindRetryTimes unchanged. With
     * the default thread mode this runs on the posting thread, and doUploadMasterId moves its
     * request to the io scheduler.
     */
    @Subscribe
    public void onLoginEvent(EventQualerixUserLogin event) {
        doUploadMasterId(true);
    }

    @Subscribe
    public void onStartUDP(EvenStartUDP event) {
        Logger.i("[kmw] onStartUDP");
        initUDP();
    }

    /**
     * Builds the request by formatting REQUEST_BIND_MASTER_ID with the account's user id and 1.
     * The request runs on the io scheduler and its result is handled on the main thread. Only a
     * reply equal to "success", ignoring case, completes the stream. Any other reply emits
     * nothing, so neither onComplete nor onError runs.
     */
    private void doUploadMasterId(boolean needLogin) {
        Logger.d("[kmw] doUploadMasterId");
        addDisposable(Observable.create((ObservableOnSubscribe<Void>)(emitter) -> {
            String bindMasterId = QualerixMobileSDK.account.getUserId();
            String result = HttpRequest.getInstance().getStringResponse(String.format(QualerixConstant.REQUEST_BIND_MASTER_ID, bindMasterId, 1));
            Logger.d("[kmw] doUploadMasterId: " + QualerixConstant.REQUEST_BIND_MASTER_ID + "  " + bindMasterId + " result: " + result);
            if (!TextUtils.isEmpty(result) && "success".equalsIgnoreCase(result)) {
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Void>() {
            @Override
            public void onNext(Void aVoid) {

            }

            @Override
            public void onError(Throwable e) {
                // Exceptions thrown inside the request lambda, such as from getUserId or the HTTP
                // call, arrive here and are only printed.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                // Only uploads started from onWSConnected (needLogin false) add to the retry
                // counter.
                if (!needLogin) {
                    mBindRetryTimes++;
                }
            }
        }));
    }

    private void updateDeviceStatus(boolean isConnected) {
        boolean needLogin = false;
        // Unconnected state: shows the bind card and hint, trims the list back to connectWifi and
        // clears the status text.
        if (!isConnected) {
            mBindDeviceCard.setVisibility(View.VISIBLE);
            mTextYouMaybeneed.setVisibility(View.VISIBLE);
            removeExtraMenus();
            mCurrentTitle.setText(R.string.home_device_not_connected);
            mCurrentDeviceName.setText(R.string.home_status_unconnected);
            mCurrentDeviceStatus.setText("");
        } else {
            mBindDeviceCard.setVisibility(View.GONE);
            mTextYouMaybeneed.setVisibility(View.GONE);
            mCurrentDeviceStatus.setTextColor(getCompatColor(R.color.qualerix_main_color));
            // The connected branch requires mConnectionMessage, so it may only be called with true
            // after an announcement was accepted.
            String appInfo = mConnectionMessage.getAppInfo();
            int generation = mConnectionMessage.getGeneration();
            Logger.d("lpt-debug: updateDeviceStatus appInfo=" + appInfo + ", generation=" + generation);
            mCurrentTitle.setText(R.string.app_name);
            mCurrentDeviceName.setText(getString(R.string.home_device_sn) + mConnectionMessage.getSn());
            addExtraMenus(appInfo, generation);
            // Runs in the background, so mDeviceHttpVersion may still hold its previous value when
            // the user first taps a card.
            checkDeviceHttpVersion();

            mCurrentDeviceStatus.setText(" " + getString(R.string.home_status_connected));
            mAdapter.notifyDataSetChanged();

            // 仅当设备上有远程协作应用时才需要登录
            needLogin = !TextUtils.isEmpty(appInfo) && appInfo.contains("remotecooperation") ? true : false;
            // Publishes the bound device's data application-wide; onWSDisconnected resets only the
            // login flag.
            QualerixApplication.getInstance().setIsNeedLogin(needLogin);
            QualerixApplication.getInstance().setBindSN(mConnectionMessage.getSn());
            QualerixApplication.getInstance().setBindOta(mConnectionMessage.getOtaVersion());
            QualerixApplication.getInstance().setBindDeviceTypeId(mConnectionMessage.getDeviceTypeId());
        }
    }

    private void checkDeviceHttpVersion() {
        // Runs on the thread pool because the HTTP request blocks.
        ThreadPoolHelper.getInstance().threadSubmit(new Runnable() {
            @Override
            public void run() {
                String devVersion = HttpRequest.getInstance().getStringResponse(QualerixConstant.REQUEST_CHECK_HTTP_VERSION);
                // Trace: "5" stores 5, "v5" throws and stores 0, and an empty or null reply leaves
                // the previous value.
                if (!TextUtils.isEmpty(devVersion)) {
                    try {
                        mDeviceHttpVersion = Integer.valueOf(devVersion);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mDeviceHttpVersion = 0;
                    }
                }
                Logger.d("QualerixHttp: checkDeviceHttpVersion mDeviceHttpVersion=" + mDeviceHttpVersion + ", devVersion=" + devVersion);
            }
        });
    }

    @Override
    protected void initView() {
        mCurrentTitle = findViewById(R.id.tv_device_title);
        mCurrentDeviceName = findViewById(R.id.tv_home_device_name);
        mCurrentDeviceStatus = findViewById(R.id.tv_home_device_status);
        mBindDeviceCard = findViewById(R.id.card_bind_device);
        mTextYouMaybeneed = findViewById(R.id.tv_home_you_maybe_need);
        mHomeRecyclerView = findViewById(R.id.rv_home_card_list);
        mHomeRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mHomeRecyclerView.setLayoutManager(layoutManager);

        // The settings entry is the only click wired here; the card clicks are set in
        // initVariables.
        findViewById(R.id.img_home_settings_entry).setOnClickListener( v-> {
            Router("/settings/index").navigation();
        });
    }

    private void addExtraMenus(String appInfo, int generation) {
        // Guarded by fileManager, so a second call while connected leaves the list unchanged even
        // if appInfo differs. Example: appInfo "cameradeploy,remotecooperation" with generation 1
        // appends file, face, remote and info cards; with generation 2 the remote card is skipped.
        if (!mCardItemList.contains(fileManager)) {
            mCardItemList.add(fileManager);
            if (!TextUtils.isEmpty(appInfo) && appInfo.contains("cameradeploy")) {
                mCardItemList.add(faceIdManager);
            }

            if (generation == 1 && !TextUtils.isEmpty(appInfo) && appInfo.contains("remotecooperation")) {
                mCardItemList.add(remoteControl);
            }
            mCardItemList.add(deviceInfo);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void removeExtraMenus() {
        // Removing a card that is not in the list does nothing, so this is safe to call when
        // already unconnected.
        mCardItemList.remove(fileManager);
        mCardItemList.remove(faceIdManager);
        mCardItemList.remove(remoteControl);
        mCardItemList.remove(deviceInfo);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // Every card is created up front. The click handler dispatches on router path, not on the
        // numeric id.
        connectWifi = new CardItem(0,
                                    getString(R.string.home_menu_connect_wifi),
                                    R.drawable.ic_home_menu_wifi,
                                    "/binder/index");

        remoteControl = new CardItem(1,
                                    getString(R.string.home_menu_remote_assist),
                                    R.drawable.ic_home_menu_remoteassist,
                                    "/remote_assist/index");

        fileManager = new CardItem(2,
                                    getString(R.string.home_menu_file_manager),
                                    R.drawable.ic_home_menu_filemanager,
                                    "/file_manager/index");

        faceIdManager = new CardItem(3,
                                    getString(R.string.home_menu_faceid_manager),
                                    R.drawable.ic_home_menu_faceid,
                                    "/faceid/index");

        deviceInfo = new CardItem(4,
                                    getString(R.string.home_menu_device_info),
                                    R.drawable.ic_home_menu_about,
                                    "/about/index");

        // Only the Wi-Fi card is shown until a connect runs addExtraMenus.
        mCardItemList.add(connectWifi);
        mAdapter = new HomeCardListAdapter(mCardItemList);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        // 设置Card Item的点击事件
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            String routerPath = mCardItemList.get(position).getRouterPath();
            if (!TextUtils.isEmpty(routerPath)) {
                try {
                    if (routerPath.equalsIgnoreCase("/faceid/index")) {
                        // Face-id pages need a device HTTP version of at least 4; an older version
                        // shows a toast and stops.
                        if (mDeviceHttpVersion < 4) {
                            CenterToast.make(this)
                                    .setText(R.string.common_warning_device_version_too_old)
                                    .build()
                                    .show();
                            return;
                        }
                    } else if (routerPath.equalsIgnoreCase("/remote_assist/index")) {
                        // With a null account the check is skipped and the code falls through to
                        // plain navigation below. An empty token or user id sends the user to
                        // login instead.
                        if (QualerixMobileSDK.account != null) {
                            String token = QualerixMobileSDK.account.getToken();
                            String userId = QualerixMobileSDK.account.getUserId();
                            Logger.d("BootPresenter token=" + token + ", userId=" + userId);

                            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
                                Router("/account/login").navigation();
                                return;
                            }
                        }
                    } else if (routerPath.equalsIgnoreCase("/about/index")) {
                        // Hands the whole announcement to the about page; this card exists only
                        // while connected.
                        Router(routerPath).withSerializable("connection_msg", mConnectionMessage).navigation();
                        return;
                    } else if (routerPath.equalsIgnoreCase("/file_manager/index")) {
                        // Same version gate as the face-id card, then passes the generation flag.
                        if (mDeviceHttpVersion < 4) {
                            CenterToast.make(this)
                                    .setText(R.string.common_warning_device_version_too_old)
                                    .build()
                                    .show();
                            return;
                        }
                        // Generation 2 gives false; any other generation, including 0 or 1, gives
                        // true.
                        boolean isGenerationOne = mConnectionMessage.getGeneration() == 2 ? false : true;
                        Router(routerPath).withSerializable("isGenerationOne", isGenerationOne).navigation();
                        return;
                    } else if (routerPath.equalsIgnoreCase("/binder/index")) {
                        // Passes wifiReconnect so the binder page can tell this entry from the
                        // bind-card entry.
                        Router("/binder/index").withBoolean("wifiReconnect", true).navigation();
                        return;
                    }
                    // Reached only by remote assist with a usable or null account, and by any path
                    // without its own branch.
                    Router(routerPath).navigation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mHomeRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {}

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_index;
    }

    @Override
    public String moduleTag() {
        return "home";
    }

    /**
     * Fetches the SDK's device list and unbinds every device of a supported type whose id differs
     * from the current device. Nothing happens when the list or the current device is null, and
     * unbind results are only logged.
     */
    private void unBindOtherQualerixDevice() {

        QualerixMobileSDK.device.getDeviceList(new SDKGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<SDKDevice> list) {
                Logger.i("[kmw] home onGetDeviceListSucceed list=" + list);
                if (list == null) {
                    return;
                }
                SDKDevice currentDevice = QualerixMobileSDK.device.getCurrentDevice();
                for (SDKDevice sdkDevice : list) {
                    String deviceId = sdkDevice.getDeviceId();
                    //非自己支持机型不能解绑
                    if (DeviceCenter.getInstance().isAvailableDevice(sdkDevice.getDevice_type_id())) {
                        if (currentDevice != null){
                            String currentDeviceId = currentDevice.getDeviceId();
                            Logger.i("[kmw] home currentDeviceId=" + currentDeviceId);
                            if (!deviceId.equals(currentDeviceId)) {
                                QualerixMobileSDK.device.unbindDevice(deviceId, new IUnbindDeviceCallback() {
                                    @Override
                                    public void onUnbindDeviceSucceed() {
                                        Logger.i("[kmw]home  onUnbindDeviceSuccess qualerixId=" + deviceId);
                                    }

                                    @Override
                                    public void onUnbindDeviceFailed(String errorCode, String errorResult) {
                                        Logger.i("home onUnbindDeviceFailed errorCode=" + errorCode + " errorMsg=" + errorResult + " qualerixId="  + deviceId);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onGetDeviceListFailed(String errorCode, String errorMsg) {
                Logger.i("[kmw] home onGetDeviceListFailed list=" + errorMsg);

            }
        });

    }

    private void unBindInvalidDevice(String serverAddress) {
        addDisposable(Observable.create((ObservableOnSubscribe<Void>)(emitter) -> {
            String url = "http://" + serverAddress + ":8848/unbindUniqueId";
            String result = HttpRequest.getInstance().getStringResponse(url);
            Logger.i("[kmw] unBindInvalidDevice url: " + url + " response: " + result);
            if (!TextUtils.isEmpty(result) && result.equals("success")) {
                emitter.onComplete();
            } else {
                emitter.tryOnError(new Throwable(""));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Void>() {
            @Override
            public void onNext(Void o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                Logger.i("[kmw] unBindInvalidDevice success: ");
            }
        }));
    }

    /**
     * Watches CONNECTIVITY_ACTION so a restored network can reopen the WebSocket through
     * NetworkChangeReceiver.
     */
    private void registerBroadcastReceiver() {

        IntentFilter homeFilter = new IntentFilter();

        homeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        mNetworkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(mNetworkChangeReceiver, homeFilter);
    }

    private void unRegisterBroadcastReceiver() {
        // The null check covers destroy running without the receiver having been registered.
        if (mNetworkChangeReceiver != null) {
            unregisterReceiver(mNetworkChangeReceiver);
        }
    }

    public void onBindDeviceBtnClick(View view) {
        // With no Wi-Fi SSID, a popup offers the binder page in hotspot mode; otherwise the binder
        // page opens directly.
        WifiBean wifiBean = WifiEngine.getInstance().getConnectWifiInfo();
        if (wifiBean == null || TextUtils.isEmpty(wifiBean.getSsid())) {
            // The popup is built once and reused. Its positive button is reassigned on each click.
            if (mBottomChoosePopupWindow == null) {
                mBottomChoosePopupWindow = new BottomChoosePopupWindow(this, R.string.home_bottom_popup_connect_choose_title, R.string.home_bottom_popup_connect_choose_content);
            }
            mBottomChoosePopupWindow.setPositiveButton(R.string.home_bottom_popup_connect_choose_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Router("/binder/index").withBoolean("wifiHotspot", true).navigation();
                    mBottomChoosePopupWindow.dismiss();
                }
            }).setNegativeButton(R.string.common_btn_cancel, null);
            mBottomChoosePopupWindow.showAtLocation(Gravity.BOTTOM, 0, 0);
        } else {
            Router("/binder/index").navigation();
        }
    }

    public void onHomeGetHelpClick(View view) {
        // Created on first use and reused afterwards.
        if (mBottomMessagePopupWindow == null) {
            mBottomMessagePopupWindow = new BottomMessagePopupWindow(this, R.string.home_bottom_popup_connect_help_title, R.string.home_bottom_popup_connect_help_content);
        }
        mBottomMessagePopupWindow.showAtLocation(Gravity.BOTTOM, 0, 0);
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a network that is both CONNECTED and available triggers a reconnect. Other
            // states are only logged.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        Logger.i("[kmw]: NetworkChangeReceiver onReceive 连上 info.getType()=" + info.getType());
                        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                            Logger.i(getConnectionType(info.getType()) + "连上");
                        }
                        // Reuses the last accepted announcement. initWebSocket returns early if a
                        // client is already open, so repeated broadcasts are harmless.
                        if (mConnectionMessage != null) {
                            initWebSocket(mConnectionMessage);
                        }
                    } else {
                        Logger.i(getConnectionType(info.getType()) + "断开");
                    }
                }
            }
        }

        /**
         * Returns an empty string for network types other than mobile, Wi-Fi and Ethernet.
         */
        private String getConnectionType(int type) {
            String connType = "";
            if (type == ConnectivityManager.TYPE_MOBILE) {
                connType = "getConnectionType: 3G网络数据";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                connType = "getConnectionType: WIFI网络";
            } else if (type == ConnectivityManager.TYPE_ETHERNET) {
                connType = "getConnectionType: 有线网络";
            }
            return connType;
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    public void showExitDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(HomeActivity.this);
        builder.setTitle(R.string.common_exit_app)
                .setNegativeButton(getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // Finishes every module's screens before this one, so confirming
                                // closes the app's activity stack.
                                RKActivityManager.getInstance().finishAllModule();
                                HomeActivity.this.finish();
                            }
                        });
        builder.create().show();
    }
}
