/*
 * Phone-number entry step for both registration and password reset, with the mode taken from the
 * "key_router_from" extra. Registration shows the agreement checkbox and a login shortcut; reset
 * hides the checkbox and picks its title from the "key_change_pwd" extra. Typing updates
 * currentPhoneNum and the next button. The area row opens a country picker that sets the area text
 * and isChina. Next validates the number against isChina and then routes to the code-check screen
 * with the phone number, the area text and a flag that matches the mode.
 */
package com.qualerix.glass.mobileapp.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qualerix.glass.mobileapp.account.R;
import com.qualerix.glass.mobileapp.account.presenter.EditPhoneNumCommonPresenter;
import com.qualerix.glass.mobileapp.appbase.util.EditTextUtils;
import com.qualerix.glass.mobileapp.appbase.util.SoftKeyBoardUtil;
import com.qualerix.glass.mobileapp.appbase.widget.IconTextView;
import com.qualerix.glass.mobileapp.appbase.widget.MultiEditText;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.glass.mobileapp.appbase.widget.popwindows.OnePickerPopWindow;
import com.qualerix.mobile.lib.base.util.Logger;

/**
 * edit phone number activity, support register and forget passwd
 */
@Route(path = "/account/edit_phone_num")
public class EditPhoneNumCommonActivity extends AccountBaseActivity<EditPhoneNumCommonPresenter> {

    private static final int MAX_CHINA_PHONE_LENGTH = 13;
    private static final int MAX_AMERICA_PHONE_LENGTH = 12;
    private TitleBar titleBar;
    private IconTextView tipsTv;
    private MultiEditText editText;
    private IconTextView areaTv;
    private LinearLayout areaLayer;
    private IconTextView deleteIcon;
    private Button nextFab;
    private LinearLayout checkboxLayer;
    private CheckBox checkBox;
    private TextView agreementTv;

    private String selectCountry;
    /**
     * Starts true, so numbers are validated under the China rule until the picker confirms another
     * country.
     */
    private boolean isChina = true;
    private String currentPhoneNum;
    /**
     * Stays false when the route extra matches neither known path, and the text listener then
     * treats the screen like reset.
     */
    private boolean isRegister;

    @Override
    protected EditPhoneNumCommonPresenter initPresenter() {
        return new EditPhoneNumCommonPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_edit_phone_common;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.account_activity_register_titleBar);
        tipsTv = findViewById(R.id.account_activity_register_tips);
        editText = findViewById(R.id.account_activity_register_et);
        areaTv = findViewById(R.id.account_activity_register_areaTv);
        areaLayer = findViewById(R.id.account_activity_register_area_layer);
        deleteIcon = findViewById(R.id.account_activity_register_deleteIcon);
        nextFab = findViewById(R.id.account_activity_register_btn);
        checkboxLayer = findViewById(R.id.account_activity_register_checkbox_layer);
        checkBox = findViewById(R.id.account_activity_register_checkbox);
        agreementTv = findViewById(R.id.account_activity_register_agreement);

        // The cap applies to the raw field text, before EditTextUtils.filterSpace produces
        // currentPhoneNum. This filter is not changed when another country is picked.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CHINA_PHONE_LENGTH)});
        String from = getIntent().getStringExtra("key_router_from");
        Logger.d("initView url = " + from);
        if (from.equals("/account/register")) {
            titleBar.setTitle("");
            titleBar.setRightText(getString(R.string.account_login_txt));
            tipsTv.setText(getString(R.string.account_register_edit_photonum_tips));
            editText.setHint(getString(R.string.account_register_edit_photonum_hint));
            checkboxLayer.setVisibility(View.VISIBLE);
            isRegister = true;
        } else if (from.equals("/account/reset_pwd")) {
            // On the reset path, the change-password title is used when key_change_pwd is true;
            // otherwise the reset title is used.
            if (getIntent().getExtras().getBoolean("key_change_pwd")) {
                titleBar.setTitle(getString(R.string.account_change_password_txt));
            } else {
                titleBar.setTitle(getString(R.string.account_reset_password_txt));
            }
            tipsTv.setText(getString(R.string.account_forget_pwd_tips));
            checkboxLayer.setVisibility(View.GONE);
            isRegister = false;
        }
        setNextDisable(nextFab);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
    }

    @Override
    protected void initListeners() {
        areaLayer.setOnClickListener(v -> toggleCountryPicker(areaTv));
        // The right text is set only in register mode, and the tap navigates to login and closes
        // this screen only in that mode.
        titleBar.setRightOnClickListener(view -> {
            if (isRegister) {
                Router("/account/login").navigation();
                finish();
            }
        });
        nextFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation waits for the click. The button is enabled for any non-empty number,
                // and only here does EditTextUtils.checkPhoneNumber apply the country rule chosen
                // through isChina.
                if (!EditTextUtils.checkPhoneNumber(isChina, currentPhoneNum)) {
                    Logger.d("mather phoneNum nextIv to light");
                    showToastShort(R.string.account_edit_phone_error_tips);
                    return;
                }
                String from = getIntent().getStringExtra("key_router_from");
                if (from.equals("/account/register")) {
                    // Guards the register path at click time, in addition to the checkbox rule
                    // used when enabling the button.
                    if (!checkBox.isChecked()) {
                        showToastShort("你还未同意用户服务协议和隐私协议");
                        return;
                    }
                    // Both branches pass the area text shown on screen, not the full selectCountry
                    // value. They differ only in the flag, which decides the code-check screen's
                    // mode.
                    Router("/account/check_scode")
                            .withString(CheckScodeCommonActivity.KEY_PHONE_NUM, currentPhoneNum)
                            .withString(CheckScodeCommonActivity.KEY_AREA, areaTv.getText().toString())
                            .withString("flag", "registerScode")
                            .navigation();
                } else if (from.equals("/account/reset_pwd")) {
                    Router("/account/check_scode")
                            .withString(CheckScodeCommonActivity.KEY_PHONE_NUM, currentPhoneNum)
                            .withString(CheckScodeCommonActivity.KEY_AREA, areaTv.getText().toString())
                            .withString("flag", "forgetScode")
                            .navigation();
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The number is recomputed from the current field text before reformatting. The
                // enable rule matches the checkbox listener: the number must be non-empty and, when
                // registering, the box checked.
                currentPhoneNum = EditTextUtils.filterSpace(editText.getText().toString().trim());
                EditTextUtils.phoneNumTextChange(charSequence.toString().trim(), i, i1, editText);
                // In register mode, an unchecked box keeps next disabled and the delete icon
                // hidden, even when a number is present.
                if (!TextUtils.isEmpty(currentPhoneNum) && (checkBox.isChecked() || !isRegister)) {
                    deleteIcon.setVisibility(View.VISIBLE);
                    setNextEnable(nextFab);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                    setNextDisable(nextFab);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires onTextChanged, which takes the empty-number branch to
                // hide this icon and disable next.
                editText.setText("");
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The checkbox is visible only in register mode. Unchecking always disables next,
                // and checking enables it only if a number is already entered.
                if (!TextUtils.isEmpty(currentPhoneNum) && checked) {
                    setNextEnable(nextFab);
                } else {
                    setNextDisable(nextFab);
                }
            }
        });
    }

    @Override
    public String moduleTag() {
        return "account";
    }

    /**
     * Hides the keyboard, then opens a picker preselected with the last confirmed country. On
     * confirm, the area text shows only the part before the first space: picking "Foo Bar"
     * displays "Foo", while selectCountry keeps "Foo Bar" for the next opening. isChina becomes
     * true only when that displayed text equals the account_china string.
     */
    public void toggleCountryPicker(TextView textView) {
        SoftKeyBoardUtil.hideSoftKeyboard(this, textView);
        String value = selectCountry;
        OnePickerPopWindow window = new OnePickerPopWindow(this);
        window.setDatasource(getPresenter().getCountryInfoList());
        window.setOnPickerDismiss(new OnePickerPopWindow.onPickerDismiss() {
            @Override
            public void onOkDismiss(String country) {
                textView.setText(country.split(" ")[0]);
                selectCountry = country;
                isChina = getString(R.string.account_china).equals(textView.getText());
            }

        });
        window.showWithValue(value);
    }
}
