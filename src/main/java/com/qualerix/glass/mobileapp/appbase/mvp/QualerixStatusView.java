/*
 * Manages a status overlay inflated from one layout that holds a loading animation, an error layer
 * and a device-offline layer, plus a separate loading dialog. The Builder stores soft references
 * to the context and root view and inflates the overlay in build(), so with and rootView come
 * before build. Each show method sets the background, shows its layer, hides the other two and
 * attaches the overlay to the root view or brings it to the front; each hide method hides its
 * layer and detaches the whole overlay. release detaches the overlay, drops the references and
 * dismisses the dialog.
 */
package com.qualerix.glass.mobileapp.appbase.mvp;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.qualerix.glass.mobileapp.appbase.R;
import com.qualerix.glass.mobileapp.appbase.widget.dialog.LoadingDialog;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SizeUtils;

import java.lang.ref.SoftReference;

/**
 * 状态视图，包括 Loading，Error，DeviceOffline和Loading Dialog 以及 RootView 中相关图层的添加移除。
 * <p>注意：显示布局时会添加到 Root View 中；已添加时会移动到最前的位置。使用不当可能会导致 View 遮挡而点击事件失效。</p>
 */
public class QualerixStatusView {

    /**
     * Soft references, so this object does not by itself keep the context or root view reachable;
     * release clears and nulls both.
     */
    private SoftReference<Context> mContextSoft;
    private SoftReference<ViewGroup> mRootViewSoft;

    /**
     * Container inflated in createStatusViews, with the three layer fields below as its children.
     * The show and hide methods dereference them, so call those only between a build with a
     * context and release.
     */
    private View mStatusRootView;
    private LottieAnimationView mLoadingView;
    private View mErrorLayer;
    private View mDeviceOfflineLayer;
    private LoadingDialog mLoadingDialog;
    /**
     * Created on the first timed dialog and reused, so hideLoadingDialog can drop every pending
     * auto-hide at once.
     */
    private Handler mTimeoutHandler;

    /**
     * Set by the Builder: selects a black or white overlay background unless ignoreBg, which
     * forces transparent.
     */
    private boolean isDarkStyle;
    private boolean ignoreBg;

    /**
     * Private, so instances come only from Builder.
     */
    private QualerixStatusView() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 显示加载动画。
     * 程序会自动将状态视图添加到 Root View 中。
     */
    public void showLoadingView() {
        Logger.d("Show the Loading view.");
        initStatusRootViewBg();
        mStatusRootView.setVisibility(View.VISIBLE);
        // Starts playback only when idle, so repeated shows don't restart the animation.
        if (!mLoadingView.isAnimating()) {
            mLoadingView.playAnimation();
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mErrorLayer.setVisibility(View.GONE);
        mDeviceOfflineLayer.setVisibility(View.GONE);
        // Attached last, so the overlay is fully configured before it enters the root view.
        addStatusRootView();
    }

    /**
     * 隐藏加载动画。
     * 程序会自动将状态视图从 Root View 中移除。
     */
    public void hideLoadingView() {
        Logger.d("Hide the Loading view.");
        // Hides the container as well as the animation and cancels a running animation before
        // detaching.
        mStatusRootView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        if (mLoadingView.isAnimating()) {
            mLoadingView.cancelAnimation();
        }
        removeStatusRootView();
    }

    /**
     * 显示出错布局。
     * 程序会自动将状态视图添加到 Root View 中。
     */
    public void showErrorView() {
        Logger.d("Show the Error view.");
        initStatusRootViewBg();
        mStatusRootView.setVisibility(View.VISIBLE);

        //拦截点击事件，防止点击穿透到下层视图。
        mStatusRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mErrorLayer.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mDeviceOfflineLayer.setVisibility(View.GONE);
        addStatusRootView();
    }

    /**
     * 隐藏出错布局。
     * 程序会自动将状态视图从 Root View 中移除。
     */
    public void hideErrorView() {
        Logger.d("Hide the Error view.");
        mStatusRootView.setVisibility(View.GONE);
        mErrorLayer.setVisibility(View.GONE);
        removeStatusRootView();
    }

    /**
     * 设置错误界面点击事件监听
     *
     * @param listener
     */
    public void setOnErrorViewClick(View.OnClickListener listener) {
        // Returns without effect when build had no context or after release, since the layer is
        // then null.
        if (mErrorLayer == null) {
            Logger.w("The error view is empty. so can't add the click listener.");
            return;
        }
        mErrorLayer.setOnClickListener(listener);
    }

    /**
     * 显示设备离线布局。
     * 程序会自动将状态视图添加到 Root View 中。
     */
    public void showDeviceOfflineView() {
        Logger.d("Show the device offline view.");
        initStatusRootViewBg();
        mStatusRootView.setVisibility(View.VISIBLE);
        mDeviceOfflineLayer.setVisibility(View.VISIBLE);
        mErrorLayer.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        addStatusRootView();
    }

    /**
     * 隐藏设备离线布局。
     * 程序会自动将状态视图从 Root View 中移除。
     */
    public void hideDeviceOfflineView() {
        Logger.d("Hide the device offline view.");
        mStatusRootView.setVisibility(View.GONE);
        mDeviceOfflineLayer.setVisibility(View.GONE);
        removeStatusRootView();
    }

    /**
     * 显示加载对话框
     *
     * @param timeoutMillis 超时自动隐藏的时间，小于等于 0 时不自动隐藏
     * @param isCancelable 是否可点击取消
     */
    public void showLoadingDialog(long timeoutMillis, boolean isCancelable, String msg) {
        Logger.d("Show the Loading Dialog by timeout: " + timeoutMillis, " ;isCancelable: " + isCancelable);

        // If the context has been collected, no dialog is shown and any earlier dialog is left as
        // it is.
        if (mContextSoft.get() == null) {
            Logger.w("The context is empty, so do nothing.");
            return;
        }
        // Each call dismisses any earlier dialog and its pending hide before creating a new one.
        hideLoadingDialog();
        mLoadingDialog = new LoadingDialog(mContextSoft.get());
        mLoadingDialog.setCancelable(isCancelable);
        mLoadingDialog.show();

        if (timeoutMillis <= 0) {
            return;
        }

        // Handler() uses the calling thread's looper, so call this from a looper thread such as
        // the main thread. A later show or hide cancels the pending hide.
        // For example, timeoutMillis 3000 hides after 3 s.
        if (mTimeoutHandler == null) {
            mTimeoutHandler = new Handler();
        }
        mTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
            }
        }, timeoutMillis);
    }

    /**
     * 隐藏加载对话框
     */
    public void hideLoadingDialog() {
        Logger.d("Hide the Loading Dialog.");

        if (mTimeoutHandler != null) {
            // A null token removes every callback on this handler, so all pending timed hides are
            // dropped.
            mTimeoutHandler.removeCallbacksAndMessages(null);
        }

        // After the first call there is no dialog left, so later calls only clear the handler.
        if (mLoadingDialog == null) {
            return;
        }

        mLoadingDialog.dismiss();
        mLoadingDialog = null;
    }

    /**
     * Pending timed hides are not removed here; one that fires later reaches hideLoadingDialog,
     * finds no dialog and returns.
     */
    public void release() {
        Logger.d("Start to Release the statusView.");

        // Removal runs while the root view reference still exists; clearing the reference first
        // would make removeStatusRootView return early and leave the overlay attached.
        removeStatusRootView();

        if (mContextSoft != null) {
            mContextSoft.clear();
            mContextSoft = null;
        }

        if (mRootViewSoft != null) {
            mRootViewSoft.clear();
            mRootViewSoft = null;
        }

        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        mStatusRootView = null;
        mLoadingView = null;
        mErrorLayer = null;
        mDeviceOfflineLayer = null;
    }

    /**
     * Inflates with the root view as parent but not attached, so the overlay gets layout params
     * from the root and stays detached until a show call; addStatusRootView relies on those params
     * being margin params.
     */
    private void createStatusViews(Context context) {
        Logger.d("Start to create status views.");

        // A null context leaves every view field null.
        if (context == null) {
            Logger.d("The context is null");
            return;
        }

        mStatusRootView = LayoutInflater.from(context).inflate(R.layout.common_layout_status,
            mRootViewSoft.get(), false);
        // Also set on every show; setting it here makes the style apply before the first display.
        initStatusRootViewBg();
        mLoadingView = mStatusRootView.findViewById(R.id.common_loading);
        mLoadingView.setSpeed(2f);
        mLoadingView.setScale(0.15f);
        mErrorLayer = mStatusRootView.findViewById(R.id.common_error_layer);
        mDeviceOfflineLayer = mStatusRootView.findViewById(R.id.common_device_offline_layer);

        Button reLink = mStatusRootView.findViewById(R.id.common_status_device_offline_btn);
        reLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Everything starts hidden; each show method reveals exactly one layer.
        mStatusRootView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorLayer.setVisibility(View.GONE);
        mDeviceOfflineLayer.setVisibility(View.GONE);
    }

    private void addStatusRootView() {
        if (mStatusRootView == null || mRootViewSoft == null || mRootViewSoft.get() == null) {
            Logger.w("The root view is empty.");
            return;
        }

        // Already a child: only reorder so it draws above its siblings, which keeps a repeated
        // show on top.
        if (mRootViewSoft.get().indexOfChild(mStatusRootView) > -1) {
            Logger.d("The view has added, so don't add again.");
            mRootViewSoft.get().bringChildToFront(mStatusRootView);
            return;
        }

        Logger.d("Add the Status to RootView");

        // 以下代码处理 RootView 的类型不同时对边距的处理
        ViewGroup.MarginLayoutParams layoutParams =
            (ViewGroup.MarginLayoutParams) mStatusRootView.getLayoutParams();
        // RelativeLayout and FrameLayout stack children, so the overlay goes last to sit on top,
        // offset by a 44dp top margin that leaves that strip of the root uncovered; a LinearLayout
        // lays children out in sequence, so it goes first with no margin.
        if (mRootViewSoft.get() instanceof RelativeLayout
            || mRootViewSoft.get() instanceof FrameLayout) {
            Logger.d("RootView is RelativeLayout or FrameLayout, so add to lastIndex");
            layoutParams.topMargin = SizeUtils.dp2px(44);
            mStatusRootView.setLayoutParams(layoutParams);
            mRootViewSoft.get()
                .addView(mStatusRootView, mRootViewSoft.get().getChildCount());
        } else if (mRootViewSoft.get() instanceof LinearLayout) {
            Logger.d("RootView is LinearLayout,so add to firstIndex");
            layoutParams.topMargin = 0;
            mStatusRootView.setLayoutParams(layoutParams);
            mRootViewSoft.get().addView(mStatusRootView, 0);
        } else {
            // Other root types never get the overlay attached, though show methods still change
            // visibility.
            Logger.e("statusView not support RootView layout");
        }
    }

    private void removeStatusRootView() {
        if (mStatusRootView == null || mRootViewSoft == null || mRootViewSoft.get() == null) {
            Logger.w("The root view is empty.");
            return;
        }

        // indexOfChild gives -1 when the overlay is not a direct child, so a hide without a prior
        // show does nothing here.
        if (mRootViewSoft.get().indexOfChild(mStatusRootView) == -1) {
            Logger.d("The view no added, so don't remove.");
            return;
        }

        Logger.d("Start to remove the status fo rootView.");
        mRootViewSoft.get().removeView(mStatusRootView);
    }

    private void initStatusRootViewBg() {
        // Reads the context at call time; with ignoreBg set the overlay is transparent, so content
        // beneath stays visible.
        if (!ignoreBg) {
            mStatusRootView.setBackgroundColor(
                ContextCompat.getColor(mContextSoft.get(), isDarkStyle?
                    R.color.common_text_black_color : R.color.common_white));
        } else {
            mStatusRootView.setBackgroundColor(ContextCompat.getColor(mContextSoft.get(), R.color.common_transparent));
        }
    }

    /**
     * Each setter writes straight into the single instance made in the constructor; calling build
     * again returns the same object with freshly inflated views.
     */
    public static class Builder {

        private QualerixStatusView mStatusView;

        public Builder() {
            mStatusView = new QualerixStatusView();
        }

        public Builder with(Context context) {
            mStatusView.mContextSoft = new SoftReference<Context>(context);
            return this;
        }

        public Builder rootView(ViewGroup rootView) {
            mStatusView.mRootViewSoft = new SoftReference<ViewGroup>(rootView);
            return this;
        }

        public Builder isDarkStyle(boolean isDarkStyle) {
            mStatusView.isDarkStyle = isDarkStyle;
            return this;
        }

        public Builder ignoreBg(boolean ignoreBg) {
            mStatusView.ignoreBg = ignoreBg;
            return this;
        }

        public QualerixStatusView build() {
            // Requires with() first, since mContextSoft is dereferenced here, and rootView()
            // before build, so inflation gets layout params from the root.
            mStatusView.createStatusViews(mStatusView.mContextSoft.get());
            return mStatusView;
        }
    }

}
