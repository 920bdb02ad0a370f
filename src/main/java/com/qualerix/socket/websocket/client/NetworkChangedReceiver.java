/*
 * WebSocketClientHandler registers it for connectivity broadcasts. When the active network is
 * connected, it calls the default manager's onNetworkConnected, which decides itself whether to
 * reconnect.
 */
package com.qualerix.socket.websocket.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the default client when the network is connected again.
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        WebSocketClientManager manager = WebSocketClientHandler.getDefault();
        // With no default client (never initialised, or after deInit) the broadcast is ignored; a
        // lost network does nothing here.
        if (info != null && info.isConnected() && manager != null) {
            manager.onNetworkConnected();
        }
    }
}
