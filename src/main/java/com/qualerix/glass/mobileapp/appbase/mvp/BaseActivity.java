/*
 * Screens extend this AppCompatActivity subclass, and each one names its module through
 * moduleTag(). The status view is built by initStatusView from mRootView, so subclasses must
 * assign mRootView before the first show call or initRootView(). Every show and hide wrapper runs
 * on the UI thread. The show methods create the view when it is missing, while the hide methods
 * only log a warning. onDestroy releases the view. All loading-dialog overloads funnel into one
 * three-argument method, which defaults to a delay of 0, not cancelable and an empty message.
 * setSystemStatusBar adjusts status bar fitting, translucency and icon colour by API level and ROM
 * type, except for the boot module.
 */
package com.qualerix.glass.mobileapp.appbase.mvp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qualerix.glass.mobileapp.appbase.widget.dialog.MessageDialog;
import com.qualerix.glass.mobileapp.appbase.widget.toast.CenterToast;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SystemUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Base for app screens. It logs lifecycle steps, builds a QualerixStatusView over mRootView on demand
 * for the loading, error and offline states, and wraps toasts and routing. Subclasses must supply
 * moduleTag().
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * These are the values a subclass returns from moduleTag(); only MODULE_BOOT changes behaviour
     * here, by skipping setSystemStatusBar.
     */
    public static final String MODULE_BOOT = "boot";
    public static final String MODULE_ACCOUNT = "account";
    public static final String MODULE_HOME = "home";
    public static final String MODULE_DEVICE = "device";
    public static final String MODULE_REMOTE_ASSIST = "remote_assist";
    public static final String MODULE_FILE_MANAGER = "filemanager";
    public static final String MODULE_SETTINGS = "settings";
    public static final String MODULE_FACEID = "faceid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle step logs the concrete subclass name, so the logs show which screen
        // moved.
        Logger.d(getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        // isCheckUpdate() defaults to true, but a positive result only writes a log line here.
        if (isCheckUpdate()) {
            // TODO: 版本检查 Dialog
            Logger.d(getClass().getSimpleName() + " ,Start to checkUpdate.");
        }
    }

    /**
     * Builds the status view eagerly; call it after mRootView is assigned, because the builder
     * reads that field.
     */
    protected void initRootView() {
        initStatusView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d(getClass().getSimpleName());
        super.onNewIntent(intent);
        // Without this, getIntent() would keep returning the intent that first started the
        // activity.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        Logger.d(getClass().getSimpleName());
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Logger.d(getClass().getSimpleName());
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Logger.d(getClass().getSimpleName());
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.d(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    protected void onStop() {
        Logger.d(getClass().getSimpleName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.d(getClass().getSimpleName());
        super.onDestroy();
        // The view exists only if a show call or initRootView created it, hence the check; it is
        // nulled after release.
        if (!isStatusViewNull()) {
            mStatusView.release();
            mStatusView = null;
        }
    }

    public void showLoadingView() {
        // runOnUiThread runs the code at once on the UI thread and posts it from any other thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStatusViewNull()) { // TODO: 完善入口检查
                    initStatusView();
                }
                mStatusView.showLoadingView();
            }
        });
    }

    public void hideLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding with no status view has nothing to hide, so it only warns.
                if (isStatusViewNull()) {
                    Logger.w(getClass().getSimpleName() + " ,The status view is empty.");
                } else {
                    mStatusView.hideLoadingView();
                }
            }
        });
    }

    public void showErrorView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStatusViewNull()) {
                    initStatusView();
                }
                mStatusView.showErrorView();
            }
        });
    }

    public void hideErrorView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStatusViewNull()) {
                    Logger.w(getClass().getSimpleName() + " ,The status view is empty.");
                } else {
                    mStatusView.hideErrorView();
                }
            }
        });
    }

    /**
     * 点击错误页面
     *
     * @param listener
     */
    public void setOnErrorViewClick(View.OnClickListener listener) {
        // Unlike the show methods, this neither posts to the UI thread nor creates the view, so
        // the listener is dropped with a warning if no status view exists yet.
        if (isStatusViewNull()) {
            Logger.w(getClass().getSimpleName() + " ,The status view is empty.");
        } else {
            mStatusView.setOnErrorViewClick(listener);
        }
    }

    /**
     * 显示设备离线异常视图
     */
    public void showDeviceOfflineView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStatusViewNull()) {
                    initStatusView();
                }
                mStatusView.showDeviceOfflineView();
            }
        });
    }

    public void hideDeviceOfflineView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStatusViewNull()) {
                    Logger.w(getClass().getSimpleName() + " ,The status view is empty.");
                } else {
                    mStatusView.hideDeviceOfflineView();
                }
            }
        });
    }

    public void showLoadingDialog() {
        // The defaults are a delay of 0 and not cancelable; the message is "" when none is given.
        showLoadingDialog(0, false);
    }

    public void showLoadingDialog(boolean isCancelable) {
        showLoadingDialog(0, isCancelable);
    }

    public void showLoadingDialog(boolean isCancelable, String msg) {
        showLoadingDialog(0, isCancelable, msg);
    }

    public void showLoadingDialog(boolean isCancelable, int msgResId) {
        showLoadingDialog(0, isCancelable, getString(msgResId));
    }

    public void showLoadingDialog(final long menDelay, final boolean isCancelable) {
        showLoadingDialog(menDelay, isCancelable, "");
    }

    public void showLoadingDialog(final long menDelay, final boolean isCancelable, int msgResId) {
        showLoadingDialog(menDelay, isCancelable, getString(msgResId));
    }

    public void showLoadingDialog(final long menDelay, final boolean isCancelable, final
    String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStatusViewNull()) { // TODO: 完善入口检查
                    initStatusView();
                }
                // menDelay and the message pass through unchanged; how they are used is up to the
                // status view.
                mStatusView.showLoadingDialog(menDelay, isCancelable, msg);
            }
        });
    }

    public void hideLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStatusViewNull()) {
                    Logger.w(getClass().getSimpleName() + " ,The status view is empty.");
                } else {
                    mStatusView.hideLoadingDialog();
                }
            }
        });
    }

    private boolean isStatusViewNull() {
        return mStatusView == null;
    }

    private void initStatusView() {
        Logger.w(getClass().getSimpleName() + " ,The status view is initializing.");
        // The builder gets this activity, the current mRootView and the subclass's
        // ignoreStatusViewBg() choice.
        mStatusView = QualerixStatusView.newBuilder().with(this)
                .rootView(this.mRootView)
                .ignoreBg(ignoreStatusViewBg())
                .build();
    }

    protected String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    protected int getCompatColor(int id) {
        return ContextCompat.getColor(this, id);
    }

    /**
     * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name, and throws
     * IllegalArgumentException for anything else.
     */
    protected int getCompatColor(String hexColor) {
        return Color.parseColor(hexColor);
    }

    protected Drawable getCompatDrawable(int id) {
        return ContextCompat.getDrawable(this, id);
    }

    /**
     * 根据字符串名称获取string.xml文件中该字符串的代码
     *
     * @param text
     * @return
     */
    protected String getErrorMsg(String text) {
        String msg = "";
        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) throws
            // NotFoundException, which is caught here. For example, "no_such_key" returns "".
            msg = getString(getResources()
                    .getIdentifier(text, "string", getPackageName()));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return msg;//返回空字符串
    }

    /**
     * 通过路径获取activity
     *
     * @param path
     * @return
     */
    public Postcard Router(String path) {
        Logger.i(getClass().getSimpleName() + " Begin to start activity path: " + path);
        // Returns an unstarted Postcard; the caller must still call navigation() on it.
        return ARouter.getInstance().build(path);
    }

    public void showToastShort(int msgResId) {
        this.showToastShort(getString(msgResId));
    }

    public void showToastLong(int msgResId) {
        this.showToastLong(getString(msgResId));
    }

    public void showToastShort(int msgResId, Object... args) {
        this.showToastShort(getString(msgResId, args));
    }

    public void showToastLong(int msgResId, Object... args) {
        this.showToastLong(getString(msgResId, args));
    }

    public void showToastShort(final CharSequence text) {
        Logger.i(getClass().getSimpleName() + " The toast context: " + text);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context is used for the toast; the text is final so the posted
                // runnable can capture it.
                CenterToast.make(getApplicationContext()).setText(text).setDuration(Toast
                        .LENGTH_SHORT).build().show();
            }
        });

    }

    public void showToastLong(final CharSequence text) {
        Logger.i(getClass().getSimpleName() + " The toast context: " + text);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CenterToast.make(getApplicationContext()).setText(text).setDuration(Toast
                        .LENGTH_LONG).build().show();
            }
        });
    }

    /**
     * Returns a new builder each call, which the caller configures and shows.
     */
    public MessageDialog.Builder makeAlertDialog() {
        return new MessageDialog.Builder(this);
    }

    public abstract String moduleTag();

    /**
     * Read by initStatusView; it must be set before any status view is built.
     */
    public ViewGroup mRootView;
    protected ViewGroup mContentView;

    protected QualerixStatusView mStatusView;

    protected Context getContext() {
        return this;
    }

    protected void setSystemStatusBar(View contentView) {
        if (BaseActivity.MODULE_BOOT.equals(moduleTag())) {
            return;
        }
        // On API 19–20 the status bar is made translucent, and on API 23 and later it gets dark
        // icons with a layout under the status bar.
        ViewCompat.setFitsSystemWindows(contentView, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build
                .VERSION_CODES.LOLLIPOP) {
            WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    localLayoutParams.flags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //更改状态栏字体颜色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Two ROM types get dark status-bar icons through reflection on hidden window fields; any
        // failure is caught and only logged.
        if ("Miui".equals(SystemUtils.getRomType())) {
            Class<? extends Window> clazz = getWindow().getClass();
            try {
                Class<?> miuiLayoutParams = Class.forName(
                        "android.view.MiuiWindowManager$LayoutParams");
                Field field = miuiLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");//状态栏透明且黑色字体
                // The field is static, so the object passed to getInt is ignored.
                int darkModeFlag = field.getInt(miuiLayoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Passes the flag as both arguments to the window's setExtraFlags.
                extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag);
            } catch (Exception e) {
                Logger.w(getClass().getSimpleName() + " ,This is not Miui");
            }
        } else if ("Flyme".equals(SystemUtils.getRomType())) {
            try {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Reads a static field, hence the null target.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Example: value 0b0110 with bit 0b0010 gives 0b0100; setAttributes below then
                // applies the changed flags.
                value &= ~bit;//清除
                meizuFlags.setInt(lp, value);
                getWindow().setAttributes(lp);
            } catch (Exception e) {
                Logger.w(getClass().getSimpleName() + " ,This is not MEIZU");
            }
        }
    }

    /**
     * 是否忽略状态视图背景
     *
     * @return
     */
    protected boolean ignoreStatusViewBg() {
        return false;
    }

    /**
     * 是否进行版本检查, 默认为 true
     *
     * @return
     */
    protected boolean isCheckUpdate() {
        return true;
    }

    /**
     * 获取status_bar_height资源
     *
     * @return
     */
    protected int getStatusBarHeight() {
        // Returns 0 when the "status_bar_height" dimension does not exist (identifier 0), and its
        // pixel size otherwise.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            Logger.d("resourceId: " + resourceId);
            result = getResources().getDimensionPixelSize(resourceId);
        }
        Logger.d("The result: " + result);
        return result;
    }
}
