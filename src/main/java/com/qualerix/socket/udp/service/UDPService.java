/*
 * Android bound service that runs one UDP socket thread per binding, either announcing this device
 * or listening for announcements. onBind reads the mode and device details from the intent extras,
 * takes a Wi-Fi multicast lock and starts UDPMonitorThread. onUnbind closes the thread and
 * releases the lock, so the two calls pair up. In SERVER mode a Timer sends a framed
 * ConnectionMessage to the subnet broadcast address every three seconds. In CLIENT mode each
 * datagram received from another host is decoded and posted as a UDPClientEvent. State changes go
 * out on the default EventBus.
 */
package com.qualerix.socket.udp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.socket.udp.SocketManager;
import com.qualerix.socket.udp.event.UDPClientEvent;
import com.qualerix.socket.udp.event.UDPServerEvent;
import com.qualerix.socket.udp.message.ConnectionMessage;
import com.qualerix.socket.udp.message.base.MessageType;
import com.qualerix.socket.udp.message.base.UDPPackage;
import com.qualerix.socket.udp.utils.Utils;
import com.qualerix.socket.websocket.util.NetUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class UDPService extends Service {

    private static final String MSG_UDP_BROADCAST = "msg_udp_broadcast";

    private final IBinder mBinder = new LocalBinder();

    private UDPMonitorThread mUDPMonitorThread;

    /**
     * Set from the "mode" extra in onBind and passed to the thread it starts.
     */
    private SocketManager.SocketMode mMode;
    /**
     * Held from onBind until onUnbind; Android Wi-Fi can filter multicast and broadcast packets
     * unless such a lock is held.
     */
    private WifiManager.MulticastLock mMulticastLock;

    /**
     * Owns the socket and, in SERVER mode, the broadcast timer. close tears both down, and run
     * blocks on receive until the socket closes or fails.
     */
    private class UDPMonitorThread extends Thread {

        private SocketManager.SocketMode mMode;
        private Boolean keepRunning;
        private Boolean keepListen;

        private MulticastSocket multicastSocket;

        public UDPMonitorThread(SocketManager.SocketMode mode) {

            super("UDPMonitorThread");
            mMode = mode;
            // Both flags start true. Only close clears them, and restartListen sets keepListen
            // again.
            keepListen = keepRunning = true;
            try {
                Logger.d("[zzk] [UDPServer] start UDPServer now port:" + SocketManager.UDP_PORT);
                multicastSocket = new MulticastSocket(SocketManager.UDP_PORT);
                // In MulticastSocket, true asks to disable local loopback; run still drops
                // datagrams from the local address in case the system ignores the hint.
                multicastSocket.setLoopbackMode(true);
                multicastSocket.setNetworkInterface(NetworkInterface.getByName(SocketManager.NETWORK_INTERFACE));
                // The timer is already non-null here because instance field initializers run
                // before the rest of the constructor body.
                if (mMode == SocketManager.SocketMode.SERVER) {
                    EventBus.getDefault().post(
                            new UDPServerEvent().setStatus(UDPServerEvent.ServerStatus.UDP_BROADCASTING));
                    sendBroadcast();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("[UDPServer] Exception creating socket: " + e);
                // On failure the socket may be null or open, and close handles both. run then
                // exits its loop at once, and its finally calls close again.
                close();
            }
        }

        /**
         * May run twice, from onUnbind and from run's finally. The null and isClosed checks keep
         * the second pass from touching the timer or socket again, but each pass posts a
         * disconnect event.
         */
        public void close() {
            Logger.d("[zzk] [UDPServer] close().....Bye....");
            keepListen = keepRunning = false;

            try {
                if (timer != null) {
                    timer.purge();
                    timer.cancel();
                    timer = null;
                }
                // Closing the socket makes a blocked receive in run throw, which ends the loop.
                if (multicastSocket != null && !multicastSocket.isClosed()) {
                    multicastSocket.close();
                }
            } catch (Exception e) {
                Logger.e("[UDPServer] Exception creating socket" + e);
            }

            if (mMode == SocketManager.SocketMode.CLIENT) {
                EventBus.getDefault().post(
                        new UDPClientEvent().setStatus(UDPClientEvent.ClientStatus.UDP_DISCONNECT));
            } else {
                EventBus.getDefault().post(
                        new UDPServerEvent().setStatus(UDPServerEvent.ServerStatus.UDP_DISCONNECT));
            }
        }

        @Override
        public void run() {
            super.run();
            try {
                // One 1024-byte buffer is reused for every packet; decodeMessage reads only the
                // length its header declares.
                byte[] buffer = new byte[1024];

                while (keepRunning && multicastSocket != null && !multicastSocket.isClosed()) {
                    DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
                    // Blocks until a datagram arrives or the socket is closed.
                    multicastSocket.receive(dp);

                    //不接受自身UDP广播
                    InetAddress remoteIP = dp.getAddress();
                    // Skips datagrams whose sender matches the address Utils.getLocalAddress
                    // reports, so the device's own broadcasts are ignored.
                    if (remoteIP.getHostAddress().equals(Utils.getLocalAddress().getHostAddress())) {
                        continue;
                    }

                    // In SERVER mode the loop only drains and discards incoming packets.
                    if (mMode == SocketManager.SocketMode.CLIENT && keepListen) {
                        // getData returns the whole buffer, not just dp.getLength bytes, so the
                        // frame's length field decides where the payload ends.
                        UDPPackage udpp = UDPPackage.decodeMessage(dp.getData());
                        if (udpp == null) {
                            continue;
                        }
                        Logger.d("[zzk] [UDPServer] UDP Recv: UDPPackage: " + udpp.toString() +"\uFF0C remoteIP="+ remoteIP+ ", mode="+ mMode);

                        EventBus.getDefault().post(
                                new UDPClientEvent().setStatus(UDPClientEvent.ClientStatus.RECV_UDP_BROADCAST)
                                        .setUDPPackage(udpp));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("[UDPServer] Exception in read e:" + e);
            } finally {
                close();
            }
        }

        /**
         * Derives the IPv4 subnet broadcast address from the Wi-Fi DHCP info.
         */
        InetAddress getBroadcastAddress() throws IOException {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifi.getDhcpInfo();
            int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
            byte[] quads = new byte[4];
            // Takes the lowest byte first, so quads[0] comes from bits 0 to 7 of the int.
            for (int k = 0; k < 4; k++) {
                quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
            }
            return InetAddress.getByAddress(quads);
        }

        /**
         * Created at construction and set to null by close.
         */
        private Timer timer = new Timer();
        private TimerTask task;
        private void sendBroadcast() {
            // Does nothing once close has cleared keepRunning.
            if (!keepRunning) {
                return;
            }

            if(timer==null){
                timer = new Timer();
            }
            if(task==null){
                task = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // Built fresh on each tick, so the current wlan0 address and
                            // installed-app list are sent each time.
                            ConnectionMessage data = new ConnectionMessage(getLocalIpAddress(), NetUtil.getPort(), mUniqueId, mTimestamp,
                                    mSN, mMac, mVersion, mDeviceTypeId, generation, getInstallAppInfo());
                            UDPPackage udpp = UDPPackage.obtainMessage(MessageType.CONNECTION, data);
                            byte[] dp = udpp.parse();
                            // Sends to the subnet broadcast address on the same port the receivers
                            // bind.
                            DatagramPacket datagramPacket = new DatagramPacket(dp, dp.length, getBroadcastAddress(), SocketManager.UDP_PORT);
                            multicastSocket.send(datagramPacket);
                            Logger.d("[zzk] sendBroadcast data=" +udpp.toString());
                        }catch (Exception e) {
                            Logger.e("[zzk] Exception during sendBroadcast" + e);
                        }
                    }
                };
            }
            // First send after 1000 ms, then one every 3000 ms until close cancels the timer.
            timer.schedule(task,1000,3000);

        }

        /**
         * Sets keepListen back to true.
         */
        public void restartListen() {
            keepListen = true;
        }
    }

    /**
     * Defaults used until onBind replaces them with the intent extras.
     */
    private String mUniqueId ="abcdef0123456789";
    private long mTimestamp = 0L;
    private String mSN ="abcdef0123456789";
    private String mMac ="abcdef0123456789";
    private String mVersion = "abcdef0123456789";
    private int mPort = 8887;
    private String mDeviceTypeId = "";
    private int generation = 0;

    @Override
    public IBinder onBind(Intent intent) {

        // Every field below comes from the binding intent's extras. Absent string keys give null,
        // and absent numbers give 0.
        mMode = (SocketManager.SocketMode) intent.getExtras().get("mode");
        mUniqueId = intent.getExtras().getString("uniqueId");
        mTimestamp = intent.getExtras().getLong("pair_timestamp",0);
        mSN = intent.getExtras().getString("sn");
        mMac = intent.getExtras().getString("mac");
        mVersion = intent.getExtras().getString("version");
        mPort = intent.getExtras().getInt("port");
        mDeviceTypeId = intent.getExtras().getString("ro.boot.devicetypeid");
        generation = intent.getExtras().getInt("generation");

        Logger.d("[zzk] UDPService: 绑定UDPService, mMode=" + mMode);

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mMulticastLock = wifiManager.createMulticastLock("multicast.qualerix");
        // Must be released in onUnbind; otherwise the device keeps receiving multicast traffic.
        mMulticastLock.acquire();

        // Each bind starts a new thread, and the constructor opens the socket before start is
        // called.
        mUDPMonitorThread = new UDPMonitorThread(mMode);
        mUDPMonitorThread.start();

        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("UDPService: 解绑UDPService");
        // close ends the timer and socket; the thread then leaves run on its own.
        if (mUDPMonitorThread != null) {
            mUDPMonitorThread.close();
            mUDPMonitorThread = null;
        }

        if (mMulticastLock != null) {
            try {
                mMulticastLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        Logger.d("UDPService: onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.d("UDPService: onDestroy");
        super.onDestroy();
    }

    /**
     * Lets a bound client set the thread's keepListen flag back to true; does nothing before
     * onBind or after onUnbind.
     */
    public void restartListen() {
        if (mUDPMonitorThread != null) {
            mUDPMonitorThread.restartListen();
        }
    }

    /**
     * Hands in-process clients the service instance so they can call restartListen.
     */
    public class LocalBinder extends Binder {
        public UDPService getService() {
            return UDPService.this;
        }
    }

    /**
     * 获取当前ip地址 (wlan0 的 IPv4 地址)
     */
    public static String getLocalIpAddress() {
        // Returns the last non-loopback IPv4 address found on wlan0. Returns null if there is none
        // or if the interface list can't be read.
        String address = null;
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = (NetworkInterface) en.nextElement();
                // Other interfaces are skipped by name, so a device without wlan0 gets null.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                for (Enumeration enumIpAddress = networkInterface.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        address = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("zhf-msg", ex.toString());
        }
        return address;
    }

    /*
     * 判断具名应用是否安装
     * */
    public String getInstallAppInfo(){

        // Each installed package adds its short name followed by a semicolon. With two of the
        // three installed, the result holds two names each ending in ';'. With none, it is the
        // empty string.
        String InstallAppInfo="";
        final String featureCameraDeploy = "com.qualerix.camera.cameradeploy";
        final String featureRCooperation ="com.qualerix.remotecooperation";
        final String featureRplus = "com.qualerix.glass.rplus";
        try {
            StringBuilder sb = new StringBuilder();
            if(isAppExist(featureCameraDeploy)){
                sb.append("cameradeploy;");
            }
            if(isAppExist(featureRCooperation)) {
                sb.append("remotecooperation;");
            }
            if(isAppExist(featureRplus)){
                sb.append("rplus;");
            }
            InstallAppInfo = sb.toString();
            Logger.d("[zhf]getInstallAppInfo appInfo=" + InstallAppInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

       return InstallAppInfo;
    }

    /**
     * A blank name counts as not installed. getPackageInfo throws NameNotFoundException for a
     * missing package, which leaves packageInfo null and returns false.
     */
    private boolean isAppExist(String featureAppPackageName) {
        if(featureAppPackageName == null || featureAppPackageName.isEmpty()){
            return false;
        }
        PackageInfo packageInfo =  null;
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            packageInfo = packageManager.getPackageInfo(featureAppPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo!=null ? true : false;
    }

}
