/*
 * Launch screen that requires every runtime permission in all_perms before it opens the home route
 * and finishes. Missing permissions are requested through EasyPermissions. Its callbacks either
 * continue, show a settings dialog for permanently denied permissions, or close the screen. Coming
 * back from settings rechecks everything and again continues or finishes.
 */
package com.qualerix.glass.mobileapp.boot;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.qualerix.glass.mobileapp.R;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.mobile.lib.base.util.Logger;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BootActivity extends QualerixActivity implements EasyPermissions.PermissionCallbacks {
    private final String[] all_perms = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Any message it receives goes straight to startNext; onDestroy removes pending messages so
     * navigation cannot run after the activity is gone.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            startNext();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.boot_activity_index;
    }

    @Override
    protected boolean isCheckUpdate() {
        return false;
    }

    @Override
    protected void initView() {
        hideNavigationBar();
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {}

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If all permissions are already granted, as on a later launch, the prompt is skipped and
        // the app continues at once; request code 0 identifies this request in the callbacks.
        if (EasyPermissions.hasPermissions(BootActivity.this, all_perms)) {
            intiApp();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.boot_request_permission), 0, all_perms);
        }
    }

    @Override
    protected QualerixActivityPresenter initPresenter() {
        return null;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        Logger.e("onPermissionsGranted, perms.size=" + list.size());
        // The list holds only the permissions granted in this round, so all of them are checked
        // again; if some were refused, onPermissionsDenied handles the rest.
        if (EasyPermissions.hasPermissions(BootActivity.this, all_perms)) {
            intiApp();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        Logger.e("onPermissionsDenied");
        if (EasyPermissions.somePermissionPermanentlyDenied(BootActivity.this, list)) {
            // Lists the denied permission names one per line, so two denials give
            // "android.permission.CAMERA\nandroid.permission.RECORD_AUDIO" once the trailing
            // newline is trimmed.
            StringBuffer sb = new StringBuffer();
            for (String s : list) {
                sb.append(s);
                sb.append("\n");
            }
            //去掉最后一行的多余\n
            sb.replace(sb.length() - 1, sb.length(), "");
            // Returns right after showing the dialog; its result comes back to onActivityResult
            // under DEFAULT_SETTINGS_REQ_CODE.
            new AppSettingsDialog.Builder(BootActivity.this).setTitle(R.string.boot_request_permission).setRationale(String.format(getString(R.string.boot_request_permission_tips), sb)).setPositiveButton(R.string.common_btn_ok).setNegativeButton(R.string.common_btn_cancel).build().show();
            return;
        }
        // Without a permanent denial, the boot screen closes unless all permissions turn out to be
        // granted.
        if (EasyPermissions.hasPermissions(BootActivity.this, all_perms)) {
            return;
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's result to EasyPermissions, which calls onPermissionsGranted and/or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, BootActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the settings dialog is handled here; the user may or may not have
        // granted everything there.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(BootActivity.this, all_perms)) {
                intiApp();
            } else {
                finish();
            }
        }
    }

    private void intiApp() {
        //进入App
        this.startNext();
    }

    private void goToHome() {
        Router("/home/index").navigation();
    }

    private void gotToLogin() {
        Router("/account/login").navigation();
    }

    /**
     * Calling finish() removes the boot screen from the back stack, so pressing Back from home
     * does not return here.
     */
    private void startNext() {
        goToHome();
        finish();
    }

    /**
     * 隐藏导航栏
     */
    private void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // IMMERSIVE_STICKY keeps the bars hidden and lets a swipe show them only briefly.
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public String moduleTag() {
        return "boot";
    }
}
