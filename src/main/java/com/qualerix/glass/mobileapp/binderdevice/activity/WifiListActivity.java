/*
 * Lists nearby Wi-Fi networks in a RecyclerView and returns the chosen one to the caller.
 * setWifiItemView, the entry point for new results, hops to the UI thread, replaces the adapter
 * rows and adds a bottom spacing decoration once. Tapping a row puts its SSID in the "wifiSSID"
 * extra with RESULT_OK and finishes, while the title bar's right text finishes with no result. The
 * base class must call initView, then initVariables, then initListeners, because each step uses
 * views or the adapter created by the one before it.
 */
package com.qualerix.glass.mobileapp.binderdevice.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.glass.mobileapp.binderdevice.R;
import com.qualerix.glass.mobileapp.binderdevice.adapter.WifiListAdapter;
import com.qualerix.glass.mobileapp.binderdevice.adapter.decoration.ListLastItemDecoration;
import com.qualerix.glass.mobileapp.binderdevice.adapter.item.WifiChooseItem;
import com.qualerix.glass.mobileapp.binderdevice.presenter.WifiListPresenter;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;

import java.util.List;

@Route(path = "/binder/list")
public class WifiListActivity extends QualerixActivity<WifiListPresenter> {
    private TitleBar titleBar;
    private RecyclerView wifiRv;
    private WifiListAdapter mWifiAdapter;
    /**
     * Created lazily on the first non-empty list and then kept, so repeated list updates never
     * stack extra decorations.
     */
    private ListLastItemDecoration mLastItemDecoration;

    @Override
    protected int getLayoutId() {
        return R.layout.binder_activity_wifi_list;
    }

    @Override
    protected WifiListPresenter initPresenter() {
        return new WifiListPresenter(this);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.binder_wifi_list_titleBar);
        wifiRv = findViewById(R.id.binder_wifi_list_rv);
    }

    @Override
    protected boolean ignoreStatusViewBg() {
        return super.ignoreStatusViewBg();
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // An empty string clears the left icon; the right side becomes a text action with a fixed
        // color and size 15.
        titleBar.setLeftIcon("");
        titleBar.setRightText(R.string.binder_titlebar_wifi_input);
        titleBar.setRightTextColorInt(Color.parseColor("#408CFF"));
        titleBar.setRightTextSize(15);
        // The adapter is created here, so initListeners, which attaches the click listener to it,
        // has to run afterwards.
        mWifiAdapter = new WifiListAdapter();
        wifiRv.setLayoutManager(new LinearLayoutManager(this));
        wifiRv.setAdapter(mWifiAdapter);
    }

    @Override
    protected void initListeners() {
        // A missing item or item data only logs and returns, leaving the screen open with no
        // result set.
        mWifiAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            WifiChooseItem item = ((WifiListAdapter) baseQuickAdapter).getItem(position);
            if (item == null) {
                Logger.e("item is null so do nothing");
                return;
            }
            if (item.getData() == null) {
                Logger.e("item data is null so do nothing");
                return;
            }
            // 此处处理wifi选中事件。
            Logger.i("onItemClick position=" + position + " blueToothName=" + item.mSSID);
            Intent intent = new Intent();
            // The returned SSID comes from the item's data object, not from the mSSID field used
            // in the log line.
            intent.putExtra("wifiSSID", item.getData().getSsid());
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        // Finishing without setResult gives the caller RESULT_CANCELED and no "wifiSSID" extra.
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public String moduleTag() {
        return "device";
    }

    /**
     * An empty list returns early and leaves any rows already shown; otherwise the update runs on
     * the UI thread because the adapter and RecyclerView must only be touched there.
     */
    public void setWifiItemView(List<WifiChooseItem> wifiItemList) {
        Logger.d("wifiItemList size = " + wifiItemList.size());
        if (CollectionUtils.isEmpty(wifiItemList)) {
            Logger.d("wifiItemList is empty");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Existing rows are cleared before the new list is handed to the adapter.
                clearAdapterData();
                Logger.d("wifiItemList size = " + wifiItemList.size());
                mWifiAdapter.setItemViewList(wifiItemList);
                setLastItemDecoration();
            }
        });
    }

    public void showWifiEmptyView() {
        Logger.d("setEmptyItemView ");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * The null check covers calls made before initVariables has created the adapter.
     */
    public void clearAdapterData() {
        if (mWifiAdapter != null) {
            mWifiAdapter.clearAllItemView();
        }
    }

    public void setLastItemDecoration() {
        // The field is set before the post, so a second call sees it as non-null and adds nothing.
        // When called from the UI thread, as in setWifiItemView, runOnUiThread runs the block
        // immediately.
        if (mLastItemDecoration == null) {

            mLastItemDecoration = new ListLastItemDecoration(25);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wifiRv.addItemDecoration(mLastItemDecoration);
                }
            });
        }
    }


}
