/*
 * Shows a QR code that carries a Wi-Fi SSID, BSSID and password, plus the user id, to a device
 * being bound. initVariables checks the intent extras, requests READ_PHONE_STATE, posts an
 * EvenStartUDP event and registers with EventBus. Once the permission is granted, createQRImage
 * builds a DeviceBinderData, encodes its toString output as a QR image file and loads it into the
 * view. deviceLinkSuccess refreshes device status and, unless this is a reconnect, posts a
 * module-finish event and navigates home. onDestroy deletes the QR file and unregisters.
 */
package com.qualerix.glass.mobileapp.binderdevice.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.qualerix.glass.mobileapp.appbase.device.DeviceCenter;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.binderdevice.R;
import com.qualerix.glass.mobileapp.binderdevice.presenter.WifiQRPresenter;
import com.qualerix.glass.mobileapp.binderdevice.utils.Util;
import com.qualerix.glass.mobileapp.lib.base.imageload.ImageLoad;
import com.qualerix.glass.mobileapp.lib.base.imageload.SimpleImageView;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.glass.mobileapp.lib.base.util.QRUtils;
import com.qualerix.glass.mobileapp.lib.entity.bean.DeviceBinderData;
import com.qualerix.glass.mobileapp.lib.event.EvenStartUDP;
import com.qualerix.glass.mobileapp.lib.event.EventDeviceBind;
import com.qualerix.glass.mobileapp.lib.event.EventModuleFinish;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

@Route(path = "/binder/qr")
public class WifiQRActivity extends QualerixActivity<WifiQRPresenter> implements EasyPermissions.PermissionCallbacks {
    private SimpleImageView qrImageView;
    private Button qrExitBtn;
    /**
     * Set when the "wifiReconnect" extra equals "reconnect", ignoring case. It shows the exit
     * button, leaves the unique id and timestamp out of the QR data and stops deviceLinkSuccess
     * from leaving the screen.
     */
    private boolean isReconnect = false;

    /**
     * Null until createQRImage succeeds, so onDestroy deletes a file only when one was created.
     */
    private String qrFileName;

    /**
     * createQRImage runs only when every permission in this array is held.
     */
    private final String[] all_perms = new String[]{
            Manifest.permission.READ_PHONE_STATE,
    };

    @Override
    protected int getLayoutId() {
        return R.layout.binder_activity_wifi_qr;
    }

    @Override
    protected WifiQRPresenter initPresenter() {
        return new WifiQRPresenter(this);
    }

    @Override
    protected void initView() {
        qrImageView = findViewById(R.id.binder_qr_image);
        qrExitBtn = findViewById(R.id.binder_qr_exit);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // All three extras are read later by createQRImage; if any is missing the method returns
        // before the permission request, the UDP event and EventBus registration.
        if (getIntent().getExtras() == null ||
                !getIntent().getExtras().containsKey("wifiSSID") ||
                !getIntent().getExtras().containsKey("wifiBSSID") ||
                !getIntent().getExtras().containsKey("wifiPassword")) {
            Logger.e("The Intent is invalid!!!");
            showToastShort(R.string.binder_wifi_qr_initial_failed);
            finish();
            return;
        }
        if (getIntent().getExtras().containsKey("wifiReconnect")
                && getIntent().getStringExtra("wifiReconnect").equalsIgnoreCase("reconnect")) {
            isReconnect = true;
            qrExitBtn.setVisibility(View.VISIBLE);
            // In reconnect mode deviceLinkSuccess does not navigate, so this button is the way
            // back to the home route.
            qrExitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router("/home/index").navigation();
                    finish();
                }
            });
        }
        // The system result comes back through onRequestPermissionsResult, which forwards to
        // EasyPermissions; EasyPermissions then calls onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.requestPermissions(this, getString(R.string.binder_request_permission), 0, all_perms);
        EventBus.getDefault().post(new EvenStartUDP());
        // The isRegistered check keeps registration from running twice for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(qrFileName)) {
            QRUtils.deleteQRFile(qrFileName);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceMatchChange(EventDeviceBind eventDeviceBind) {

    }

    /**
     * Device status is refreshed in both modes before the reconnect check returns.
     */
    public void deviceLinkSuccess() {
        DeviceCenter.getInstance().updateDeviceStatus();
        if (isReconnect) {
            return;
        }
        Logger.d("The device link succeed.");
        // The tag "device" matches moduleTag.
        EventBus.getDefault().post(new EventModuleFinish("device"));
        Router("/home/index").navigation();
        finish();
    }

    @Override
    public String moduleTag() {
        return "device";
    }

    private void createQRImage() {
        DeviceBinderData deviceBinderData = new DeviceBinderData();
        // The unique id from Util.getSerial and the current time go into the data only on a first
        // binding, not on a reconnect.
        if (!isReconnect) {
            Logger.e("Reconnect, not need set the masterID");
            deviceBinderData.setUniqueId(Util.getSerial());
            deviceBinderData.setTimestamp(System.currentTimeMillis());
        }
        deviceBinderData.setS(getIntent().getStringExtra("wifiSSID"));
        deviceBinderData.setB(getIntent().getStringExtra("wifiBSSID"));
        deviceBinderData.setP(getIntent().getStringExtra("wifiPassword"));
        deviceBinderData.setU(QualerixMobileSDK.account.getUserId());
        deviceBinderData.setWifiReconnect(isReconnect);
        // The QR payload is the string form of deviceBinderData. A null file shows a toast and
        // closes the screen.
        File qrFile = QRUtils.createQRCode(deviceBinderData.toString(),
                1000, 2);
        if (qrFile == null) {
            showToastShort(R.string.binder_wifi_qr_create_img_failed);
            finish();
            return;
        }
        Logger.d("[dev] createQRImage qrFile=" + qrFile.getAbsolutePath()
                + ", qrImageView=" + qrImageView);
        ImageLoad.load(qrFile)
                .radius(6f)
                .into(qrImageView);
        // Only the name is kept; onDestroy passes it to QRUtils.deleteQRFile.
        qrFileName = qrFile.getName();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The whole array is checked, not just the perms in this callback, because this callback
        // also runs after a partial grant.
        if (EasyPermissions.hasPermissions(this, all_perms)) {
            createQRImage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial closes the screen, so no QR code is ever created without the permission.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
