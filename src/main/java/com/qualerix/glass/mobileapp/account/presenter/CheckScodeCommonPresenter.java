/*
 * Drives the code-request and code-check screen for register and password reset. On load it reads
 * the JSON ScodeBean cached under the phone number: if a code was saved less than a minute ago it
 * only resumes the countdown, otherwise it requests a new code. checkScode can skip the server
 * when the same code was checked within five minutes. Otherwise it calls the SDK and records the
 * result in fields that the activity saves through the getters. Either way it routes to the
 * register page or the reset page with the checked code, phone number and area code.
 */
package com.qualerix.glass.mobileapp.account.presenter;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.qualerix.glass.mobileapp.account.R;
import com.qualerix.glass.mobileapp.account.activity.CheckScodeCommonActivity;
import com.qualerix.glass.mobileapp.account.bean.ScodeBean;
import com.qualerix.glass.mobileapp.account.utils.AccountErrorUtils;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.glass.mobileapp.lib.base.storage.DefaultSPHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.callback.ICheckScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

public class CheckScodeCommonPresenter extends QualerixActivityPresenter<CheckScodeCommonActivity> {
  /**
   * 定五分钟，缓存的验证码在五分钟内有效
   */
  public static final int FIVE_MINUTE = 1 * 60 * 1000 * 5;

  private ScodeBean scodeBean = null;
  private long getNewScodeTime;
  private String oldScode;
  private String newScode;

  public CheckScodeCommonPresenter(CheckScodeCommonActivity activity) {
    super(activity);
  }

  @Override
  public void onLoadData() {
    getOldScodeInfo();
    boolean canRetry = true;
    if (scodeBean != null) {
      long lastSaveTime = scodeBean.getLastTimeMillis();
      long intervalTime = System.currentTimeMillis() - lastSaveTime;
      // Example: a code saved 45 s ago gives intervalTime 45000, so the button counts down the
      // remaining 15000 ms and no new request is sent.
      if (60000L > intervalTime) {
        // 一分钟内已获取过验证码，只继续倒计时
        canRetry = false;
        long nowTimeBtn = 60000L - intervalTime;
        Logger.d("lastSaveTime=" + lastSaveTime + " nowTime=" + System.currentTimeMillis() + "  nowTimeBtn=" + nowTimeBtn);
        getActivity().startTimerBtnTask(nowTimeBtn);
      }
    }
    if (canRetry) {
      getSCode(getActivity().getAreaCode(), getActivity().getPhoneNum());
    }
  }

  private void getOldScodeInfo() {
    String jsonStr = DefaultSPHelper.getInstance().getString(getActivity().getPhoneNum());
    try {
      // If parsing throws JsonSyntaxException, scodeBean keeps its earlier value, which is null on
      // the first load.
      scodeBean = JSONHelper.fromJson(jsonStr, ScodeBean.class);
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取验证码
   */
  public void getSCode(String areaCode, final String phoneNum) {
    Logger.i("getSCode areaCode=" + areaCode + ", phoneNum=" + phoneNum);
    QualerixMobileSDK.account.getScodeWithRegionCode(phoneNum, areaCode, new IGetScodeResultCallback() {
      @Override
      public void onGetScodeSucceed() {
        Logger.i("sendCode success ");
        // The SDK answers asynchronously, so the activity may already be gone; each callback
        // checks the binding before touching it.
        if (!isActivityBind()) {
          Logger.e("activity not bind return");
          return;
        }
        getActivity().saveScodeInfo();
        getActivity().showToastShort(getActivity().getString(R.string.account_get_vcode_success));
        // Starts the full 60-second countdown, matching the window onLoadData checks.
        getActivity().startTimerBtnTask(60000L);
      }

      @Override
      public void onGetScodeFailed(String errCode, String errMsg) {
        Logger.i("sendCode error code=" + errCode + " errorMsg=" + errMsg);
        if (!isActivityBind()) {
          Logger.e("activity not bind return");
          return;
        }
        getActivity().showToastShort(AccountErrorUtils.getErrorMsg(errCode, errMsg));
      }
    });
  }

  /**
   * 检查验证码
   */
  public void checkScode(final String sCode, String phoneNum, final String areaCode, final boolean isRegister) {
    // Returns without re-enabling the next button, so it stays in whatever state the caller left
    // it.
    if (TextUtils.isEmpty(sCode) || TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(areaCode)) {
      Logger.e("check Scode soce or phoneNum or areaCode is null");
      return;
    }
    getOldScodeInfo();
    if (scodeBean != null) {
      String lastCheckScode = scodeBean.getLastCheckScode();
      String oldScode = scodeBean.getOldScode();
      long lastTimeMillis = scodeBean.getLastTimeMillis();
      long currentTimeMillis = System.currentTimeMillis();
      long intervalTime = currentTimeMillis - lastTimeMillis;
      // Reuses the cached check only if a checked code exists, the entry is at most 300000 ms old
      // (inclusive), and the entered code equals the cached one. Example: saved 240000 ms ago and
      // the same code entered gives a navigation with no network call.
      if (!TextUtils.isEmpty(lastCheckScode)
          && intervalTime <= FIVE_MINUTE
          && sCode.equals(oldScode)) {
        Logger.d("lastCheckSocde=" + lastCheckScode + " lastTimeMillis=" + lastTimeMillis + " currentTimeMillis=" + currentTimeMillis + " intervalTime=" + intervalTime);

        routeToNextPage(isRegister, lastCheckScode, areaCode);
        getActivity().setNextEnable();
        return;

      }
    }

    QualerixMobileSDK.account.checkScode(sCode, phoneNum, new ICheckScodeResultCallback() {
      @Override
      public void onCheckScodeSucceed(String scode) {
        Logger.d("onCheckScodeSuccess=" + scode);
        // Set before the binding check, so the getters return the new values even if the activity
        // has gone away.
        oldScode = sCode;
        getNewScodeTime = System.currentTimeMillis();
        newScode = scode;
        if (!isActivityBind()) {
          Logger.e("activity not bind return");
          return;
        }
        getActivity().saveScodeInfo();
        getActivity().setNextEnable();
        routeToNextPage(isRegister, scode, areaCode);

      }

      @Override
      public void onCheckScodeFailed(String errorCode, String errorMsg) {
        Logger.e("onCheckScodeFailed errorMsg=" + errorMsg + " errorCode=" + errorCode);
        if (!isActivityBind()) {
          Logger.e("onCheckScodeFailed activity not band");
          return;
        }
        getActivity().setNextEnable();
        getActivity().showToastShort(AccountErrorUtils.getErrorMsg(errorCode, errorMsg));
      }
    });
  }

  private void routeToNextPage(boolean isRegister, String scode, String areaCode) {
    if (isRegister) {
      // Both branches send the same three extras; ResetPwdActivity reads "newScode" and
      // "phoneNum".
      getActivity().Router("/account/register")
          .withString("newScode", scode)
          .withString("phoneNum", getActivity().getPhoneNum())
          .withString("area", areaCode)
          .navigation();
    } else {
      getActivity().Router("/account/reset_pwd")
          .withString("newScode", scode)
          .withString("phoneNum", getActivity().getPhoneNum())
          .withString("area", areaCode)
          .navigation();
    }
  }

  public long getGetNewScodeTime() {
    return getNewScodeTime;
  }

  public String getOldScode() {
    return oldScode;
  }

  public String getNewScode() {
    return newScode;
  }
}
