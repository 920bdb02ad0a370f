/*
 * Process-wide singleton around the system WifiManager that reports whether Wi-Fi is on, describes
 * the current connection and turns scan results into WifiBean lists with one entry per SSID,
 * optionally filtered by band. Creating the singleton registers a broadcast receiver for Wi-Fi
 * state changes, and that receiver forwards only the final on and off states to the one listener
 * set through registerStateChangeListener. release() unregisters the receiver and clears the
 * singleton, so the next getInstance() builds a new engine and registers again. Connection SSIDs
 * have their surrounding quotes stripped; scan SSIDs are used as the system returns them.
 */
package com.qualerix.glass.mobileapp.lib.base.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.qualerix.glass.mobileapp.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;

import java.util.ArrayList;
import java.util.List;

public class WifiEngine {
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * engine.
     */
    private static volatile WifiEngine instance;
    public static final String WIFI_AUTH_OPEN = "";  //开放式 认证
    public static final String WIFI_AUTH_ROAM = "[ESS]";

    public interface Encryption {
        String SECURITY_NONE = "NONE";
        String SECURITY_WEP = "WEP";
        String SECURITY_PSK = "PSK";
        String SECURITY_EAP = "EAP";
    }

    private final WifiManager wifiManager;
    private WifiStateChangeReceiver receiver;
    private WifiStateChangeListener mListener;

    /**
     * The outer check skips locking once the engine exists; the inner check stops two threads that
     * both saw null from building two engines and registering two receivers.
     */
    public static WifiEngine getInstance() {
        if (instance == null) {
            synchronized (WifiEngine.class) {
                if (instance == null) {
                    instance = new WifiEngine();
                }
            }
        }
        return instance;
    }

    private WifiEngine() {
        wifiManager = (WifiManager) BaseLibrary.getInstance().getContext().getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        // Registering here means state events can only reach a listener once getInstance has been
        // called.
        registerReceiver();
    }

    private void registerReceiver() {
        Logger.d("register the WifiStateChangeReceiver.");
        receiver = new WifiStateChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // release() unregisters through the same BaseLibrary context call, so the two must stay
        // paired.
        BaseLibrary.getInstance().getContext().registerReceiver(receiver, filter);
    }

    /**
     * Example: the system value "\"Home\"" becomes "Home", the placeholders "0x" and "<unknown
     * ssid>" become an empty string, and null or empty input comes back unchanged.
     */
    private String clearQuotesFromSSID(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            Logger.e( "ssid is null do nothing");
            return ssid;
        }
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        if ("0x".equals(ssid) || "<unknown ssid>".equals(ssid)) {
            ssid = "";
        }
        return ssid;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void registerStateChangeListener(WifiStateChangeListener listener) {
        Logger.i("registerStateChangeListener is called");
        mListener = listener;
    }

    public void unRegisterStateChangeListener() {
        Logger.i("unRegisterStateChangeListener is called");
        mListener = null;
    }

    /**
     * Returns false when the system supplied no WifiManager.
     */
    public boolean getWifiState() {
        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        }
        return false;
    }

    /**
     * Returns null when Wi-Fi is off or there is no connection info; the level holds the RSSI, and
     * frequency and capabilities are left unset.
     */
    public WifiBean getConnectWifiInfo(){
        if (!getWifiState()) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        WifiBean wifiBean = new WifiBean();
        wifiBean.setBssid(wifiInfo.getBSSID());
        wifiBean.setSsid(clearQuotesFromSSID(wifiInfo.getSSID()));
        wifiBean.setLevel(wifiInfo.getRssi());
        return wifiBean;
    }

    /**
     * Reads the scan results the system already holds without starting a scan, and returns the
     * frequency of the first result whose SSID equals the target SSID with its quotes removed. It
     * returns -1 when there are no results or no match; a null target SSID matches nothing.
     */
    public int getTargetWifiFrequency(WifiBean targetWifi) {
        List<ScanResult> miniScanResults = wifiManager.getScanResults();
        if (CollectionUtils.isEmpty(miniScanResults)) {
            Logger.d("Mini scanResults is null or size is 0");
            return -1;
        }
        for (ScanResult miniScanResult : miniScanResults) {
            if (miniScanResult.SSID.equals(clearQuotesFromSSID(targetWifi.getSsid()))) {
                Logger.d("WifiEngine target wifi frequency = " + miniScanResult.frequency);
                return miniScanResult.frequency;
            }
        }
        return -1;
    }


    /**
     * startScan only requests a scan, so getScanResults may still return the previous results.
     * Hidden networks with empty SSIDs are skipped. Only the first result for each SSID is kept,
     * so if two access points named "Office" arrive at -50 and then -70, only the -50 entry
     * survives.
     */
    public List<WifiBean> startScanAllWifi() {
        Logger.i("startScanAllWifi is called ");
        wifiManager.startScan();
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        Logger.i("startScanAllWifi  size=" + scanResultList.size());
        List<WifiBean> wifiList = new ArrayList<>();
        for (ScanResult result : scanResultList) {
            if (TextUtils.isEmpty(result.SSID)) {
                continue;
            }

            boolean find = false;
            for (WifiBean innerWifi : wifiList) {
                if (innerWifi.getSsid().equals(result.SSID)) {
                    find = true;
                    break;
                }
            }

            if (find) {
                continue;
            }


            WifiBean wifiBean = new WifiBean();
            wifiBean.setBssid(result.BSSID);
            wifiBean.setLevel(result.level);
            wifiBean.setSsid(result.SSID);
            wifiBean.setFrequency(result.frequency);
            wifiBean.setCapabilities(result.capabilities);
            wifiList.add(wifiBean);
        }
        return wifiList;
    }

    /**
     * Same pass as startScanAllWifi, but results that is5GHz accepts are dropped: 2412 is kept and
     * 5180 is skipped. Anything outside the 5 GHz range, such as 5955, is kept here.
     */
    public List<WifiBean> startScan24GWifi() {
        Logger.i("startScan24GWifi is called ");
        wifiManager.startScan();
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        Logger.i("startScan24GWifi  size=" + scanResultList.size());
        List<WifiBean> wifiList = new ArrayList<>();
        for (ScanResult result : scanResultList) {
            if (TextUtils.isEmpty(result.SSID)) {
                continue;
            }

            boolean is5G = is5GHz(result.frequency);
            if (is5G) {
                Logger.d("这是一个5G wifi 不保存, wifi ssid = " + result.SSID + ", frequency = " + result.frequency);
                continue;
            }

            boolean find = false;
            for (WifiBean innerWifi : wifiList) {
                if (innerWifi.getSsid().equals(result.SSID)) {
                    find = true;
                    break;
                }
            }

            if (find) {
                continue;
            }


            WifiBean wifiBean = new WifiBean();
            wifiBean.setBssid(result.BSSID);
            wifiBean.setLevel(result.level);
            wifiBean.setSsid(result.SSID);
            wifiBean.setFrequency(result.frequency);
            wifiBean.setCapabilities(result.capabilities);
            wifiList.add(wifiBean);
        }
        return wifiList;
    }

    /**
     * The inverse of startScan24GWifi: only frequencies that is5GHz accepts are kept, so 5180
     * stays while 2437 and 5955 are dropped.
     */
    public List<WifiBean> startScan5GWifi() {
        Logger.i("startScan5GWifi is called, 开始扫描5G wifi列表 ");
        wifiManager.startScan();
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        Logger.i("startScan5GWifi  size=" + scanResultList.size());
        List<WifiBean> wifiList = new ArrayList<>();
        for (ScanResult result : scanResultList) {
            if (TextUtils.isEmpty(result.SSID)) {
                continue;
            }

            boolean is5G = is5GHz(result.frequency);
            if (!is5G) {
                Logger.d("这是一个2.4G wifi 不保存, wifi ssid = " + result.SSID + ", frequency = " + result.frequency);
                continue;
            }

            boolean find = false;
            for (WifiBean innerWifi : wifiList) {
                if (innerWifi.getSsid().equals(result.SSID)) {
                    find = true;
                    break;
                }
            }

            if (find) {
                continue;
            }


            WifiBean wifiBean = new WifiBean();
            wifiBean.setBssid(result.BSSID);
            wifiBean.setLevel(result.level);
            wifiBean.setSsid(result.SSID);
            wifiBean.setFrequency(result.frequency);
            wifiBean.setCapabilities(result.capabilities);
            wifiList.add(wifiBean);
        }
        return wifiList;
    }




    /**
     * Inner class so it can read the engine's current mListener when a broadcast arrives.
     */
    class WifiStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra defaults to DISABLING, which matches neither case, so nothing is
                // sent; enabling, disabling and unknown states are ignored in the same way.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING);
                Logger.i("wifi state change !!  wifiState=" + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        //当前为关闭状态
                        if (mListener != null) {
                            mListener.onChange(false);
                        }
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        //当前为开启状态
                        if (mListener != null) {
                            mListener.onChange(true);
                        }
                        break;
                }
            }
        }

    }

    /**
     * After this call the old instance no longer receives state changes, and getInstance creates a
     * new engine.
     */
    public void release() {
        Logger.d("release the WifiEngine.");
        BaseLibrary.getInstance().getContext().unregisterReceiver(receiver);
        instance = null;
    }

    /**
     * Returns the first bean whose SSID exactly equals targetSsid, or null when none does; no
     * quotes are stripped.
     */
    public WifiBean isVisibleWifi(String targetSsid, List<WifiBean> wifiBeans) {
        for (WifiBean bean : wifiBeans) {
            if (bean.getSsid().equals(targetSsid)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Both bounds are exclusive: 5180 gives true, while 2437 and 4900 give false.
     */
    public boolean is5GHz(int freq) {
        return freq > 4900 && freq < 5900;
    }
}
