package com.qualerix.socket.udp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.socket.udp.callback.IClientCallback;
import com.qualerix.socket.udp.event.UDPClientEvent;
import com.qualerix.socket.udp.service.UDPService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Runs the UDP side through UDPService, one binding at a time. In CLIENT mode the service listens
 * for the devices' broadcasts; each decoded message reaches the client callback on the main
 * thread. In SERVER mode the service broadcasts this device's connection info.
 */
public class SocketManager {

    /**
     * The port devices broadcast their ConnectionMessage to, and clients listen on.
     */
    public static final int UDP_PORT = 9998;

    /**
     * The network interface the UDP socket sends on: wlan0 on a phone. A host without one names
     * its own with -Dqualerix.udp.interface (e.g. lo).
     */
    public static final String NETWORK_INTERFACE = System.getProperty("qualerix.udp.interface", "wlan0");

    public enum SocketMode {
        SERVER, CLIENT
    }

    public enum SocketStatus {
        CONNECTED, DISCONNECTED
    }

    private static volatile SocketManager instance;

    private Context mContext;
    private SocketMode mMode;
    private SocketStatus mStatus = SocketStatus.DISCONNECTED;
    private IClientCallback mClientCallback;
    private boolean mBound = false;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            setStatus(SocketStatus.CONNECTED);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setStatus(SocketStatus.DISCONNECTED);
        }
    };

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    public void setClientCallback(IClientCallback callback) {
        mClientCallback = callback;
    }

    /**
     * A running binding in the same mode is kept; otherwise the old one is stopped and the service
     * bound anew.
     */
    public synchronized void start(Context context, SocketMode mode) {
        if (mBound) {
            if (mMode == mode && mStatus == SocketStatus.CONNECTED) {
                return;
            }
            stop();
        }
        mContext = context.getApplicationContext();
        mMode = mode;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = new Intent(mContext, UDPService.class);
        intent.putExtra("mode", mode);
        mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        Logger.d("[zzk] SocketManager start mode=" + mode + " bound=" + mBound);
    }

    /**
     * Unbinding closes the service's socket; its disconnect event then reports the status.
     */
    public synchronized void stop() {
        if (mBound) {
            mBound = false;
            mContext.unbindService(mConnection);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUDPClientEvent(UDPClientEvent event) {
        if (event.getStatus() == UDPClientEvent.ClientStatus.RECV_UDP_BROADCAST) {
            if (mClientCallback != null) {
                mClientCallback.onReceive(event.getUDPPackage().getMessage());
            }
        } else if (event.getStatus() == UDPClientEvent.ClientStatus.UDP_DISCONNECT) {
            setStatus(SocketStatus.DISCONNECTED);
        }
    }

    private void setStatus(SocketStatus status) {
        mStatus = status;
        if (mClientCallback != null) {
            mClientCallback.onStatusChange(status);
        }
    }
}
