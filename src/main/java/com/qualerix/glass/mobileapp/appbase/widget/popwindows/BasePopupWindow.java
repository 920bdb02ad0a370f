/*
 * Base for popups that fill the screen by default and dim the host Activity's window while shown.
 * The constructor inflates the subclass layout and applies the base settings. It then calls the
 * subclass hooks setPopupWindowConfig, initViews and initListener in that order, all before any
 * subclass constructor body runs. showAtLocation lowers the Activity window alpha to the stored
 * bgAlpha, and dismiss restores it to 1.0, so the two share that window state. Every
 * context-dependent helper reads the context back by reflection and falls back to an empty, null
 * or -1 value when it is missing.
 */
package com.qualerix.glass.mobileapp.appbase.widget.popwindows;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualerix.glass.mobileapp.appbase.widget.toast.CenterToast;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.ReflectUtils;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.router.Router;

/**
 * 所有 PopupWindow 的基类
 */
public abstract class BasePopupWindow extends PopupWindow {
    /**
     * 根布局
     */
    protected View mRootView;

    /**
     * Window alpha applied to the host Activity while the popup shows; 0.7 leaves the page at 70%
     * opacity. Subclasses replace it from setPopupWindowConfig during construction.
     */
    private float bgAlpha = 0.7f;

    public BasePopupWindow(Context context) {
        // getLayoutId() is a subclass override called before the subclass's own fields are
        // initialized, so it must return a constant. Zero or a negative id aborts construction
        // with PopupWindowException.
        if (getLayoutId() <= 0) {
            throw new PopupWindowException("The Layout id is invalid.");
        }

        mRootView = View.inflate(context, getLayoutId(), null);

        // These hooks run inside this constructor. A subclass field declared with an initializer
        // would be reset after super() returns, so views found in initViews must go into fields
        // without initializers. Data passed to the subclass constructor is not yet available here.
        initBasePopupWindow();

        initViews();
        initListener();
    }

    /**
     * 1.PopupWindow 的基础配置
     * 2.PopupWindow 的外观、显示方式（由子类实现）
     */
    private void initBasePopupWindow() {
        // Defaults come first so that setPopupWindowConfig, called last, can override height,
        // focus and outside-touch behaviour.
        setContentView(mRootView);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());

        setPopupWindowConfig();
    }

    /**
     * PopupWindow 显示
     * @param gravity
     * @param x
     * @param y
     */
    public void showAtLocation(int gravity, int x, int y) {
        Context context = getContext();
        // Showing requires a live Activity; otherwise the call returns without showing anything
        // and leaves the window alpha untouched.
        if (!(context instanceof Activity)) {
            Logger.e("Context is invalid.");
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        Window window = activity.getWindow();
        View peekDecorView = window.peekDecorView();
        // The dim is applied before super.showAtLocation, anchored on the decor view, so gravity
        // and offsets are relative to the whole Activity window.
        setBackgroundAlpha(bgAlpha, window);
        super.showAtLocation(peekDecorView, gravity, x, y);
    }

    /**
     * PopupWindow 隐藏
     */
    public void hide() {
        dismiss();
    }

    /**
     * 销毁 PopupWindow
     */
    @Override
    public void dismiss() {
        Context context = getContext();
        // Without an Activity context this logs and returns before super.dismiss() is reached.
        if (!(context instanceof Activity)) {
            Logger.w("Context is invalid.");
            return;
        }

        Window window = ((Activity) context).getWindow();
        if (window == null) {
            return;
        }
        // Restores the full opacity that showAtLocation lowered and clears any dim flag before
        // PopupWindow removes the view; hide() routes here too.
        setBackgroundAlpha(1.0f, window);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        super.dismiss();
    }

    /**
     * 获取传进来的 Context
     */
    protected Context getContext() {
        // Reads PopupWindow's private field mContext by reflection, so the result may be null or a
        // non-Activity; callers check for both.
        return (Context) ReflectUtils.INSTANCE.getField(this, "mContext");
    }

    /**
     * 统一路由器
     *
     * @param path 子页面地址
     *
     * @return Router.Builder
     */
    public Router.Builder Router(String path) {
        // Builds a navigation request from this popup's context, using the app-wide router action
        // from AppCenter.
        Router.Builder builder = new Router.Builder(getContext(), path)
                .setAction(AppCenter.Companion.getRouterInfo().getRouterAction());
        return builder;
    }

    /**
     * 屏幕中间短暂时间的 toast
     *
     * @param resId 显示内容的资源id
     */
    public void showToastShort(int resId) {
        // With no context, getString yields an empty string, and the text overload then logs and
        // returns, so nothing is shown.
        showToastShort(getString(resId));
    }

    /**
     * 屏幕中间长时间的 toast
     *
     * @param resId 显示内容的资源id
     */
    public void showToastLong(int resId) {
        showToastLong(getString(resId));
    }

    /**
     * 屏幕中间短暂时间的 toast
     *
     * @param resId 显示内容的资源id
     */
    public void showToastShort(int resId, Object... formatArgs) {
        showToastShort(getString(resId, formatArgs));
    }

    /**
     * 屏幕中间长时间的 toast
     *
     * @param resId 显示内容的资源id
     */
    public void showToastLong(int resId, Object... formatArgs) {
        showToastLong(getString(resId, formatArgs));
    }

    /**
     * 屏幕中间短暂时间的 toast
     *
     * @param text 显示内容
     */
    public void showToastShort(final CharSequence text) {
        Logger.i(getClass().getSimpleName() + " The toast context: " + text);
        // An Activity is needed to reach the UI thread; runOnUiThread lets this be called from any
        // thread.
        if (getContext() == null || !(getContext() instanceof Activity)) {
            Logger.w("The context is invalid.");
            return;
        }

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast is built from the Activity's Application, and getContext() is read
                // again when the runnable executes.
                CenterToast.make(((Activity) getContext()).getApplication()).setText(text)
                        .setDuration(Toast.LENGTH_SHORT).build().show();
            }
        });
    }

    /**
     * 屏幕中间长时间的 toast
     *
     * @param text 显示内容
     */
    public void showToastLong(final CharSequence text) {
        Logger.i(getClass().getSimpleName() + " The toast context: " + text);
        // Same flow as showToastShort, but with Toast.LENGTH_LONG.
        if (getContext() == null || !(getContext() instanceof Activity)) {
            Logger.w("The context is invalid.");
            return;
        }

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CenterToast.make(((Activity) getContext()).getApplication()).setText(text)
                        .setDuration(Toast.LENGTH_LONG).build().show();
            }
        });
    }

    /**
     * 根据 id 获取字符串
     * @param resId
     */
    protected String getString(int resId) {
        // Returns an empty string rather than null when there is no context.
        return getContext() != null ? getContext().getString(resId) : "";
    }

    /**
     * 根据 id 获取格式化后的字符串
     * @param resId
     */
    protected String getString(int resId, Object... formatArgs) {
        return getContext() != null ? getContext().getString(resId, formatArgs) : "";
    }

    /**
     * 根据 id 获取字符串数组
     * @param resId
     */
    protected String[] getStringArray(int resId) {
        return getContext() != null ? getContext().getResources().getStringArray(resId) : null;
    }

    /**
     * 根据 id 获取字符串 icon
     * @param resId
     */
    protected String getIcon(int resId) {
        return getContext() != null ? getContext().getString(resId) : "";
    }

    /**
     * 根据 resId 获取颜色
     * @param resId
     */
    protected int getColor(int resId) {
        // -1 as an ARGB int is opaque white, which callers receive when no context is available.
        return getContext() != null ? ContextCompat.getColor(getContext(), resId) : -1;
    }

    /**
     * 根据 resId 获取 Drawable
     */
    protected Drawable getDrawable(int resId) {
        return getContext() != null ? ContextCompat.getDrawable(getContext(), resId) : null;
    }

    /**
     * 获取传进来的 Context 的资源文件
     */
    protected Resources getResources() {
        return getContext() != null ? getContext().getResources() : null;
    }

    /**
     * 设置底部 PopupWindow 弹出时父窗口的透明度
     * @param bgAlpha
     * @param window
     */
    private void setBackgroundAlpha(float bgAlpha, Window window) {
        // Alpha on the window attributes fades the whole Activity window; setAttributes applies
        // the changed parameters.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    public void setBackgroundAlpha(float bgAlpha) {
        // Only stores the value. It takes effect on the next showAtLocation, not on a popup
        // already showing.
        this.bgAlpha = bgAlpha;
    }

    /**
     * 返回布局 id
     */
    protected abstract int getLayoutId();

    /**
     * 设置布局，动画等一系列操作
     */
    protected abstract void setPopupWindowConfig();

    /**
     * 初始化视图
     */
    protected abstract void initViews();

    /**
     * 初始化控件点击事件
     */
    protected void initListener() {};
}
