/*
 * Drives the phone-and-password sign-in screen: login checks the input, calls the SDK's
 * asynchronous login, and its callbacks update the LoginActivity's loading dialog, next button and
 * toasts. On success the user name is saved to shared preferences, the home route is opened, and
 * module-finish and login events are posted on EventBus. A background device-list request then
 * unbinds each available device other than the current one. A failure whose error description
 * matches one specific code sets a one-shot flag, so the next login call opens the double-check
 * page instead of reaching the SDK.
 */
package com.qualerix.glass.mobileapp.account.presenter;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.account.R;
import com.qualerix.glass.mobileapp.account.activity.LoginActivity;
import com.qualerix.glass.mobileapp.account.bean.ErrorBean;
import com.qualerix.glass.mobileapp.appbase.device.DeviceCenter;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.glass.mobileapp.lib.base.storage.DefaultSPHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.glass.mobileapp.lib.event.EventModuleFinish;
import com.qualerix.glass.mobileapp.lib.event.EventQualerixUserLogin;
import com.qualerix.glass.mobileapp.lib.event.EventUserLogin;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUnbindDeviceCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录Presenter
 */
public class LoginPresenter extends QualerixActivityPresenter<LoginActivity> {

    /**
     * One-shot flag shared by the failure callback, which sets it, and the next login call, which
     * clears it as soon as it is used.
     */
    private Boolean isNeedLoginCheck = false;

    public LoginPresenter(LoginActivity activity) {
        super(activity);
    }

    /**
     * Each early return hides the loading dialog and re-enables the next button, so the screen is
     * not left waiting when no SDK call is made; TextUtils.isEmpty treats null and "" alike.
     */
    public void login(final String phoneNum, final String password) {
        if (TextUtils.isEmpty(phoneNum)) {
            Logger.e("login phoneNum is null ");
            getActivity().hideLoadingDialog();
            getActivity().setNextEnable();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Logger.e("login pwd is null");
            getActivity().hideLoadingDialog();
            getActivity().setNextEnable();
            return;
        }

        // Example: attempt one fails with description "100093", so the flag becomes true; attempt
        // two clears it and routes to the double-check page with no network call; attempt three
        // calls the SDK again.
        if (isNeedLoginCheck){
            isNeedLoginCheck = false;
            getActivity().hideLoadingDialog();
            getActivity().routeToDoubleCheckPage();
            return;
        }

        QualerixMobileSDK.account.login(phoneNum, password, new ILoginResultCallback() {
            @Override
            public void onLoginSucceed() {
                Logger.d("onLoginSuccess is called.");
                //防止登陆前退出页面导致crash
                if (!isActivityBind()) {
                    return;
                }
                // Order: store the user name, leave for the home route and finish the account
                // module, then announce the login and start the device cleanup, which continues
                // after this callback returns.
                DefaultSPHelper.getInstance().put("key_user_name", phoneNum);
                checkBindDevice();
                EventBus.getDefault().post(new EventUserLogin());
                EventBus.getDefault().post(new EventQualerixUserLogin());
                unBindOtherQualerixDevice();
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                Logger.e(" loginFailed errorCode=" + errorCode + " errorMsg=" + errorMsg);
                //防止登陆前退出页面导致crash
                if (!isActivityBind()) {
                    return;
                }
                getActivity().hideLoadingDialog();
                getActivity().setNextEnable();
                ErrorBean errorBean = JSONHelper.fromJson(errorMsg, ErrorBean.class);
                // Recomputed on every failure, so a later failure with a different description, or
                // an errorMsg that yields no ErrorBean, turns the flag off again.
                isNeedLoginCheck = errorBean != null && "100093".equals(errorBean.getError_description());
                // Only these three error codes get their own message; any other code shows the
                // generic login-failed toast.
                switch (errorCode) {
                    case "invalid_grant":
                        //用户名密码错误
                        getActivity().showToastShort(R.string.account_error_account_pwd);
                        break;
                    case "access_denied":
                        //客户端没有被授权
                        getActivity().showToastShort(R.string.account_error_login_access_denied);
                        break;
                    case "unauthorized":
                        //用户不存在
                        getActivity().showToastShort(R.string.account_error_login_not_register);
                        break;
                    default:
                        getActivity().showToastShort(R.string.account_error_login_failed);
                        break;
                }
            }
        });
    }

    /**
     * 登录成功后，除当前设备外，解绑其余可用设备
     */
    private void unBindOtherQualerixDevice() {

        // Fetches the device list asynchronously, and for each device whose type DeviceCenter
        // reports as available and whose id differs from the current device's, sends its own
        // unbind request whose result is only logged. A null list, a failed fetch or no current
        // device means nothing is unbound.
        QualerixMobileSDK.device.getDeviceList(new SDKGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<SDKDevice> list) {
                Logger.i("[zzk] onGetDeviceListSucceed list=" + list);
                if (list == null) {
                    return;
                }
                // Read once before the loop; when it is null the loop still runs but sends no
                // unbind request.
                SDKDevice currentDevice = QualerixMobileSDK.device.getCurrentDevice();
                for (SDKDevice sdkDevice : list) {
                    String qualerixId = sdkDevice.getDeviceId();
                    if (DeviceCenter.getInstance().isAvailableDevice(sdkDevice.getDevice_type_id())) {
                        if (currentDevice != null) {
                            String currentDeviceId = currentDevice.getDeviceId();
                            Logger.i("[zzk] currentDeviceId=" + currentDeviceId);
                            if (!qualerixId.equals(currentDeviceId)) {
                                QualerixMobileSDK.device.unbindDevice(qualerixId, new IUnbindDeviceCallback() {
                                    @Override
                                    public void onUnbindDeviceSucceed() {
                                        Logger.i("[zzk] onUnbindDeviceSuccess qualerixId=" + qualerixId);
                                    }

                                    @Override
                                    public void onUnbindDeviceFailed(String errorCode, String errorMsg) {
                                        Logger.i("onUnbindDeviceFailed errorCode=" + errorCode + " errorMsg=" + errorMsg + " qualerixId=" + qualerixId);
                                    }
                                });
                            }
                        }
                    }
                }

            }

            @Override
            public void onGetDeviceListFailed(String errorCode, String errorMsg) {
                Logger.i("[zzk] onGetDeviceListFailed list=" + errorMsg);
            }
        });


    }

    /**
     * Leaves the login screen: requests the home route, hides the dialog, re-enables the button,
     * then posts EventModuleFinish for the account module.
     */
    private void checkBindDevice() {
        getActivity().Router("/home/index").navigation();
        getActivity().hideLoadingDialog();
        getActivity().setNextEnable();
        EventBus.getDefault().post(new EventModuleFinish("account"));
    }
}
