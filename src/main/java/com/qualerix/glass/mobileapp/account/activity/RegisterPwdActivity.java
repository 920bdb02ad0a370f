/*
 * Password step of registration. It reads the phone number and "newScode" from the intent and
 * finishes at once if either is empty; otherwise it turns the shared two-field layout into a
 * password field and a confirmation field, both numeric and capped at 20 characters. The text
 * watcher copies the top field into mPwd and enables the next button only while both fields hold
 * text. A click disables the button, validates both strings with checkPwd, and on success passes
 * the number, the scode and mPwd to the presenter's registerUser. The keyboard scroll works as on
 * the login screen but leaves the agreement text alone.
 */
package com.qualerix.glass.mobileapp.account.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qualerix.glass.mobileapp.account.R;
import com.qualerix.glass.mobileapp.account.presenter.RegisterPresenter;
import com.qualerix.glass.mobileapp.appbase.widget.IconTextView;
import com.qualerix.glass.mobileapp.appbase.widget.MultiEditText;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SizeUtils;

@Route(path = "/account/register")
public class RegisterPwdActivity extends AccountBaseActivity<RegisterPresenter> {
    private TitleBar titleBar;
    private TextView topTitleTv;
    private TextView bottomTitleTv;
    private IconTextView tipsTv;
    private MultiEditText topEdit,bottomEdit;
    private Button nextBt;
    private TextView agreementTxt;
    private TextView registerTv;
    private TextView forgetPwd;
    private RelativeLayout rootView;
    private ScrollView scrollView;
    /**
     * The phone number and scode come unchanged from the intent extras.
     */
    private String mPhoneNum;
    private String mScode;
    /**
     * Copy of the top field, rewritten on every change in either field; this is the password sent
     * at registration.
     */
    private String mPwd;
    private int screenHeight;//屏幕高度
    private int keyHeight; //软件盘弹起后所占高度阀值
    /**
     * Pixel offset the scroll view is moved to; 0 while the keyboard is hidden.
     */
    private int scrollToPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_couple_input;
    }

    @Override
    protected RegisterPresenter initPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.account_activity_common_titlebar);
        tipsTv = (IconTextView) findViewById(R.id.account_activity_common_title);
        topTitleTv = (TextView) findViewById(R.id.account_activity_couple_common_top_title);
        topEdit = (MultiEditText) findViewById(R.id.account_activity_common_top_edit);
        bottomTitleTv = (TextView) findViewById(R.id.account_activity_couple_common_bottom_title);
        bottomEdit = (MultiEditText) findViewById(R.id.account_activity_common_bottom_edit);
        nextBt = (Button) findViewById(R.id.account_activity_login_btn);
        rootView = (RelativeLayout) findViewById(R.id.account_activity_rootView);
        scrollView = (ScrollView) findViewById(R.id.account_activity_common_sv);
        agreementTxt = (TextView) findViewById(R.id.account_activity_agreement);
        registerTv = (TextView) findViewById(R.id.account_activity_register_tv);
        forgetPwd = (TextView) findViewById(R.id.account_activity_forget_pwd);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        topTitleTv.setVisibility(View.GONE);
        bottomTitleTv.setVisibility(View.GONE);
        // The same 30dp bottom margin is applied to the confirmation field and to the button.
        int buttomMargin = SizeUtils.dp2px(30);
        LinearLayout.LayoutParams inputMargin = (LinearLayout.LayoutParams) bottomEdit.getLayoutParams();
        inputMargin.setMargins(0, SizeUtils.dp2px(30), 0, buttomMargin);

        bottomEdit.setLayoutParams(inputMargin);
        LinearLayout.LayoutParams nextMargin = (LinearLayout.LayoutParams) nextBt.getLayoutParams();
        nextMargin.setMargins(0, SizeUtils.dp2px(50),0,buttomMargin);
        nextBt.setLayoutParams(nextMargin);
        initRegisterView();
    }

    @Override
    protected void initListeners() {
        topEdit.getEditText().addTextChangedListener(new MyTextWatcher());
        // The eye icon on the password field also switches the confirmation field: open sets
        // TYPE_NULL and closed sets TYPE_CLASS_NUMBER, and any existing text keeps its cursor at
        // the end.
        topEdit.setEyesIconListener(new MultiEditText.EyesIconListener() {
            @Override
            public void eyesChange(boolean isOpen) {
                Logger.d("top EditText isOpen=" + isOpen);
                bottomEdit.setInputType(isOpen ? InputType.TYPE_NULL : InputType.TYPE_CLASS_NUMBER);
                Editable pwd = bottomEdit.getEditText().getText();
                if (!TextUtils.isEmpty(pwd))
                    bottomEdit.getEditText().setSelection(pwd.toString().length());
            }
        });
        bottomEdit.getEditText().addTextChangedListener(new MyTextWatcher());
        nextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before validation; checkPwd also receives nextBt.
                setNextDisable();
                if (checkPwd(topEdit.getTextString(), bottomEdit.getTextString(), nextBt)) {
                    // mPwd equals the current top field text, because the watcher updates it on
                    // every edit.
                    getPresenter().registerUser(mPhoneNum,mScode,mPwd);
                }
            }
        });

        // nextBt is the scroll target, so the button stays above the keyboard.
        autoScrollView(rootView,nextBt);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String moduleTag() {
        return "account";
    }

    private void initRegisterView() {
        mScode = getIntent().getStringExtra("newScode");
        mPhoneNum = getIntent().getStringExtra("phoneNum");
        Logger.d("scode isEmpty=" + TextUtils.isEmpty(mScode) + " phoneNum=" + mPhoneNum);
        // Either value missing ends the screen, and the return skips all view setup.
        if (TextUtils.isEmpty(mScode) || TextUtils.isEmpty(mPhoneNum)) {
            Logger.e("scode or phoneNum is null finish");
            finish();
            return;
        }
        titleBar.setTitle("");
        // Links used only by the login screen are hidden here.
        registerTv.setVisibility(View.GONE);
        forgetPwd.setVisibility(View.GONE);
        agreementTxt.setVisibility(View.GONE);

        tipsTv.setText(getString(R.string.account_register_setpwd_tips));
        topEdit.getEditText().setTextSize(14);
        topTitleTv.setText(getString(R.string.account_reset_top_title));
        topEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        topEdit.getEditText().setHint(getString(R.string.account_register_setpwd_edit_top_hint));
        topEdit.setShowPasswordIcon(true);
        // setFilters replaces any filters already on the field, leaving only the 20-character cap.
        topEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        bottomEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        bottomTitleTv.setText(getString(R.string.account_reset_bottom_title));
        bottomEdit.getEditText().setHint(getString(R.string.account_reset_bottom_title));
        bottomEdit.getEditText().setTextSize(14);
        bottomEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        nextBt.setText(getString(R.string.account_next_btn));
    }

    /**
     * Wrapper around the base-class method; the watcher and the click handler both call it.
     */
    public void setNextDisable() {
        setNextDisable(nextBt);
    }

    public void setNextEnable() {
        setNextEnable(nextBt);
    }

    /**
     * One watcher class serves both fields because both apply the same enable rule.
     */
    class MyTextWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setNextDisable();

            String pwd = topEdit.getEditText().getText().toString();
            String conPwd = bottomEdit.getEditText().getText().toString();
            // mPwd follows the top field even while the button stays disabled.
            mPwd = pwd;
            // Example: "123" on top and an empty confirmation keep the button disabled; typing "1"
            // below enables it, and checkPwd later judges whether the two match.
            if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(conPwd))
                setNextEnable();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    //自动上推界面
    private void autoScrollView(final View root, final View scrollToView){
        // The listener is never removed and runs on every layout pass of the root.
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
                    if (scrollToPosition > 0)
                        return;
                    // Reached only while no positive offset is stored, so the offset is added once
                    // per keyboard show. A zero or negative result leaves it at zero, and the next
                    // pass computes it again.
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);
                    //计算root滚动高度，使scrollToView在可见区域的底部
                    int scrollHeight = (location[1] + scrollToView.getHeight() + SizeUtils.dp2px(18)) - rect.bottom;
                    Logger.d("scrollHeight = " + scrollHeight +", scrollToPosition = " + scrollToPosition);
                    scrollToPosition += Math.max(0, scrollHeight);
                } else {
                    //键盘隐藏
                    Logger.d("键盘隐藏");
                    // Resetting on hide lets the next keyboard show compute a fresh offset.
                    scrollToPosition = 0;
                }
                Logger.d("scrollToPosition = " + scrollToPosition);
                // Passes that returned early above do not reach this line, so they keep the
                // current scroll.
                scrollView.scrollTo(0, scrollToPosition);
            }
        });
    }
}
