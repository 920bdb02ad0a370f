/*
 * Scans nearby Wi-Fi when the screen loads and again on restart, orders the results, and hands row
 * items to the activity. The SSID passed in the "wifiSSID" intent extra is treated as the current
 * network: sorting puts it first, and item building marks it as connected. An empty scan shows the
 * activity's empty view instead of a list.
 */
package com.qualerix.glass.mobileapp.binderdevice.presenter;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.binderdevice.activity.WifiListActivity;
import com.qualerix.glass.mobileapp.binderdevice.adapter.item.WifiChooseItem;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.glass.mobileapp.lib.base.wifi.WifiEngine;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiListPresenter extends QualerixActivityPresenter<WifiListActivity> {

    private List<WifiBean> wifiBeanList = new ArrayList<>();
    private List<WifiChooseItem> wifiItemList;
    private String defaultWifiSsid;
    private static int SEARCH_WIFI_TIMEOUT = 30;

    public WifiListPresenter(WifiListActivity activity) {
        super(activity);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Read before the first scan because both sorting and item building depend on it; a null
        // or empty value means no network is pinned or marked.
        defaultWifiSsid = getIntent().getStringExtra("wifiSSID");
        getPhoneWifiInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getPhoneWifiInfo();
    }

    public void getPhoneWifiInfo() {
        // Drops the previous scan's beans and items before a rescan; on the first load the bean
        // list is still empty, so this step is skipped.
        if (CollectionUtils.isNotEmpty(wifiBeanList)) {
            wifiBeanList.clear();
            wifiItemList.clear();
        }
        wifiBeanList = WifiEngine.getInstance().startScanAllWifi();
        if (CollectionUtils.isEmpty(wifiBeanList)) {
            getActivity().showWifiEmptyView();
            return;
        }
        sortWifiList(wifiBeanList);
        setWifiListData(wifiBeanList);
    }

    private void sortWifiList(List<WifiBean> wifiBeanList) {
        if (CollectionUtils.isEmpty(wifiBeanList)) return;
        // Puts the strongest signal first, so levels -40, -70 and -55 become -40, -55 and -70.
        // Collections.sort is stable, so equal levels keep their scan order.
        Collections.sort(wifiBeanList, new Comparator<WifiBean>() {
            @Override
            public int compare(WifiBean o1, WifiBean o2) {
                //降序排序
                if (o1.getLevel() > o2.getLevel()) {
                    return -1;
                }
                if (o1.getLevel() < o2.getLevel()) {
                    return 1;
                }
                return 0;
            }
        });
        if (TextUtils.isEmpty(defaultWifiSsid)) return;
        WifiBean targetWifiBean = null;
        int targetIndex = -1;
        // Only the first bean with the current SSID moves to index 0, ahead of stronger networks;
        // any later duplicates stay in signal order.
        for (int i = 0; i < wifiBeanList.size(); i++) {
            if (defaultWifiSsid.equals(wifiBeanList.get(i).getSsid())) {
                targetIndex = i;
                targetWifiBean = wifiBeanList.get(i);
                break;
            }
        }
        if (targetIndex > -1 && targetWifiBean != null) {
            wifiBeanList.remove(targetIndex);
            wifiBeanList.add(0,targetWifiBean);
        }
    }

    public void setWifiListData(List<WifiBean> list){
        if (CollectionUtils.isEmpty(list)) {
            Logger.d("wifi list is empty");
            return;
        }

        Logger.d("一共扫描到" + list.size() + "个 WiFi");
        Logger.d("current Wifi ssid = " + defaultWifiSsid);
        wifiItemList = new ArrayList<>();
        boolean isCurrentWifiAlreadyInList = false;

        for (WifiBean bean : list) {
            // Null beans and beans without an SSID produce no row, so the item list can be shorter
            // than the scan.
            if (bean != null && !TextUtils.isEmpty(bean.getSsid())) {
                WifiChooseItem itemView;
                if (!TextUtils.isEmpty(defaultWifiSsid) && defaultWifiSsid.equals(bean.getSsid())) {
                    // only the first entry with the current SSID is marked as connected
                    if (isCurrentWifiAlreadyInList) {
                        itemView = new WifiChooseItem(bean, false);
                    } else {
                        itemView = new WifiChooseItem(bean, true);
                        isCurrentWifiAlreadyInList = true;
                    }

                } else {
                    itemView = new WifiChooseItem(bean, false);
                }
                wifiItemList.add(itemView);
            }
        }
        // The activity receives this list object itself; the next rescan clears it in place before
        // a new one is built.
        getActivity().setWifiItemView(wifiItemList);
    }
}
