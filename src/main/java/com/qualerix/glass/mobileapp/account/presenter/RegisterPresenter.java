/*
 * Registers a new account from phone number, verification code, password and an area code taken
 * from the launching intent, then signs in with the same credentials. A successful sign-in saves
 * the user name, runs DeviceCenter's bind check, opens the home route and posts EventModuleFinish
 * for the account module. A failed sign-in only re-enables the next button and posts that same
 * event.
 */
package com.qualerix.glass.mobileapp.account.presenter;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.account.activity.RegisterPwdActivity;
import com.qualerix.glass.mobileapp.account.utils.AccountErrorUtils;
import com.qualerix.glass.mobileapp.appbase.device.DeviceCenter;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.lib.base.storage.DefaultSPHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.glass.mobileapp.lib.event.EventModuleFinish;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

import org.greenrobot.eventbus.EventBus;

public class RegisterPresenter extends QualerixActivityPresenter<RegisterPwdActivity> {

    /**
     * Set in onLoadData from the intent's "area" extra; registerUser reads it, so it is still null
     * if registration starts before data is loaded.
     */
    private String areaCode;

    public RegisterPresenter(RegisterPwdActivity activity) {
        super(activity);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();

        areaCode = getIntent().getStringExtra("area");

    }

    public void registerUser(final String phoneNum, final String verifyCode, final String pwd) {
        // Success chains straight into login with the same phone number and password; failure
        // re-enables the button and shows text that AccountErrorUtils builds from both error
        // values.
        QualerixMobileSDK.account.register(phoneNum, pwd, verifyCode,areaCode, "YOUR_APPLICATION_ID", new IRegisterResultCallback() {
            @Override
            public void onRegisterSucceed() {
                Logger.i("registerUser is success");
                if(!isActivityBind()){
                    return;
                }
                login(phoneNum, pwd);
            }

            @Override
            public void onRegisterFailed(String errorCode, String errorMsg) {
                Logger.i("registerUser is failed errorCode="+errorCode+" errorMsg="+errorMsg);
                if(!isActivityBind()){
                    return;
                }
                getActivity().setNextEnable();
                getActivity().showToastShort(AccountErrorUtils.getErrorMsg(errorCode,errorMsg));
            }
        });
    }

    /**
     * Empty or null input returns with only a log line: no toast, no dialog or button reset.
     */
    public void login(final String phoneNum, final String password) {
        if (TextUtils.isEmpty(phoneNum)) {
            Logger.e("login phoneNum is null ");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Logger.e("login pwd is null");
            return;
        }
        Logger.d("phoneNum=" + phoneNum);
        QualerixMobileSDK.account.login(phoneNum, password, new ILoginResultCallback() {
            @Override
            public void onLoginSucceed() {
                Logger.d("onLoginSuccess is called.");
                //防止登陆前退出页面导致crash
                if(!isActivityBind()){
                    return;
                }
                DefaultSPHelper.getInstance().put("key_user_name", phoneNum);
                checkBindDevice();
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                Logger.e(" loginFailed errorCode=" + errorCode + " errorMsg=" + errorMsg);
                //防止登陆前退出页面导致crash
                if(!isActivityBind()){
                    return;
                }
                // Failure posts the same module-finish event as success but requests no route.
                EventBus.getDefault().post(new EventModuleFinish("account"));
                getActivity().setNextEnable();
            }
        });
    }

    /**
     * The bind check runs first; the loading dialog is hidden and the button re-enabled only after
     * the home route is requested.
     */
    private void checkBindDevice() {
        DeviceCenter.getInstance().checkBindDevice();
        getActivity().Router("/home/index").navigation();
        getActivity().hideLoadingDialog();
        getActivity().setNextEnable();
        EventBus.getDefault().post(new EventModuleFinish("account"));
    }
}
