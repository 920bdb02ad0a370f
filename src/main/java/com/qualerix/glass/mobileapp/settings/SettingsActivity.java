/*
 * Shows the settings screen: account rows, app version, and glass device rows whose visibility
 * depends on two things. One is the SDK account's user id; the other is whether a server address
 * is stored under "qualerix_glass_server_address". The two unbind dialogs lead to unBindUniqueId.
 * On success it runs an HTTP request off the main thread, unbinds the current SDK device and then
 * the master id, clears the stored address, stops the UDP socket and navigates away. Logout goes
 * through onExitClick and unBindQualerixDevice, which unbinds every supported device before
 * calling unBindMasterId and logout. EventBus delivery to this screen happens only between
 * onResume and onPause.
 */
package com.qualerix.glass.mobileapp.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qualerix.glass.mobileapp.R;
import com.qualerix.glass.mobileapp.QualerixApplication;
import com.qualerix.glass.mobileapp.appbase.QualerixConstant;
import com.qualerix.glass.mobileapp.appbase.device.DeviceCenter;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.storage.DefaultSPHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.glass.mobileapp.lib.event.EventDeviceBind;
import com.qualerix.glass.mobileapp.lib.event.EventDeviceDisconnect;
import com.qualerix.glass.mobileapp.lib.event.EventUserLogout;
import com.qualerix.mobile.lib.xbase.account.callback.ILogoutResultCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUnbindDeviceCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;
import com.qualerix.socket.udp.SocketManager;
import com.tencent.bugly.beta.Beta;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter registers this activity under the path other code passes to Router(...) to open it.
 */
@Route(path = "/settings/index")
public class SettingsActivity extends QualerixActivity {

    private TextView mAccountInfo;
    private TextView mAppVersion;
    private ViewGroup mSetWifiLayout;
    private ViewGroup mReconnectLayout;
    private ViewGroup mDisconnectLayout;
    private ViewGroup mLoginLayout;
    private TextView tvLoginOut;
    private RelativeLayout rlAccount, rlPwd;
    private ImageView mTipImage;
    private TitleBar mTitleBar;
    /**
     * Count of devices in the fetched list whose type DeviceCenter accepts; fixed once the
     * counting loop in unBindQualerixDevice finishes.
     */
    private int mTotalUnbindCount = 0;
    /**
     * Advanced once per successful unbind callback; the logout steps run when it reaches
     * mTotalUnbindCount. If any unbind fails, the two counts never meet and logout does not start
     * from that path.
     */
    private int mCurrentUnBindCount = 0 ;

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.settings_activity_titleBar);
        mAccountInfo = (TextView) findViewById(R.id.tvAccountInfo);
        mAppVersion = (TextView) findViewById(R.id.tvAppVersion);
        mSetWifiLayout = (ViewGroup) findViewById(R.id.rlBindDevice);
        mReconnectLayout = (ViewGroup) findViewById(R.id.rlSwitchDevice);
        mDisconnectLayout = (ViewGroup) findViewById(R.id.rlUnBindDevice);
        tvLoginOut = (TextView) findViewById(R.id.tvLoginOut);
        rlAccount = (RelativeLayout) findViewById(R.id.rlAccount);
        rlPwd = (RelativeLayout) findViewById(R.id.rlPwd);
        mTipImage = (ImageView) findViewById(R.id.tvAppUpgradeImg);
        mLoginLayout = (ViewGroup) findViewById(R.id.ll_setting_login_layout);

        // Tapping the version label hands off to Bugly's Beta upgrade check; any dialog shown
        // comes from that library.
        mAppVersion.setOnClickListener(v -> checkVersionUpgrade());
    }

    private void checkVersionUpgrade() {
        Beta.checkUpgrade(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, and EventBus throws when one subscriber
        // registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Rechecked on each resume, so upgrade info that Bugly obtains while the user is elsewhere
        // shows the tip icon on return.
        if (Beta.getUpgradeInfo() != null) {
            mTipImage.setVisibility(View.VISIBLE);
        } else {
            mTipImage.setVisibility(View.GONE);
        }
        String addressListStr = DefaultSPHelper.getInstance().getString("qualerix_glass_server_address");
        // The login row appears only when the app requires login and a glass server address is
        // stored. Rereading it here lets a bind or unbind done on another screen take effect on
        // return.
        if (QualerixApplication.getInstance().isNeedLogin() && !TextUtils.isEmpty(addressListStr)) {
            mLoginLayout.setVisibility(View.VISIBLE);
        } else {
            mLoginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After this, events such as EventDeviceDisconnect posted while the screen is in the
        // background are not delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.settings_title);
        mTitleBar.setLeftOnClickListener(v -> finish());
        // Logged-in users see the account and password rows with their stored name and a red
        // logout label. Otherwise those rows are hidden and the same label reads as a login
        // prompt.
        if (isLogin()) {
            rlAccount.setVisibility(View.VISIBLE);
            rlPwd.setVisibility(View.VISIBLE);
            String userName = DefaultSPHelper.getInstance().getString("key_user_name");
            mAccountInfo.setText(userName);
            tvLoginOut.setTextColor(getCompatColor(R.color.colorRedText));
            tvLoginOut.setText(getString(R.string.settings_logout));
        } else {
            rlAccount.setVisibility(View.GONE);
            rlPwd.setVisibility(View.GONE);
            tvLoginOut.setTextColor(getCompatColor(R.color.qualerix_main_color));
            tvLoginOut.setText(getString(R.string.account_login_txt));
        }
        // Both parts of the version label are fixed literals joined by a hyphen, so it does not
        // follow the installed package version.
        mAppVersion.setText(String.format("%s-%s", "5.1.0", "2020.06.20"));
        String addressListStr = DefaultSPHelper.getInstance().getString("qualerix_glass_server_address");
        // An empty or absent stored address means no glass is bound, so only the bind row is
        // shown; otherwise the switch and unbind rows are.
        Boolean isUnbind = TextUtils.isEmpty(addressListStr);
        if (isUnbind) {
            mSetWifiLayout.setVisibility(View.VISIBLE);
        } else {
            mReconnectLayout.setVisibility(View.VISIBLE);
            mDisconnectLayout.setVisibility(View.VISIBLE);
        }
        // Resets the unbind counters used by unBindQualerixDevice.
        mTotalUnbindCount = 0;
        mCurrentUnBindCount = 0;
    }

    private boolean isLogin() {
        // A null account object counts as logged out, as does an account whose user id is null or
        // empty.
        return QualerixMobileSDK.account != null && !TextUtils.isEmpty(QualerixMobileSDK.account.getUserId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity_index;
    }

    @Override
    protected QualerixActivityPresenter initPresenter() {
        // No presenter is used; all logic of this screen lives in the activity.
        return null;
    }

    public void onPreferenceClicked(View v) {
        // Dispatches on the clicked view's id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.rlBindDevice:
                // The binder screen is opened with wifiReconnect set to true, marking the visit as
                // a Wi-Fi reconfiguration.
                Router("/binder/index").withBoolean("wifiReconnect", true).navigation();
                break;
            case R.id.rlSwitchDevice:
                showSwitchbindDialog();
                break;
            case R.id.rlUnBindDevice:
                showUnbindDialog();
                break;
            case R.id.rlPwd:
                // The phone edit screen is reused for password change, flagged by key_change_pwd
                // and told which route the flow comes from.
                Router("/account/edit_phone_num").withBoolean("key_change_pwd", true).withString("key_router_from", "/account/reset_pwd").navigation();
                break;
        }
    }

    public void showSwitchbindDialog() {
        Logger.i("showSwitchbindDialog is called");
        // Confirming calls unBindUniqueId(false), which ends on the binder screen so a new device
        // can be paired; cancel only dismisses.
        makeAlertDialog().setTitle(R.string.setting_warning_unbinde_device_title)
                .setMessage(R.string.setting_warning_unbinde_device_message)
                .setPositiveButton(getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        unBindUniqueId(false);
                    }
                })
                .setNegativeButton(getString(R.string.common_btn_cancel), null)
                .create().show();
    }

    public void showUnbindDialog() {
        Logger.i("showUnbindDialog is called");
        makeAlertDialog().setTitle(R.string.settings_unbind_tips)
                .setMessage(R.string.settings_unbind_message)
                .setPositiveButton(getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // true makes unBindUniqueId finish on the home screen with a success
                        // toast.
                        unBindUniqueId(true);
                    }
                })
                .setNegativeButton(getString(R.string.common_btn_cancel), null)
                .create().show();
    }

    /**
     * Fetches the SDK device list, counts the supported devices and unbinds each one. After the
     * last success, or when there is nothing to unbind, it clears the LAN IP, unbinds the master
     * id and logs out.
     */
    private void unBindQualerixDevice() {
        // Both counters start from zero on every attempt, so a retry after a partial failure does
        // not reuse earlier counts.
        mTotalUnbindCount = 0;
        mCurrentUnBindCount = 0;
        QualerixMobileSDK.device.getDeviceList(new SDKGetDeviceListCallback(){
            @Override
            public void onGetDeviceListSucceed(final List<SDKDevice> list) {
                Logger.i("[zzk] onGetDeviceListSucceed list=" + list);
                // A null list is treated the same as a list with no supported devices.
                boolean isEmpty = list == null;
                if (!isEmpty) {
                    // 遍历找出可以的解绑的设备个数
                    for(SDKDevice device: list){
                        if (DeviceCenter.getInstance().isAvailableDevice(device.getDevice_type_id())) {
                            ++mTotalUnbindCount;
                        }
                    }
                }
                // Example: three devices, two of a supported type, give mTotalUnbindCount 2. A
                // list with none supported reaches 0 and takes the empty path below.
                if (mTotalUnbindCount == 0) {
                    isEmpty = true;
                }
                // With nothing to unbind, the cleanup and logout run at once, since no unbind
                // callback would ever trigger them.
                if (isEmpty) {
                    DeviceCenter.getInstance().setLanIp("");
                    DeviceCenter.getInstance().updateDeviceStatus();
                    unBindMasterId();
                    logout();
                    return;
                }

                for (SDKDevice device:list){
                    final String deviceId = device.getDeviceId();
                    // Uses the same filter as the counting loop, so exactly mTotalUnbindCount
                    // unbind requests are sent.
                    if (!DeviceCenter.getInstance().isAvailableDevice(device.getDevice_type_id())) {
                        continue;
                    }
                    QualerixMobileSDK.device.unbindDevice(deviceId, new IUnbindDeviceCallback() {
                        @Override
                        public void onUnbindDeviceSucceed() {
                            Logger.i("[zzk] onUnbindDeviceSuccess qualerixId=" + deviceId);
                            ++mCurrentUnBindCount;
                            // Only the last success makes the counts equal. With a total of 2, the
                            // first success leaves 1 of 2 and the second runs the cleanup.
                            if (mCurrentUnBindCount == mTotalUnbindCount) {
                                DeviceCenter.getInstance().setLanIp("");
                                DeviceCenter.getInstance().updateDeviceStatus();
                                unBindMasterId();
                                logout();
                            }
                        }

                        @Override
                        public void onUnbindDeviceFailed(String errorCode, String errorMsg) {
                            // A failure is only logged and does not advance the counter.
                            Logger.i("onUnbindDeviceFailed errorCode=" + errorCode + " errorMsg=" + errorMsg + " qualerixId=" + deviceId);
                        }
                    });
                }

            }

            @Override
            public void onGetDeviceListFailed(String errorCode, String errorMsg) {
                // A failed list fetch is only logged; the user stays logged in and on this screen.
                Logger.i("[zzk] onGetDeviceListFailed list=" + errorMsg);
            }
        });
    }

    private void unBindMasterId() {
        // Runs REQUEST_UNBIND_MASTER_ID on an io thread. Only an exact "success" body completes
        // the stream. All three observer methods are empty, so the outcome shows only in the log.
        addDisposable(Observable.<Void>create(emitter -> {
            String response = HttpRequest.getInstance().getStringResponse(QualerixConstant.REQUEST_UNBIND_MASTER_ID);
            Logger.i("[zzk] response: " + response);
            if (!TextUtils.isEmpty(response) && response.equals("success")) {
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    private void unBindUniqueId(final boolean isGotoHome) {
        // Only an exact "success" body completes the stream; any other body, including empty or
        // null, becomes an error that shows the failure toast on the main thread.
        addDisposable(Observable.<Void>create(emitter -> {
            String response = HttpRequest.getInstance().getStringResponse(QualerixConstant.REQUEST_UNBIND_UNIQUE_ID);
            Logger.i("[zzk] response: " + response);
            if (!TextUtils.isEmpty(response) && response.equals("success")) {
                emitter.onComplete();
            } else {
                // tryOnError skips delivery if the subscription was already disposed, rather than
                // passing the error to RxJava's global handler.
                emitter.tryOnError(new Throwable(""));
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToastShort(R.string.settings_reset_unbind_fail);
                    }

                    @Override
                    public void onComplete() {
                        // Switches the rows to the unbound layout; INVISIBLE keeps the two hidden
                        // rows' space in the layout, unlike GONE.
                        mSetWifiLayout.setVisibility(View.VISIBLE);
                        mReconnectLayout.setVisibility(View.INVISIBLE);
                        mDisconnectLayout.setVisibility(View.INVISIBLE);
                        // The master id is unbound only after the current SDK device unbinds
                        // successfully. If there is no current device, this path does not unbind
                        // the master id.
                        SDKDevice device = QualerixMobileSDK.device.getCurrentDevice();
                        if (device != null) {
                            final String deviceId = device.getDeviceId();
                            QualerixMobileSDK.device.unbindDevice(deviceId, new IUnbindDeviceCallback() {
                                @Override
                                public void onUnbindDeviceSucceed() {
                                    Logger.i("[zzk] unBindMasterId::onUnbindDeviceSuccess qualerixId=" + deviceId);
                                    unBindMasterId();
                                }

                                @Override
                                public void onUnbindDeviceFailed(String errorCode, String errorMsg) {
                                    Logger.i("unBindMasterId::onUnbindDeviceFailed errorCode=" + errorCode + " errorMsg=" + errorMsg + " qualerixId=" + deviceId);
                                }
                            });
                        }
                        // The flag comes from the dialog that was confirmed: true from the unbind
                        // dialog goes home, and false from the switch dialog goes to the binder
                        // screen.
                        if (isGotoHome) {
                            showToastShort(R.string.settings_reset_unbind_success);
                            Router("/home/index").navigation();
                        } else {
                            Router("/binder/index").navigation();
                        }

                        // Removing the stored address makes initVariables and onResume treat the
                        // glass as unbound from now on. Stopping the socket and posting
                        // EventDeviceBind(false) tells the rest of the app.
                        DefaultSPHelper.getInstance().remove("qualerix_glass_server_address");
                        SocketManager.getInstance().stop();
                        EventBus.getDefault().post(new EventDeviceBind(false));
                        finish();
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceDisconnect(EventDeviceDisconnect message) {
        Logger.d("[zhf]: onDeviceDisconnect  message=" + message);
        if (mLoginLayout != null) {
            mLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the screen when login is not required or no glass is bound. Otherwise it goes to
     * login when logged out, or confirms logout through unBindQualerixDevice.
     */
    public void onExitClick(View v) {
        // The address is read at click time, so an unbind done earlier on this screen already
        // counts as unbound.
        String addressListStr = DefaultSPHelper.getInstance().getString("qualerix_glass_server_address");
        Boolean isUnbind = TextUtils.isEmpty(addressListStr);
        if (!QualerixApplication.getInstance().isNeedLogin() || isUnbind) {
            finish();
        } else {
            if (!isLogin()) {
                Router("/account/login").navigation();
            } else {
                makeAlertDialog().setTitle(R.string.settings_logout)
                        .setMessage(R.string.settings_logout_message)
                        .setPositiveButton(getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Logout is not called here directly; unBindQualerixDevice reaches
                                // it only after every supported device unbinds or none exist.
                                unBindQualerixDevice();
                            }
                        })
                        .setNegativeButton(getString(R.string.common_btn_cancel), null)
                        .create().show();
            }
        }
    }

    private void logout() {
        // On success the screen closes, a long toast is shown and EventUserLogout is posted for
        // other subscribers. On failure it only logs, and the screen stays open.
        QualerixMobileSDK.account.logout(new ILogoutResultCallback() {
            @Override
            public void onLogoutSucceed() {
                Logger.d("onLogoutSucceed is called.");
                finish();
                showToastLong(R.string.settings_logout_tip);
                EventBus.getDefault().post(new EventUserLogout());
            }

            @Override
            public void onLogoutFailed(String errorCode, String errorMsg) {
                Logger.e("onLogoutFailed errorCode=" + errorCode + " errorMsg=" + errorMsg);
            }
        });
    }

    @Override
    public String moduleTag() {
        return "settings";
    }

}
