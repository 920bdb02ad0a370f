/*
 * Collects a Wi-Fi SSID and password for device pairing and passes them to the "/binder/qr" route.
 * initVariables reads the "wifiReconnect" and "wifiHotspot" extras into two flags, then
 * initWifiInfo prefills the fields from the phone's current connection and from a password cached
 * in shared preferences under "qualerixWifi:" plus the SSID. The flags decide whether the SSID can
 * be edited and whether the network list icon stays visible. Picking a network through
 * "/binder/list" comes back via onActivityResult, and a global layout listener scrolls the content
 * so the action button stays above the soft keyboard.
 */
package com.qualerix.glass.mobileapp.binderdevice.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.appbase.util.SoftKeyBoardUtil;
import com.qualerix.glass.mobileapp.appbase.widget.IconTextView;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.glass.mobileapp.appbase.widget.dialog.MessageDialog;
import com.qualerix.glass.mobileapp.binderdevice.R;
import com.qualerix.glass.mobileapp.binderdevice.presenter.WifiSettingPresenter;
import com.qualerix.glass.mobileapp.lib.base.storage.DefaultSPHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.glass.mobileapp.lib.base.util.NoDoubleClickUtils;
import com.qualerix.mobile.lib.base.util.SizeUtils;
import com.qualerix.glass.mobileapp.lib.base.wifi.WifiEngine;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;

import java.util.List;

/**
 * wifi设置页面view层
 *
 */
@Route(path = "/binder/index")
public class WifiSettingsActivity extends QualerixActivity<WifiSettingPresenter> {

    /**
     * 选择WIFI列表页面的请求码
     */
    public static final int REQUEST_CODE                = 100;

    /**
     * Wifi 密码缓存标签
     */
    private static final String KEY_WIFI_INFO           = "qualerixWifi:";

    /**
     * 当前连接的 WIFI
     */
    private WifiBean wifiInfo;

    /**
     * Its icon text is swapped between the open and closed eye strings by onWifiPasswordIconClick
     * to match whether the password is shown.
     */
    private IconTextView wifiPasswordIcon;

    private TextInputEditText wifiSSIDEdit;
    private  TextInputEditText wifiPasswordEdit;

    private TitleBar titleBar;

    private Button wifiActionBtn;

    private TextView wifiActivityTitle;
    private TextView wifiActivitySubtitle;
    private TextView wifiActivityNameTip;
    private TextView wifiActivityPasswordTip;

    private View wifiListIcon;

    /**
     * Underline views under the two fields: set to the black text color while their field has
     * focus and to the unclickable gray otherwise.
     */
    private View ssidLine;
    private View pswLine;

    /** 重新连接网络flag，非重连模式，重连模式下为true */
    private boolean isReconnect = false;
    /** 使用手机热点flag，非热点模式，热点模式下为true */
    private boolean isUseHotspot = false;

    private RelativeLayout rootView;

    private ScrollView contentLayer;

    /**
     * Read once in initVariables; autoScrollView treats a hidden window area taller than a third
     * of this as the soft keyboard being open.
     */
    private int screenHeight;
    /** 已滚动位置 */
    private int scrollToPosition = 0;

    private String deviceType;

    @Override
    protected int getLayoutId() {
        return R.layout.binder_activity_wifi_settings;
    }

    @Override
    protected WifiSettingPresenter initPresenter() {
        return new WifiSettingPresenter(this);
    }

    @Override
    protected void initView() {
        rootView = findViewById(R.id.binder_root_view);
        contentLayer = findViewById(R.id.binder_wifi_content_layer);

        titleBar = findViewById(R.id.binder_titleBar);
        wifiSSIDEdit = findViewById(R.id.binder_wifi_SSID_edit);
        wifiListIcon = findViewById(R.id.binder_wifi_list_icon);

        ssidLine = findViewById(R.id.binder_wifi_ssid_line);
        wifiPasswordEdit = findViewById(R.id.binder_wifi_password_edit);
        wifiPasswordIcon = findViewById(R.id.binder_wifi_password_icon);

        wifiActionBtn = findViewById(R.id.binder_wifi_action_btn);
        // Only the label is set here; whether the button is clickable is decided after the fields
        // are prefilled in initWifiInfo.
        wifiActionBtn.setText(getString(R.string.binder_wifi_create_qr));

        wifiActivityTitle = findViewById(R.id.binder_wifi_title);
        wifiActivitySubtitle = findViewById(R.id.binder_wifi_subtitle);
        wifiActivityNameTip = findViewById(R.id.binder_wifi_SSID_txt);
        wifiActivityPasswordTip = findViewById(R.id.binder_wifi_password_txt);

        pswLine = findViewById(R.id.binder_wifi_psw_line);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        screenHeight = SizeUtils.getHeight();
        // The starting intent must carry extras. "wifiReconnect" wins: when it is true,
        // "wifiHotspot" is never read, so isUseHotspot stays false.
        if (getIntent().getExtras().getBoolean("wifiReconnect")) {
            isReconnect = true;
            wifiActivityTitle.setText(R.string.binder_wifi_connect_wifi);
        } else {
            if (getIntent().getExtras().getBoolean("wifiHotspot")) {
                isUseHotspot = true;
            }
            wifiActivityTitle.setText(R.string.binder_wifi_add_device);
        }
        // initWifiInfo reads the views found in initView and the two flags set just above, so it
        // must run after both.
        initWifiInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initListeners() {
        wifiSSIDEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d("wifiSSIDEdit focus = "  + hasFocus);
                ssidLine.setBackgroundColor(
                        hasFocus ? ContextCompat.getColor(WifiSettingsActivity.this, R.color.common_text_black_color)
                                : ContextCompat.getColor(WifiSettingsActivity.this, R.color.common_btn_unclickable));
            }
        });
        wifiPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d("wifiPasswordEdit focus = "  + hasFocus);
                if (pswLine == null){
                    Logger.d("wifiPasswordEdit onFocusChange pswLine is null do nothing");
                    return;
                }
                pswLine.setBackgroundColor(
                        hasFocus ? ContextCompat.getColor(WifiSettingsActivity.this, R.color.common_text_black_color)
                                : ContextCompat.getColor(WifiSettingsActivity.this, R.color.common_btn_unclickable));
            }
        });
        wifiSSIDEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the SSID decides whether the button can be pressed; an empty password is
                // handled later by a confirmation dialog in onActionBtnClicked.
                if (s.length() == 0) {
                    wifiActionBtn.setBackground(getCompatDrawable(R.drawable.common_bg_bottom_btn_unclickable));
                    wifiActionBtn.setClickable(false);
                } else {
                    wifiActionBtn.setBackground(getCompatDrawable(R.drawable.common_bg_bottom_btn_clickable_selector));
                    wifiActionBtn.setClickable(true);
                    wifiActionBtn.setEnabled(true);
                }
            }
        });

        wifiListIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a second tap that NoDoubleClickUtils reports as too quick, so the list
                // page is not opened twice.
                if(NoDoubleClickUtils.isFastDoubleClick()){
                    Logger.i("wifiListIcon double click do nothing");
                    return;
                }

                SoftKeyBoardUtil.hideSoftKeyboard(getApplicationContext(), wifiActionBtn);
                // The chosen network comes back in onActivityResult, matched by REQUEST_CODE.
                Router("/binder/list").navigation(WifiSettingsActivity.this,REQUEST_CODE);
            }
        });

        // 监听键盘弹出，滚动内容区域，保证按钮可见
        autoScrollView(rootView, wifiActionBtn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or another request code leaves both fields as they are.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            String selectWifiSSID = data.getStringExtra("wifiSSID");
            wifiSSIDEdit.setText(selectWifiSSID);
            // Falls back to the empty default when no password was cached for the chosen SSID.
            String pwd = getWifiPwBySSID(selectWifiSSID);
            // Focus moves to the password field next, so the SSID underline is reset to gray here.
            ssidLine.setBackgroundColor(getCompatColor(com.qualerix.glass.mobileapp.binderdevice.R.color.common_btn_unclickable));
            wifiPasswordEdit.setFocusable(true);
            wifiPasswordEdit.setFocusableInTouchMode(true);
            wifiPasswordEdit.requestFocus();
            // The text is set before setSelection so the cursor index lies inside the new text; a
            // cached 8-character password puts the cursor at 8.
            wifiPasswordEdit.setText(pwd);
            wifiPasswordEdit.setSelection(pwd.length());
            SoftKeyBoardUtil.showSoftKeyboard(getApplicationContext(),wifiPasswordEdit);

        }
    }

    /**
     * For example, SSID "Home" is looked up under the key "qualerixWifi:Home".
     */
    public String getWifiPwBySSID(String ssid) {
        return getString(KEY_WIFI_INFO + ssid,"");
    }

    public String getString(String key, String defaultValue) {
        return DefaultSPHelper.getInstance().getString(key,defaultValue);
    }

    /**
     * Returns false without writing when the SSID is empty; otherwise returns the result of the
     * preference write. An empty password is still stored.
     */
    public boolean save(WifiBean wifi) {
        if (TextUtils.isEmpty(wifi.getSsid())) {
            return false;
        }
        return DefaultSPHelper.getInstance().put(KEY_WIFI_INFO + wifi.getSsid(),wifi.getPwd());
    }
    /**
     * 初始化控件数据
     * <p>获取当前连接的WIFI,设置默认选中</p>
     * <p>缓存取对应密码，设置默认激活，密码输入框状态</p>
     * <p>设置相关控件默认状态</p>
     *
     */
    private void initWifiInfo() {
        Logger.i("getPhoneWifiInfo is called");
        // Removes the default edit-text background; the separate underline views show focus
        // instead.
        wifiSSIDEdit.setBackground(null);
        wifiPasswordEdit.setBackground(null);
        wifiInfo = WifiEngine.getInstance().getConnectWifiInfo();
        wifiPasswordEdit.setEnabled(true);
        // The list icon is shown only when a scan returns networks; the branches below may hide it
        // again.
        if(CollectionUtils.isNotEmpty(getPhoneWifiList())) {
            wifiListIcon.setVisibility(View.VISIBLE);
        }
        //如果能获取到wifi，则wifi网络已连接
        if (wifiInfo != null) {
            String realSSID = wifiInfo.getSsid();
            String psw = getWifiPwBySSID(realSSID);
            wifiPasswordEdit.setText(psw);
            wifiSSIDEdit.setText(realSSID);
            // With a connected network: a normal add locks the SSID in gray and hides the list
            // icon, a hotspot add keeps the SSID editable but hides the icon, and a reconnect
            // keeps both and shows a pairing warning.
            if (!TextUtils.isEmpty(realSSID)) {
                wifiPasswordEdit.setFocusable(true);
                wifiPasswordEdit.setFocusableInTouchMode(true);
                wifiPasswordEdit.requestFocus();
                wifiPasswordEdit.setSelection(wifiPasswordEdit.getText().length());
                if (!isReconnect) {  // 非重新配网，默认当前连接的WIFI，非热点模式下不支持修改
                    if(!isUseHotspot) {
                        wifiSSIDEdit.setEnabled(false);
                        wifiSSIDEdit.setTextColor(getCompatColor(R.color.common_gray_text));
                    }
                    wifiListIcon.setVisibility(View.INVISIBLE);
                } else { // 重新配网，支持切换和修改
                    wifiActivitySubtitle.setText(R.string.common_warning_wifi_pairing);
                }
                pswLine.setBackgroundColor(getCompatColor(R.color.common_text_black_color));
                ssidLine.setBackgroundColor(getCompatColor(R.color.common_btn_unclickable));
            }
            // The frequency of the connected network is looked up and stored on wifiInfo, then
            // logged.
            wifiInfo.setFrequency(getTargetWifiFrequency(wifiInfo));
            Logger.i("Get the saved Wifi info - SSID: ", realSSID, " frequency=" + wifiInfo.getFrequency());
        } else if(isUseHotspot){
            wifiListIcon.setVisibility(View.INVISIBLE);
            wifiActivitySubtitle.setText(R.string.common_warning_need_open_hotspot);
            wifiSSIDEdit.setHint(R.string.binder_wifi_setting_hotspot_name_hint);
            wifiPasswordEdit.setHint(R.string.binder_wifi_setting_hotspot_password_hint);
            wifiActivityNameTip.setText(R.string.binder_wifi_setting_hotspot_name_txt);
            wifiActivityPasswordTip.setText(R.string.binder_wifi_setting_hotspot_password_txt);
        }
        // Sets the button state straight from the prefilled SSID rather than relying on the SSID
        // text watcher.
        if(TextUtils.isEmpty(wifiSSIDEdit.getText())) {
            wifiActionBtn.setBackground(getCompatDrawable(R.drawable.common_bg_bottom_btn_unclickable));
            wifiActionBtn.setClickable(false);
        } else {
            wifiActionBtn.setBackground(getCompatDrawable(R.drawable.common_bg_bottom_btn_clickable_selector));
            wifiActionBtn.setClickable(true);
        }

    }

    /**
     * 获取可用的wifi列表
     */
    private List<WifiBean> getPhoneWifiList() {
        // The result is used here only to check whether any network was found.
        return WifiEngine.getInstance().startScanAllWifi();
    }

    public int getTargetWifiFrequency(WifiBean wifi) {
        return WifiEngine.getInstance().getTargetWifiFrequency(wifi);
    }

    /**
     *  密码输入框显示/隐藏
     */
    public void onWifiPasswordIconClick(View view) {
        // Uses the current transformation method to choose: masked text switches to a
        // visible-password input type with the open eye icon, anything else goes back to the
        // masked type. Changing the input type can move the cursor, so it is put back at the end
        // afterwards.
        TransformationMethod method = wifiPasswordEdit.getTransformationMethod();
        if (PasswordTransformationMethod.getInstance().equals(method)) {
            wifiPasswordIcon.setText(R.string.icon_psw_eye);
            wifiPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            wifiPasswordIcon.setText(R.string.icon_psw_eye_close);
            wifiPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        Editable pwd = wifiPasswordEdit.getText();
        if (!TextUtils.isEmpty(pwd)) {
            wifiPasswordEdit.setSelection(pwd.length());
        }
        wifiPasswordEdit.setSelection(wifiPasswordEdit.getText().toString().length());
    }

    /**
     * 生成二维码
     */
    public void onActionBtnClicked(View view) {
        Logger.d("This Button onClicked.");
        String pwd = wifiPasswordEdit.getText().toString();
        // The dialog appears only for a non-empty SSID with an empty password; every other case
        // sends directly.
        if (!TextUtils.isEmpty(wifiSSIDEdit.getText().toString()) && TextUtils.isEmpty(pwd)) {
            showWifiPwdEmptyDialog();
        } else {
            SoftKeyBoardUtil.hideSoftKeyboard(getApplicationContext(), wifiActionBtn);
            sendWifiData();
        }
    }

    private void showWifiPwdEmptyDialog() {

        // Cancel dismisses and returns focus and the keyboard to the password field; the positive
        // button sends with the empty password.
        MessageDialog.Builder builder = new MessageDialog.Builder(WifiSettingsActivity.this);
        builder.setTitle(R.string.binder_wifi_pwd_empty_tips_title)
                .setMessage(getString(R.string.binder_wifi_pwd_empty_tips))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.binder_commom_left_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        wifiPasswordEdit.setFocusableInTouchMode(true);
                        wifiPasswordEdit.setFocusable(true);
                        wifiPasswordEdit.requestFocus();
                        wifiPasswordEdit.setSelection(wifiPasswordEdit.getText().length());
                        SoftKeyBoardUtil.showSoftKeyboard(getApplicationContext(), wifiPasswordEdit);
                    }
                })
                .setPositiveButton(getString(R.string.binder_wifi_pwd_empty_right_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        sendWifiData();
                    }
                });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built here but shown through runOnUiThread.
                builder.create().show();
            }
        });
    }

    private void sendWifiData() {
        // Sends the texts currently in the fields, which may differ from the connected network
        // read in initWifiInfo.
        String ssid = wifiSSIDEdit.getText().toString();
        String pwd = wifiPasswordEdit.getText().toString();
        String bssid = "";
        if (wifiInfo != null) {
            bssid = wifiInfo.getBssid();
        }
        // The BSSID belongs to the connected network, so it is cleared when the typed SSID
        // differs: connected to "Home" but typed "Office" sends no BSSID.
        if (wifiInfo != null && !ssid.equals(wifiInfo.getSsid())) {
            Logger.e("ssid has change so BSSID=null");
            bssid = "";
        }
        Logger.d("Wifi info - SSID: ", ssid, " ;BSSID: ", bssid);
        // The password is cached under "qualerixWifi:" plus the SSID before leaving this page, so the
        // next visit prefills it. A later save for the same SSID overwrites it.
        save(new WifiBean(ssid,pwd));

        // The reconnect flag travels as the string "reconnect", or as an empty string outside
        // reconnect mode.
        Router("/binder/qr").withString("wifiReconnect", isReconnect? "reconnect":"")
                .withString("wifiSSID", ssid)
                .withString("wifiBSSID", bssid)
                .withString("wifiPassword", pwd)
                .navigation();
    }

    /**
     * 键盘弹出时滚动内容区域，使目标view完全显示
     * @param root 监听的父类view
     * @param scrollToView 滚动到的目标view
     */
    private void autoScrollView(final View root, final View scrollToView){
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 1、获取root在窗体的可视区域
                Rect r = new Rect();
                // r.bottom is the lowest visible pixel of the window; anything below it is
                // covered, usually by the keyboard.
                root.getWindowVisibleDisplayFrame(r);
                //2.获取root在窗体的不可视区域高度
                // 3、计算root和屏幕的高度差，可以理解成键盘的高度, 大于屏幕高度的三分之一，认为是键盘弹出
                int rootInvisibleHeight = root.getRootView().getHeight()-r.bottom;
                Logger.d("rootInvisibleHeight = " + rootInvisibleHeight);
                // For example, with screenHeight 1920 the threshold is 640, so a covered height of
                // 800 counts as the keyboard being open.
                if (rootInvisibleHeight > screenHeight/3) {
                    // 已经滚过，滚动距离不变
                    if (scrollToPosition > 0) {
                        return;
                    }
                    // 4、如果软键盘弹出，计算scrollToView在当前窗体中的位置
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);
                    // Distance by which the button bottom plus an 18dp margin sits below the
                    // visible area. Button top 1400, height 100, margin 54 px and r.bottom 1100
                    // give 454.
                    int scrollHeight = (location[1] + scrollToView.getHeight() + SizeUtils.dp2px(18.0F)) - r.bottom;
                    Logger.d("scrollHeight = " + scrollHeight + ", scrollToPosition = " + scrollToPosition);
                    // A negative distance, meaning the button is already visible, is clamped to 0
                    // so no scroll happens.
                    scrollToPosition = Math.max(0, scrollToPosition + scrollHeight);
                } else {
                    Logger.d("键盘隐藏");
                    // Resetting to 0 lets the next keyboard opening compute a fresh offset.
                    scrollToPosition = 0;

                }
                Logger.d("scrollToPosition = " + scrollToPosition);
                // scrollTo is absolute, so applying the same value on every layout pass does not
                // add up.
                contentLayer.scrollTo(0, scrollToPosition);
            }
        });
    }

    @Override
    public String moduleTag() {
        return "device";
    }
}
