/*
 * Resets a forgotten password with a verification code and, if that succeeds, signs in with the
 * new password. Both steps are asynchronous SDK calls whose callbacks return early once the
 * activity is no longer bound. The sign-in part matches RegisterPresenter's: save the user name,
 * run DeviceCenter's bind check, open the home route and post EventModuleFinish for the account
 * module.
 */
package com.qualerix.glass.mobileapp.account.presenter;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.account.activity.ResetPwdActivity;
import com.qualerix.glass.mobileapp.account.utils.AccountErrorUtils;
import com.qualerix.glass.mobileapp.appbase.device.DeviceCenter;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.lib.base.storage.DefaultSPHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.glass.mobileapp.lib.event.EventModuleFinish;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IResetPasswordResultCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

import org.greenrobot.eventbus.EventBus;

public class ResetPwdPresenter extends QualerixActivityPresenter<ResetPwdActivity> {

    public ResetPwdPresenter(ResetPwdActivity activity) {
        super(activity);
    }

    /**
     * The next button is re-enabled on both outcomes; on success this happens before login starts,
     * so it is usable again while the sign-in request is pending.
     */
    public void resetPassword(final String phoneNum, final String passwd, String verifyCode) {
        QualerixMobileSDK.account.resetPasswd(phoneNum, passwd, verifyCode, new IResetPasswordResultCallback() {
            @Override
            public void onResetPasswordSucceed() {
                Logger.i("Reset Password success.");
                if(!isActivityBind()){
                    return;
                }
                getActivity().setNextEnable();
                login(phoneNum, passwd);
            }

            @Override
            public void onResetPasswordFailed(String errorCode, String errorMsg) {
                Logger.e("Reset Password failed. errorCode=" + errorCode + " errorMsg=" + errorMsg);
                if(!isActivityBind()){
                    return;
                }
                getActivity().setNextEnable();
                // AccountErrorUtils turns the error code and message pair into the toast text.
                getActivity().showToastShort(AccountErrorUtils.getErrorMsg(errorCode,errorMsg));
            }
        });

    }

    /**
     * Missing input ends the call with a log line only; the SDK is not contacted.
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
                // A failed sign-in after a successful reset still posts the module-finish event
                // and re-enables the button, with no toast.
                EventBus.getDefault().post(new EventModuleFinish("account"));
                getActivity().setNextEnable();
            }
        });
    }

    /**
     * Runs the bind check, then requests the home route, then hides the dialog and re-enables the
     * button before posting the finish event.
     */
    private void checkBindDevice() {
        DeviceCenter.getInstance().checkBindDevice();
        getActivity().Router("/home/index").navigation();
        getActivity().hideLoadingDialog();
        getActivity().setNextEnable();
        EventBus.getDefault().post(new EventModuleFinish("account"));
    }
}
