/*
 * A bound service that re-evaluates the device status on a repeating task scheduled in onBind and
 * stopped in onUnbind. It keeps the result in mDeviceStatus and posts a DeviceStatusChangeMessage
 * on EventBus only when the value changes. The status is derived through DeviceCenter: no accepted
 * device gives "unbinder", an online device whose HTTP status endpoint answers "online" gives
 * "online_lan", any other online case gives "online_not_lan", and otherwise it is "offline".
 * DeviceCenter reads the value and forces a check through DeviceServiceBinder.
 */
package com.qualerix.glass.mobileapp.appbase.device;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.qualerix.glass.mobileapp.appbase.QualerixConstant;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 设备状态监听服务
 */

public class DeviceStatusService extends Service {

    /**
     * Despite its name, getCurrentBinder returns the status string; both methods are direct calls
     * within the same process.
     */
    public class DeviceServiceBinder extends Binder {
        public String getCurrentBinder() {
            return mDeviceStatus;
        }

        public void updateDeviceStatus() {
            checkDeviceStatus();
        }
    }

    private DeviceServiceBinder mBinder;

    //unknow 初始状态
    //unbinder 未绑定
    //offline 绑定但不在线
    //online_not_lan 绑定但不同局域网
    //online_lan 同局域网
    private volatile String mDeviceStatus = "unknow";

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new DeviceServiceBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind schedules checkDeviceStatus with the 500 ms and 3000 ms timing arguments.
        ThreadPoolHelper.getInstance().startScheduleTask(new Runnable() {
            @Override
            public void run() {
                checkDeviceStatus();
            }
        }, 500L,3000L);
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("QualerixHttp  DeviceStatusService onUnbind() shutDownScheduledTask");
        // Stops the helper's scheduled work, which ends the repeating check started in onBind.
        ThreadPoolHelper.getInstance().shutDownScheduledTask();
        return super.onUnbind(intent);
    }


    /**
     * Example: an accepted device that is online, where the HTTP check throws, gives
     * "online_not_lan"; a missing device also starts a new binding lookup so that a later check
     * may find one.
     */
    private void checkDeviceStatus(){
        String new_deviceStatus = "unknow";
        if(DeviceCenter.getInstance().getCurrentDevice() == null){
            DeviceCenter.getInstance().checkBindDevice();
            new_deviceStatus = "unbinder";
        }else if(DeviceCenter.getInstance().isOnline()){
            if(checkHttpStatus()) {
                new_deviceStatus = "online_lan";
            } else {
                new_deviceStatus = "online_not_lan";
            }
            // Calls openHttp when the device is not on the LAN, or when it is on the LAN but no
            // LAN ip is known.
            if(!"online_lan".equalsIgnoreCase(new_deviceStatus) || TextUtils.isEmpty(DeviceCenter.getInstance().getLanIp())){
                DeviceCenter.getInstance().openHttp();
            }
        }else{
            new_deviceStatus = "offline";
        }
        // Makes the compare-and-set atomic, so the scheduled task and updateDeviceStatus running
        // at the same time cannot both post the same change.
        synchronized (this) {
        if(!new_deviceStatus.equalsIgnoreCase(mDeviceStatus)){
            Logger.d("QualerixHttp updateDevice: "+ "Device状态发生变化" +" new_deviceStatus="+new_deviceStatus+", old_deviceStatus=" + mDeviceStatus);
            // Only a real change updates the field and posts an event, so subscribers see each
            // transition once.
            mDeviceStatus = new_deviceStatus;
            //发送广播告诉其他client
            EventBus.getDefault().post(new DeviceStatusChangeMessage(new_deviceStatus));
        }
        }
    }

    /**
     * Returns true only for a response body equal to "online", ignoring case; any other body or
     * any exception yields false.
     */
    private boolean checkHttpStatus(){
        boolean isOnline = false;
        try {
                String url = QualerixConstant.REQUEST_CHECK_HTTP_STATUS;
                //检查http服务状态
                String responseStr = HttpRequest.getInstance().getStringResponse(url);
                if ("online".equalsIgnoreCase(responseStr)) {
                    isOnline = true;
                } else {
                    Logger.w("QualerixHttp: " + "检查HTTP服务状态checkstatus成功 " +
                            "设备未连接 responseStr=" + responseStr + ", ip="+(DeviceCenter.getInstance().getLanIp()));
                }
        }catch (Exception e){
            e.printStackTrace();
            Logger.e("QualerixHttp: "+ "检查HTTP服务状态失败: + " + e);
        }
        return isOnline;
    }
}
