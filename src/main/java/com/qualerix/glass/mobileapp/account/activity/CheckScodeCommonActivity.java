/*
 * Verification-code step shared by the register and forgot-password flows, driven by intent extras
 * for the phone number, the area and a flag. The timer button asks the presenter for a code. The
 * code view enables the next button only once exactly six characters are entered, and next sends
 * that code to the presenter's checkScode with a boolean chosen by the flag. startTimerBtnTask and
 * saveScodeInfo are public hooks that start the countdown and persist the presenter's code state
 * under the phone number.
 */
package com.qualerix.glass.mobileapp.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qualerix.glass.mobileapp.account.R;
import com.qualerix.glass.mobileapp.account.bean.ScodeBean;
import com.qualerix.glass.mobileapp.account.presenter.CheckScodeCommonPresenter;
import com.qualerix.glass.mobileapp.appbase.widget.IconTextView;
import com.qualerix.glass.mobileapp.appbase.widget.ScodeView;
import com.qualerix.glass.mobileapp.appbase.widget.TimerButton;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.glass.mobileapp.lib.base.storage.DefaultSPHelper;
import com.qualerix.mobile.lib.base.util.Logger;

/**
 * check scode activity
 */
@Route(path = "/account/check_scode")
public class CheckScodeCommonActivity extends AccountBaseActivity<CheckScodeCommonPresenter> {

    private TitleBar titleBar;
    private IconTextView tipsTv;
    private TextView phoneTv;
    private TimerButton timerBtn;
    private Button nextFab;
    private ScodeView scodeView;

    private String currentPhoneNum;
    private String areaCode;
    /**
     * Selects the checkScode mode in the next-button listener; only "registerScode" and
     * "forgetScode" have any effect.
     */
    private String currentFlag;

    /**
     * Holds the last complete six-character entry, or an empty string after any incomplete change.
     */
    private String currentScode;

    public static final String KEY_AREA = "area";
    public static final String KEY_PHONE_NUM = "phoneNum";
    public static final String KEY_NEW_SCODE = "newScode";
    private static final int EDITTEXT_MAX_LENGTH = 7;
    private static final int SCODE_MAX_LENGTH = 6;

    @Override
    protected CheckScodeCommonPresenter initPresenter() {
        return new CheckScodeCommonPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_scode_common;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.account_activity_register_titleBar);
        tipsTv = findViewById(R.id.account_activity_scode_tips);
        phoneTv = findViewById(R.id.account_activity_scode_tips_phone);
        timerBtn = findViewById(R.id.account_activity_scode_timerbtn);
        nextFab = findViewById(R.id.account_activity_next_fab);
        scodeView = findViewById(R.id.account_activity_scode_view);
        scodeView.requestFocus();
        // Each child is cast to EditText. The first child that is not one throws, the exception is
        // caught, and the remaining children never get the no-extract flag. That flag keeps the
        // input method from opening its fullscreen extracted editor over the code boxes.
        int childCount = scodeView.getChildCount();
        try {
            for (int i = 0; i < childCount; i++) {
                EditText childAt = (EditText) scodeView.getChildAt(i);
                childAt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initVariables(Bundle saveInstance) {
        currentPhoneNum = getIntent().getStringExtra(KEY_PHONE_NUM);
        areaCode = getIntent().getStringExtra(KEY_AREA);
        currentFlag = getIntent().getStringExtra("flag");
        Logger.d("current flag " + currentFlag + " phoneNum=" + currentPhoneNum + ", areaCode=" + areaCode);
        // The phone number and the flag are required; the area code is not checked. finish() does
        // not end the method, so the return is what stops the title and text setup from running.
        if (TextUtils.isEmpty(currentPhoneNum) || TextUtils.isEmpty(currentFlag)) {
            Logger.e("currentPhoneNum or currentFlag  is null finish..");
            finish();
            return;
        }

        titleBar.setTitle("");
        phoneTv.setText(String.format(getString(R.string.account_register_scode_phone), currentPhoneNum));
        tipsTv.setText(getString(R.string.account_register_getsocde_tips));
        setNextDisable();
    }

    @Override
    protected void initListeners() {
        timerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().getSCode(areaCode, currentPhoneNum);
            }
        });

        nextFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (currentFlag) {
                    case "registerScode":
                        // 点击下一步按钮的时候,需要马上去验证是否正确
                        getPresenter().checkScode(currentScode, currentPhoneNum, areaCode, true);
                        break;
                    case "forgetScode":
                        // The last argument is false here and true in the register branch. The
                        // flag extra is the only thing that picks between them.
                        getPresenter().checkScode(currentScode, currentPhoneNum, areaCode, false);
                        break;
                    default:
                        break;
                }
            }
        });

        scodeView.setOnCompleteListener(new ScodeView.Listener() {
            @Override
            public void onComplete(String content) {
                Logger.d("scode is change, content = " + content);
                // Exactly SCODE_MAX_LENGTH characters counts as complete. A 6-digit entry is
                // stored and enables next, while a 5-digit entry clears the stored code and
                // disables next.
                if (!TextUtils.isEmpty(content) && content.length() == SCODE_MAX_LENGTH) {
                    currentScode = content;
                    setNextEnable();
                } else {
                    currentScode = "";
                    setNextDisable();
                }
            }
        });

    }

    public String getPhoneNum() {
        return currentPhoneNum;
    }

    public String getAreaCode() {
        return areaCode;
    }

    /**
     * Does nothing until initView has found the timer button. Otherwise it sets the countdown
     * length and then starts it, in that order.
     */
    public void startTimerBtnTask(long time) {
        if (timerBtn != null) {
            timerBtn.setLength(time);
            timerBtn.start();
        }
    }

    /**
     * Saves only when the timer button reports a positive length. The bean captures the current
     * time plus the presenter's new code, its request time and the old code. It is serialized to
     * JSON and stored with the current phone number as its key.
     */
    public void saveScodeInfo() {
        if (timerBtn == null) {
            return;
        }
        if (timerBtn.getLength() > 0) {
            ScodeBean scodeBean = new ScodeBean();
            scodeBean.setLastTimeMillis(System.currentTimeMillis());
            scodeBean.setLastCheckScode(getPresenter().getNewScode());
            scodeBean.setLastTimeGetCheckScode(getPresenter().getGetNewScodeTime());
            scodeBean.setOldScode(getPresenter().getOldScode());
            Logger.d("save = " + scodeBean.toString());
            DefaultSPHelper.getInstance().put(currentPhoneNum, JSONHelper.toJson(scodeBean));
        }
    }

    public void setNextDisable() {
        setNextDisable(nextFab);
    }

    public void setNextEnable() {
        setNextEnable(nextFab);
    }

    @Override
    public String moduleTag() {
        return "account";
    }
}
