/*
 * Polls the device center for a bound device while the QR screen is alive: a repeating pool task
 * starts on load and is cancelled on destroy. Each run only calls checkBindDevice, and this
 * presenter does not read its result.
 */
package com.qualerix.glass.mobileapp.binderdevice.presenter;

import com.qualerix.glass.mobileapp.appbase.device.DeviceCenter;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.binderdevice.activity.WifiQRActivity;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import java.util.concurrent.Future;

public class WifiQRPresenter extends QualerixActivityPresenter<WifiQRActivity> {

    public WifiQRPresenter(WifiQRActivity activity) {
        super(activity);
    }

    private Future mUpdateDeviceListTask;

    @Override
    public void onLoadData() {
        super.onLoadData();
        startToGetDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopToGetDevice();
    }

    private void startToGetDevice() {
        Logger.d("Start to get device List.");
        // Scheduled on the shared pool with arguments 0 and 2000. The returned Future is kept so
        // stopToGetDevice can cancel this exact task.
        mUpdateDeviceListTask = ThreadPoolHelper.getInstance().startScheduleTask(new Runnable() {
            @Override
            public void run() {
                updateRemoteDeviceList();
            }
        }, 0, 2000);
    }

    private void stopToGetDevice() {
        Logger.d("Stop to get device List.");
        // The Future is null when onLoadData never ran, and then nothing is cancelled.
        if (mUpdateDeviceListTask != null) {
            ThreadPoolHelper.getInstance().shutDownScheduledTask(mUpdateDeviceListTask);
        }
    }

    public void updateRemoteDeviceList() {
        DeviceCenter.getInstance().checkBindDevice();
    }
}
