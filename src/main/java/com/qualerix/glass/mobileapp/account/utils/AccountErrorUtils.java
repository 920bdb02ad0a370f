package com.qualerix.glass.mobileapp.account.utils;

import android.text.TextUtils;

import com.qualerix.glass.mobileapp.account.R;
import com.qualerix.glass.mobileapp.account.bean.ErrorBean;
import com.qualerix.glass.mobileapp.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.json.JSONHelper;

/**
 * The toast text of a failed account call.
 */
public class AccountErrorUtils {

    private AccountErrorUtils() {
    }

    /**
     * The error_description of the account service's error body, else the message as given, else
     * a plain "request failed".
     */
    public static String getErrorMsg(String code, String msg) {
        ErrorBean errorBean = JSONHelper.fromJson(msg, ErrorBean.class);
        if (errorBean != null && !TextUtils.isEmpty(errorBean.getError_description())) {
            return errorBean.getError_description();
        }
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        return BaseLibrary.getInstance().getContext().getString(R.string.account_error_request_failed);
    }
}
