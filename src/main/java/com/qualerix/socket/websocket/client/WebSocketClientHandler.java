package com.qualerix.socket.websocket.client;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.socket.websocket.dispatcher.ResponseProcessEngine;
import com.qualerix.socket.websocket.util.LogImpl;
import com.qualerix.socket.websocket.util.Logable;
import com.qualerix.socket.websocket.util.PermissionUtil;

/**
 * Holds the default WebSocket client, the engine its data is processed on, the network receiver
 * and the logger of LogUtil.
 */
public class WebSocketClientHandler {

    private static WebSocketClientManager mDefaultManager;
    private static ResponseProcessEngine mResponseProcessEngine;
    private static NetworkChangedReceiver mNetworkChangedReceiver;
    private static Context mReceiverContext;
    private static Logable mLogable;

    /**
     * Creates the default client from the setting; while one exists it is returned as it is.
     */
    public static synchronized WebSocketClientManager init(WebSocketClientSetting setting) {
        if (mDefaultManager == null) {
            if (mResponseProcessEngine == null) {
                mResponseProcessEngine = new ResponseProcessEngine();
            }
            mDefaultManager = new WebSocketClientManager(setting, mResponseProcessEngine);
        }
        return mDefaultManager;
    }

    public static synchronized WebSocketClientManager getDefault() {
        return mDefaultManager;
    }

    /**
     * Forgets the default client and stops listening to network changes.
     */
    public static synchronized void deInit() {
        mDefaultManager = null;
        if (mNetworkChangedReceiver != null) {
            mReceiverContext.unregisterReceiver(mNetworkChangedReceiver);
            mNetworkChangedReceiver = null;
            mReceiverContext = null;
        }
    }

    /**
     * Needs ACCESS_NETWORK_STATE; without it no receiver is registered.
     */
    public static synchronized void registerNetworkChangedReceiver(Context context) {
        if (mNetworkChangedReceiver != null) {
            return;
        }
        if (!PermissionUtil.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            Logger.e("没有 ACCESS_NETWORK_STATE 权限，无法监听网络变化");
            return;
        }
        mReceiverContext = context.getApplicationContext();
        mNetworkChangedReceiver = new NetworkChangedReceiver();
        mReceiverContext.registerReceiver(mNetworkChangedReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized Logable getLogable() {
        if (mLogable == null) {
            mLogable = new LogImpl();
        }
        return mLogable;
    }
}
