/*
 * Lets the user set a new password after a phone code check, opened through the
 * "/account/reset_pwd" route with the "newScode" and "phoneNum" extras and closed at once if
 * either is empty. It reuses a shared two-field layout, hides the parts meant for login or
 * register, and makes both fields numeric with a 20-character limit. A text watcher on both fields
 * enables the next button only while both hold text. Clicking the button passes the phone number,
 * the top field's password and the checked code to ResetPwdPresenter.resetPassword, but only if
 * the base class's checkPwd accepts the two entries. A layout listener scrolls the form up while
 * the soft keyboard covers the button.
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
import com.qualerix.glass.mobileapp.account.presenter.ResetPwdPresenter;
import com.qualerix.glass.mobileapp.appbase.widget.IconTextView;
import com.qualerix.glass.mobileapp.appbase.widget.MultiEditText;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SizeUtils;

@Route(path = "/account/reset_pwd")
public class ResetPwdActivity extends AccountBaseActivity<ResetPwdPresenter> {

  /**
   * Scroll offset applied by autoScrollView; non-zero means the form is already scrolled for the
   * current keyboard, and it returns to 0 when the keyboard hides.
   */
  private int scrollToPosition = 0;

  private ScrollView scrollView;
  private TitleBar titleBar;
  private IconTextView tipsTv;
  private MultiEditText topEdit;
  private TextView topTitleTv;
  private MultiEditText bottomEdit;
  private TextView bottomTitleTv;
  private Button nextBt;
  private RelativeLayout rootView;
  private TextView agreementTxt;
  private TextView registerTv;
  private TextView forgetPwd;

  /**
   * Copy of the top field's text, refreshed on every text change in either field, and sent as the
   * new password.
   */
  private String mPwd;
  private String mScode;
  private String mPhoneNum;
  private int screenHeight;//屏幕高度
  private int keyHeight;//键盘高度

  @Override
  protected int getLayoutId() {
    return R.layout.account_activity_couple_input;
  }

  @Override
  protected ResetPwdPresenter initPresenter() {
    return new ResetPwdPresenter(ResetPwdActivity.this);
  }

  @Override
  protected void initView() {
    titleBar = findViewById(R.id.account_activity_common_titlebar);
    tipsTv = findViewById(R.id.account_activity_common_title);
    topTitleTv = findViewById(R.id.account_activity_couple_common_top_title);
    topEdit = findViewById(R.id.account_activity_common_top_edit);
    bottomTitleTv = findViewById(R.id.account_activity_couple_common_bottom_title);
    bottomEdit = findViewById(R.id.account_activity_common_bottom_edit);
    nextBt = findViewById(R.id.account_activity_login_btn);
    rootView = findViewById(R.id.account_activity_rootView);
    scrollView = findViewById(R.id.account_activity_common_sv);

    agreementTxt = findViewById(R.id.account_activity_agreement);
    registerTv = findViewById(R.id.account_activity_register_tv);
    forgetPwd = findViewById(R.id.account_activity_forget_pwd);
  }

  @Override
  protected void initVariables(Bundle savedInstanceState) {
    // autoScrollView compares the hidden part of the window against a third of this height to tell
    // whether the keyboard is open.
    screenHeight = getWindowManager().getDefaultDisplay().getHeight();
    keyHeight = screenHeight / 3;

    topTitleTv.setVisibility(View.GONE);
    bottomTitleTv.setVisibility(View.GONE);

    // bottomEdit 设置 30dp marginTop
    final int margin = SizeUtils.dp2px(30);
    // The cast assumes the field's parent is a LinearLayout; any other parent would throw
    // ClassCastException here.
    LinearLayout.LayoutParams bottomEditLp = (LinearLayout.LayoutParams) bottomEdit.getLayoutParams();
    bottomEditLp.setMargins(0, margin, 0, 0);
    bottomEdit.setLayoutParams(bottomEditLp);

    LinearLayout.LayoutParams nextBtLp = (LinearLayout.LayoutParams) nextBt.getLayoutParams();
    // 50dp above the button and the same 30dp below it.
    nextBtLp.setMargins(0, SizeUtils.dp2px(50), 0, margin);
    nextBt.setLayoutParams(nextBtLp);
    initForgetView();
  }

  @Override
  protected void initListeners() {
    topEdit.getEditText().addTextChangedListener(new MyTextWatcher());
    topEdit.setEyesIconListener(new MultiEditText.EyesIconListener() {
      @Override
      public void eyesChange(boolean isOpen) {
        Logger.d("top EditText isOpen=" + isOpen);
        // While the top field's eye icon is open, the bottom field gets TYPE_NULL; otherwise it is
        // numeric again. The cursor then moves to the end, because changing the input type can
        // reset the selection.
        bottomEdit.setInputType(isOpen ? InputType.TYPE_NULL : InputType.TYPE_CLASS_NUMBER);
        Editable editable = bottomEdit.getEditText().getText();
        if (!TextUtils.isEmpty(editable)) {
          bottomEdit.getEditText().setSelection(editable.toString().length());
        }
      }
    });
    bottomEdit.getEditText().addTextChangedListener(new MyTextWatcher());

    nextBt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The button stays disabled during checkPwd and the request; the shown code only
        // re-enables it on the next text change.
        setNextDisable();
        if (checkPwd(topEdit.getTextString(), bottomEdit.getTextString(), nextBt)) {
          //上传数据
          getPresenter().resetPassword(mPhoneNum, mPwd, mScode);
        }
      }
    });

    autoScrollView(rootView, nextBt);

  }

  private void initForgetView() {
    // These keys match the extras CheckScodeCommonPresenter.routeToNextPage puts on the reset
    // route.
    mScode = getIntent().getStringExtra("newScode");
    mPhoneNum = getIntent().getStringExtra("phoneNum");
    Logger.d("scode=" + mScode + " phoneNum=" + mPhoneNum);
    if (TextUtils.isEmpty(mScode) || TextUtils.isEmpty(mPhoneNum)) {
      Logger.e("scode or phoneNum is null finish");
      // Finishes without a code or phone number, because resetPassword needs both.
      finish();
      return;
    }
    registerTv.setVisibility(View.GONE);
    forgetPwd.setVisibility(View.GONE);
    agreementTxt.setVisibility(View.GONE);

    titleBar.setTitle(getString(R.string.account_reset_tips));
    tipsTv.setText(getString(R.string.account_reset_tips));
    
    bottomEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    bottomEdit.getEditText().setHint(getString(R.string.account_reset_bottom_title));
    // setFilters replaces the whole filter array, so the 20-character cap is the only filter left
    // on the field.
    bottomEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)}); // 最大输入长度
    bottomEdit.getEditText().setTextSize(14);
    topEdit.getEditText().setTextSize(14);

    topEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    topEdit.setShowPasswordIcon(true);
    topTitleTv.setText(getString(R.string.account_reset_top_title));
    topEdit.getEditText().setHint(getString(R.string.account_register_setpwd_edit_top_hint));
    topEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)}); // 最大输入长度
    nextBt.setText(getString(R.string.account_next_btn));
  }

  class MyTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Disables first, then re-enables only if both fields are non-empty, so clearing either
      // field turns the button off.
      setNextDisable();
      String pwd = topEdit.getEditText().getText().toString();
      String compareToName = bottomEdit.getEditText().getText().toString();
      mPwd = pwd;
      if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(compareToName)) {
        setNextEnable();
      }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  }

  public void setNextDisable() {
    setNextDisable(nextBt);
  }

  public void setNextEnable() {
    setNextEnable(nextBt);
  }

  /**
   * 自动滚动rootView
   */
  private void autoScrollView(final View rootLayView, final View scrollTargetView) {
    rootLayView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        Rect rootRect = new Rect();
        rootLayView.getWindowVisibleDisplayFrame(rootRect);//得到可见区域
        // The root view's height minus the bottom of the visible frame gives the height the
        // keyboard covers.
        int rootInvisibleHeight = rootLayView.getRootView().getHeight() - rootRect.bottom;//不可见高度=根视图高度-可见区域底部
        Logger.d("rootInvisibleHeight = " + rootInvisibleHeight);
        // Example: with screenHeight 1920 the threshold is 640, so a covered height of 820 counts
        // as an open keyboard.
        if (rootInvisibleHeight > screenHeight / 3) {//说明键盘已显示
          //当scrollToPosition>0,说明已经滑动过了，不需要在滑了
          if (scrollToPosition > 0) return;
          //scrollToView在窗口中的坐标值
          int[] locate = new int[2];
          scrollTargetView.getLocationInWindow(locate);
          // How far the button's bottom, plus 18dp of space, reaches below the visible area.
          // Example: button top 1000, height 150, 18dp = 54px, visible bottom 1100 gives 1000 +
          // 150 + 54 - 1100 = 104.
          int scrollHeight = locate[1] + scrollTargetView.getHeight() + SizeUtils.dp2px(18f) - rootRect.bottom;
          Logger.d("scrollHeight = " + scrollHeight + ", scrollToPosition = " + scrollToPosition);
          // A negative result is clamped to 0, so scrollToPosition stays 0 and the next layout
          // pass measures again.
          scrollToPosition += Math.max(0, scrollHeight);
        } else {//说明键盘已隐藏
          Logger.d("键盘隐藏");
          scrollToPosition = 0;
        }
        Logger.d("scrollToPosition = " + scrollToPosition);
        // Runs on every layout pass, so hiding the keyboard scrolls the form back to the top.
        scrollView.scrollTo(0, scrollToPosition);
      }
    });
  }

  @Override
  public String moduleTag() {
    return "account";
  }
}
