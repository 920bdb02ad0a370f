/*
 * Connects the app to a Bluetooth daemon service and relays its events to registered callbacks on
 * the main thread. init chooses BtServerDaemon or BtClientDaemon from the mode, binds to it and
 * builds the event listener; when the bind completes, onServiceConnected keeps the daemon's binder
 * and attaches that listener. Sending, connecting, closing and state queries go through that
 * binder and do nothing, or return false or null, until it arrives. Each daemon event becomes a
 * status or message posted to the main-thread handler for every callback in registration order.
 * deInit detaches the listener and unbinds.
 */
package com.qualerix.socket.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.qualerix.socket.bluetooth.connection.BTConstants;
import com.qualerix.socket.bluetooth.daemon.BtBaseDaemon;
import com.qualerix.socket.bluetooth.daemon.BtClientDaemon;
import com.qualerix.socket.bluetooth.daemon.BtServerDaemon;
import com.qualerix.socket.bluetooth.daemon.IBluetoothEventListener;
import com.qualerix.socket.bluetooth.message.BTPackage;

import java.util.ArrayList;
import java.util.List;

public class QualerixBluetoothManager implements ServiceConnection {
    private static final String TAG = QualerixBluetoothManager.class.getSimpleName();
    private Application mContext;
    private BtBaseDaemon.IBtDaemonCallback mBinder;
    private static QualerixBluetoothManager mInstance;
    /**
     * The handler is bound to the main looper when the class loads, so every callback runs on the
     * main thread whichever thread the daemon reports from.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The mode stays UNKNOWN until init succeeds; the connect and close methods compare against
     * it, so none of them act before init.
     */
    private BlueSocketMode mBTMode = BlueSocketMode.UNKNOWN;

    //服务是否绑定
    private boolean isServiceBind = false;
    protected IBluetoothEventListener mEventListener;
    /**
     * Callbacks are appended in registration order and iterated on the main thread; the add and
     * remove methods keep at most one entry per callback.
     */
    private List<IBluetoothCallback> mBluetoothCallbackList = new ArrayList<>();


    public static QualerixBluetoothManager getInstance() {
        if (mInstance == null) {
            synchronized (QualerixBluetoothManager.class) {
                if (mInstance == null) {
                    mInstance = new QualerixBluetoothManager();
                }
            }
        }
        return mInstance;
    }

    private QualerixBluetoothManager() {
    }

    public void init(Application application, BlueSocketMode bleMode) {
        // Validation happens before any field is touched, so a rejected call leaves the previous
        // mode and context in place.
        if (bleMode != BlueSocketMode.CLIENT && bleMode != BlueSocketMode.SERVER) {
            throw new RuntimeException("the bt mode was invalid or unsupported!");
        }

        if (application == null) {
            throw new RuntimeException("the context is null");
        }

        this.mContext = application;
        this.mBTMode = bleMode;
        Class<?> server = BtServerDaemon.class;
        Class<?> client = BtClientDaemon.class;

        Intent service = new Intent(mContext, mBTMode == BlueSocketMode.SERVER ? server :client);
        // bindService returns false when the service cannot be bound; that result is kept so
        // deInit only unbinds a bound service.
        isServiceBind = mContext.bindService(service, this, Context.BIND_AUTO_CREATE);

        // The listener is assigned after bindService returns. onServiceConnected is delivered
        // later through the main thread, so when init runs on the main thread the listener is
        // ready before it is attached.
        mEventListener = new IBluetoothEventListener() {
            @Override
            public void onReceiveMessage(BTPackage btp) {
                notifyMessageOnMainThread(btp);
            }

            @Override
            public void onSendDone() {
                notifyStatusOnMainThread(BlueSocketStatus.SEND_MESSAGE_SUCCESS);
            }

            @Override
            public void onSendFailed() {
                notifyStatusOnMainThread(BlueSocketStatus.SEND_MESSAGE_FAILED);
            }

            @Override
            public void onConnectSuccess() {
                notifyStatusOnMainThread(BlueSocketStatus.CONNEDTIONED);
            }

            @Override
            public void onConnectFailed() {
                notifyStatusOnMainThread(BlueSocketStatus.CONNECTION_FAILED);
            }

            @Override
            public void onDisconnected() {
                notifyStatusOnMainThread(BlueSocketStatus.DISCONNECTION);
            }
        };
    }

    /**
     * 反初始化
     */
    public void  deInit() {
        // Both the listener and the binder must be present to detach. If the service never
        // connected, only the unbind below runs and the listener reference is left as is.
        if (mEventListener != null && mBinder != null) {
            mBinder.setCallback(null);
            mEventListener = null;
            mBinder = null;
        }

        if (isServiceBind) {
            mContext.unbindService(this);
            isServiceBind = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The concrete binder type is chosen by comparing the connected component's class name
        // with each daemon's canonical name; any other component throws.
        if (BtClientDaemon.class.getCanonicalName().equals(componentName.getClassName())) {
            mBinder = (BtClientDaemon.BtClientBinder) iBinder;
        } else if (BtServerDaemon.class.getCanonicalName().equals(componentName.getClassName())) {
            mBinder = (BtServerDaemon.BtServiceBinder) iBinder;
        } else {
            throw new RuntimeException("Error daemon type");
        }
        Log.d(BTConstants.TAG, "[Both]onServiceConnected mBinder="+mBinder);
        if (mBinder != null) {
            mBinder.setCallback(mEventListener);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        //如果是客户端,则将其置空

        if (BtClientDaemon.class.getCanonicalName().equals(componentName.getClassName())) {
            // Only the client daemon's binder is cleared; after a server daemon disconnects, the
            // old binder stays in mBinder.
            mBinder = null;
        }
    }

    /**
     * 发送数据
     * @param packet
     */
    public void sendMessage(BTPackage packet) {
        if (mBinder != null) {
            mBinder.sendMessage(packet);
        }
    }

    /**
     * 连接到蓝牙服务端(供APP调用，服务端不调用)
     * @param device
     */
    public void connectBTServer(BluetoothDevice device) {
        Log.d(TAG, "connectBTServer mBinder: " + mBinder);
        // The call is ignored in server mode or before the service connects; otherwise the client
        // daemon's binder connects to the device.
        if (mBTMode == BlueSocketMode.CLIENT && mBinder != null) {
            mBinder.connect(device);
        }
    }

    /**
     * 断开与服务端的连接（client调用）
     */
    public void disconnectBTServer() {
        // disconnectBTServer and disconnectBTClient both call close on the binder. They differ
        // only in which mode they accept, so each does nothing in the other mode.
        if (mBTMode == BlueSocketMode.CLIENT && mBinder != null) {
            mBinder.close();
        }
    }

    /**
     * 断开与客户端的连接（server 调用）
     */
    public void disconnectBTClient() {
        if (mBTMode == BlueSocketMode.SERVER && mBinder != null) {
            mBinder.close();
        }
    }

    /**
     * 是否已经连接
     * @return
     */
    public boolean isActivied() {
        if (mBinder != null) {
            // Reports false until onServiceConnected has supplied a binder, and again after a
            // client daemon disconnects.
            return mBinder.isActived();
        }
        return false;
    }


    /**
     * 取得蓝牙设备连接(client获得连接的server端的设备，server获得连接的client端设备)
     */
    public BluetoothDevice getCurrentBtDevice() {
        if (mBinder != null) {
            return  mBinder.getCurrentBtDevice();
        }
        return null;
    }

    public void addBluetoothCallback(IBluetoothCallback bluetoothCallback) {
        // Null and already-registered callbacks are ignored, so registering twice does not double
        // notifications.
        if (bluetoothCallback != null && !mBluetoothCallbackList.contains(bluetoothCallback)) {
            mBluetoothCallbackList.add(bluetoothCallback);
        }
    }

    public void removeBluetoothCallback(IBluetoothCallback bluetoothCallback) {
        if (bluetoothCallback != null && mBluetoothCallbackList.contains(bluetoothCallback)) {
            mBluetoothCallbackList.remove(bluetoothCallback);
        }
    }


    private void notifyStatusOnMainThread(final BlueSocketStatus status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list is read when the posted task runs, not when the event occurs, so a
                // callback added or removed in between is affected by events already queued.
                for (IBluetoothCallback callback: mBluetoothCallbackList) {
                    callback.onBluetoothStatusChange(status);
                }
            }
        });
    }


    private void notifyMessageOnMainThread(final BTPackage message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IBluetoothCallback callback: mBluetoothCallbackList) {
                    // Every callback receives the payload unwrapped from the package, not the
                    // BTPackage itself.
                    callback.onBluetoothMessageReceiver(message.getMessage());
                }
            }
        });
    }


    public enum BlueSocketStatus {
        NONE,                      //初始状态
        CONNEDTIONED,              //连接成功
        CONNECTION_FAILED,         //连接失败
        DISCONNECTION,             //断开连接
        SEND_MESSAGE_SUCCESS,      //发送信息成功
        SEND_MESSAGE_FAILED        //发送信息失败
    }

    public enum  BlueSocketMode {
        UNKNOWN,
        SERVER,
        CLIENT
    }

}
