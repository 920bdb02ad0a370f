/*
 * Login screen built on a shared two-field layout: the top field takes a phone number and the
 * bottom field a numeric password, and the login button is enabled only while both hold text.
 * Every login attempt goes through afterLoginClick, which shows a loading dialog and passes the
 * cleaned number and the password to the presenter. That call is made by the button, by the retry
 * in the failed-devices dialog, and by onActivityResult after the slider check screen returns
 * RESULT_OK. A global layout listener scrolls the form up while the soft keyboard covers more than
 * a third of the screen and hides the agreement text during that time.
 */
package com.qualerix.glass.mobileapp.account.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qualerix.glass.mobileapp.account.R;
import com.qualerix.glass.mobileapp.account.presenter.LoginPresenter;
import com.qualerix.glass.mobileapp.appbase.util.EditTextUtils;
import com.qualerix.glass.mobileapp.appbase.widget.IconTextView;
import com.qualerix.glass.mobileapp.appbase.widget.MultiEditText;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.glass.mobileapp.lib.base.storage.DefaultSPHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SizeUtils;

@Route(path = "/account/login")
public class LoginActivity extends AccountBaseActivity<LoginPresenter> {
    /**
     * Request code for both ways of opening the slider check screen; onActivityResult matches it
     * before repeating the login.
     */
    private static final int LOGIN_CHECK_REQUEST_CODE = 1000;

    private TitleBar titleBar;
    private IconTextView tipsTv;
    private MultiEditText topEdit,bottomEdit;
    private Button nextBt;
    private TextView agreementTxt,mTopTitleTv,mBottomTitleTv;
    private TextView registerTv;
    private TextView forgetPwd;
    private RelativeLayout rootView;
    private ScrollView scrollView;
    private LinearLayout edit_layer;
    private int screenHeight;//屏幕高度
    private int keyHeight; //软件盘弹起后所占高度阀值
    /**
     * Pixel offset the scroll view is moved to; set and reset only by the layout listener in
     * autoScrollView, and 0 while the keyboard is hidden.
     */
    private int scrollToPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_couple_input;
    }

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.account_activity_common_titlebar);
        tipsTv = (IconTextView) findViewById(R.id.account_activity_common_title);
        topEdit = (MultiEditText) findViewById(R.id.account_activity_common_top_edit);
        bottomEdit = (MultiEditText) findViewById(R.id.account_activity_common_bottom_edit);
        nextBt = (Button) findViewById(R.id.account_activity_login_btn);
        rootView = (RelativeLayout) findViewById(R.id.account_activity_rootView);
        edit_layer = (LinearLayout) findViewById(R.id.account_activity_couple_common_edit_layer);
        scrollView = (ScrollView) findViewById(R.id.account_activity_common_sv);
        agreementTxt = (TextView) findViewById(R.id.account_activity_agreement);
        registerTv = (TextView) findViewById(R.id.account_activity_register_tv);
        forgetPwd = (TextView) findViewById(R.id.account_activity_forget_pwd);
        mTopTitleTv = (TextView) findViewById(R.id.account_activity_couple_common_top_title);
        mBottomTitleTv = (TextView) findViewById(R.id.account_activity_couple_common_bottom_title);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // The display height in pixels; autoScrollView divides it by 3 to get the keyboard
        // threshold.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        titleBar.setTitle("");
        topEdit.getEditText().setBackground(null);
        bottomEdit.getEditText().setBackground(null);
        // The cast requires bottomEdit's parent in the layout to be a LinearLayout; otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams nextMargin = (LinearLayout.LayoutParams) bottomEdit.getLayoutParams();
        nextMargin.setMargins(0, SizeUtils.dp2px(30),0,0);
        bottomEdit.setLayoutParams(nextMargin);
        mTopTitleTv.setVisibility(View.GONE);
        mBottomTitleTv.setVisibility(View.GONE);

        initLoginView();
        setRegisterContent();

        // Only the presence of the extra is checked, so any value, even false, shows the dialog;
        // the OK button has a null listener and just dismisses it.
        boolean isSessionInvalid = getIntent().hasExtra("sessionInvalid");
        if (isSessionInvalid) {
            makeAlertDialog().setMessage(R.string.account_session_invalid)
                    .setPositiveButton(R.string.common_btn_ok, null)
                    .create()
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initListeners() {
        // The flag marks the top field, so phone-number formatting runs only for changes to that
        // field.
        topEdit.getEditText().addTextChangedListener(new MyTextWatcher(true));
        bottomEdit.getEditText().addTextChangedListener(new MyTextWatcher(false));
        // Forgotten password and register both open the same phone-number screen, and
        // key_router_from tells it which route to continue to afterwards.
        forgetPwd.setOnClickListener(view->Router("/account/edit_phone_num").withString("key_router_from",
                "/account/reset_pwd").navigation());

        titleBar.setLeftOnClickListener(view->finish());

        nextBt.setOnClickListener(view->{
            Logger.d("Login Btn id onClicked.");
            afterLoginClick();
        });

        registerTv.setOnClickListener(view->Router("/account/edit_phone_num").withString("key_router_from",
                "/account/register").navigation());

        tipsTv.setOnClickListener(view->{
                // The result returns through onActivityResult under LOGIN_CHECK_REQUEST_CODE.
                Router("/account/login_check").navigation(this, LOGIN_CHECK_REQUEST_CODE);
        });

        // nextBt is the scroll target, so the login button stays above the keyboard.
        autoScrollView(rootView,nextBt);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void afterLoginClick() {
        // Only the number is trimmed and has spaces filtered out; the password is sent exactly as
        // typed, including any spaces.
        String phoneNum = topEdit.getEditText().getText().toString().trim();
        String pwd = bottomEdit.getEditText().getText().toString();
        String filterspace = EditTextUtils.filterSpace(phoneNum);
        showLoadingDialog(false);
        getPresenter().login(filterspace, pwd);
    }

    private void initLoginView() {
        // A stored user name under "key_user_name" prefills the top field in phone format, with
        // the cursor placed after the last character.
        final String userName = DefaultSPHelper.getInstance().getString("key_user_name");
        topEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        topEdit.setShowClearIcon(true);
        setHintSize(getString(R.string.account_login_top_hint),topEdit);

        // The numeric input type gives the password field a number keyboard.
        bottomEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        bottomEdit.setShowPasswordIcon(true);
        setHintSize(getString(R.string.account_login_bottom_hint),bottomEdit);

        if (!TextUtils.isEmpty(userName)) {
            String name = EditTextUtils.formatPhoneNum(userName);
            topEdit.getEditText().setText(name);
            topEdit.getEditText().setSelection(topEdit.getEditText().getText().length());
        }
        // The button starts disabled; afterwards only the text watcher or setNextEnable() turns it
        // on.
        setNextDisable(nextBt);
    }

    /**
     * The 14 dip size (true means dip units) spans the whole hint, so only the hint shrinks while
     * typed text keeps the field's own size.
     */
    private void setHintSize(String s, MultiEditText editText) {
        SpannableString ss = new SpannableString(s);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14,true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.getEditText().setHint(new SpannedString(ss));
    }

    /**
     * Public wrapper that applies the base-class enabling to this screen's login button.
     */
    public void setNextEnable() {
        setNextEnable(nextBt);
    }

    /**
     * Watches one field; both fields share the same enable rule and differ only in whether phone
     * formatting is applied.
     */
    class MyTextWatcher implements TextWatcher
    {
        private boolean isTop = false;
        public MyTextWatcher(boolean _isTop){
            isTop = _isTop;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is disabled first and re-enabled below only when both fields qualify, so
            // clearing either field turns it off.
            setNextDisable(nextBt);

            // The number is trimmed but the password is not. For example, "  " in the top field
            // keeps the button disabled, while a single space as the password together with a
            // number enables it.
            String mobile = topEdit.getEditText().getText().toString().trim();
            String pwd = bottomEdit.getEditText().getText().toString();
            // The change's start and before values tell phoneNumTextChange where the edit happened
            // in the top field.
            if (isTop)
                EditTextUtils.phoneNumTextChange(s, start, before, topEdit);
            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd))
                setNextEnable(nextBt);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * OK repeats the login with the current field values; Cancel only closes the dialog.
     */
    public void showGetDevicesFailedDialog() {
        makeAlertDialog()
                .setTitle(getString(R.string.account_get_devices_failed_dialog_title))
                .setPositiveButton(getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.d("GetDevicesFailedDialog sure is click ");
                        afterLoginClick();
                    }
                })
                .setNegativeButton(getString(R.string.common_btn_cancel), null)
                .create()
                .show();
    }

    private void setRegisterContent() {
        String value = getString(R.string.account_register_text);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(value);
        int color = getCompatColor(R.color.qualerix_main_color);
        // Only the text from index 6 to the end gets the main colour, and the first six characters
        // keep the default colour; EXCLUSIVE_INCLUSIVE would also colour text appended at the end.
        stringBuilder.setSpan(new ForegroundColorSpan(color), 6, stringBuilder.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        registerTv.setText(stringBuilder);
    }

    /**
     * Opens the same check screen as a tap on the tips text, under the same request code.
     */
    public void routeToDoubleCheckPage() {
        Router("/account/login_check").navigation(this, LOGIN_CHECK_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the check screen repeats the login; a cancelled or backed-out
        // check does nothing.
        if (resultCode == RESULT_OK && requestCode == LOGIN_CHECK_REQUEST_CODE) {
            afterLoginClick();
        }
    }

    @Override
    public String moduleTag() {
        return "account";
    }

    //自动上推界面
    private void autoScrollView(final View root, final View scrollToView){
        // The listener is never removed, so it runs on every layout pass of the root for the
        // activity's lifetime.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取root在窗体的可视区域
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                Logger.d("rootInvisibleHeight = " + rootInvisibleHeight);
                //若不可视区域高度大于1/3屏幕高度，则键盘显示
                if (rootInvisibleHeight > screenHeight / 3) {
                    //获取scrollToView在窗体的坐标
                    if (scrollToPosition > 0) {
                        // Once a positive offset is stored, later passes return here while the
                        // keyboard stays up, so the offset is not added twice. Hiding agreementTxt
                        // triggers such a pass. A zero or negative result leaves it at zero, and
                        // the next pass computes it again.
                        return;
                    }
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);
                    //计算root滚动高度，使scrollToView在可见区域的底部
                    int scrollHeight = (location[1] + scrollToView.getHeight() + SizeUtils.dp2px(18)) - rect.bottom;
                    Logger.d( "scrollHeight = " + scrollHeight +", scrollToPosition = " + scrollToPosition);
                    scrollToPosition += Math.max(0, scrollHeight);
                    agreementTxt.setVisibility(View.GONE);
                } else {
                    Logger.d( "键盘隐藏");
                    // Resetting on hide lets the next keyboard show compute a fresh offset.
                    scrollToPosition = 0;
                    agreementTxt.setVisibility(View.VISIBLE);
                }
                Logger.d( "scrollToPosition = " + scrollToPosition);
                // Hide passes and the pass that computes the offset reach this line; passes that
                // return early keep the current scroll.
                scrollView.scrollTo(0, scrollToPosition);
            }
        });
    }
}
