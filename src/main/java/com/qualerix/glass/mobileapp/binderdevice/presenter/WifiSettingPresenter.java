/*
 * Presenter for the Wi-Fi settings screen whose lifecycle overrides only call the base class, so
 * all of its behaviour comes from QualerixActivityPresenter.
 */
package com.qualerix.glass.mobileapp.binderdevice.presenter;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.binderdevice.activity.WifiSettingsActivity;

public class WifiSettingPresenter extends QualerixActivityPresenter<WifiSettingsActivity> {
    public WifiSettingPresenter(WifiSettingsActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
