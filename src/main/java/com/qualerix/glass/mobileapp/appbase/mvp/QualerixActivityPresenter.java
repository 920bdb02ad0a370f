/*
 * Presenter base that holds its activity through a WeakReference and receives the activity's
 * lifecycle calls in the same order. Its onCreate triggers onLoadData, the subclass hook for
 * loading data. The resource helpers check isActivityBind first and return an empty string, null
 * or -1 instead of touching an activity that is gone, finishing or destroyed. onDestroy clears the
 * reference, so every helper falls back from then on.
 */
package com.qualerix.glass.mobileapp.appbase.mvp;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.qualerix.mobile.lib.base.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Base Presenter
 */
public abstract class QualerixActivityPresenter<A extends QualerixActivity> {

    /**
     * Weak so the presenter does not keep the activity in memory; cleared in onDestroy.
     */
    private final WeakReference<A> mActivityWeak;

    public QualerixActivityPresenter(@NonNull A activity) {
        // A null activity is only logged as Null, and the presenter then acts as unbound.
        Logger.d("BindActivity: " + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        mActivityWeak = new WeakReference<>(activity);
    }

    protected void onCreate() {
        Logger.d(getClass().getSimpleName());
        // Runs at the end of the activity's onCreate, after its views, variables and listeners are
        // set up.
        onLoadData();
    }

    protected void onNewIntent() {
        Logger.d(getClass().getSimpleName());
    }

    protected void onStart() {
        Logger.d(getClass().getSimpleName());
    }

    protected void onRestart() {
        Logger.d(getClass().getSimpleName());
    }

    protected void onResume() {
        Logger.d(getClass().getSimpleName());
    }

    protected void onPause() {
        Logger.d(getClass().getSimpleName());
    }

    protected void onStop() {
        Logger.d(getClass().getSimpleName());
    }

    protected void onDestroy() {
        Logger.d("UnBindActivity: ", mActivityWeak.get() != null ? mActivityWeak.get().getClass().getSimpleName() : "Null");
        mActivityWeak.clear();
    }

    /**
     * 用于child页面获取数据，一般不需API调用request重写该方法.
     * 1. 数据在加载前显示一些loading的界面
     * 2. 数据加载完成后隐藏一些loading的界面
     */
    public void onLoadData() {
        Logger.d(getClass().getSimpleName());
    }

    public A getActivity() {
        Logger.d("BindActivity: ", mActivityWeak.get() != null ? mActivityWeak.get().getClass().getSimpleName() : "Null");
        return mActivityWeak.get();
    }

    public boolean isActivityBind() {
        // Needs both a live reference and an activity that is not finishing or destroyed.
        return mActivityWeak.get() != null && getActivity().isAlive();
    }

    public Intent getIntent() {
        return isActivityBind() ? mActivityWeak.get().getIntent() : null;
    }

    public String getString(@StringRes int resId) {
        return isActivityBind() ? mActivityWeak.get().getString(resId) : "";
    }

    public String getString(@StringRes int resId, Object... formatArgs) {
        return isActivityBind() ? mActivityWeak.get().getString(resId, formatArgs) : "";
    }

    public String[] getStringArray(@ArrayRes int resId) {
        return isActivityBind() ? mActivityWeak.get().getResources().getStringArray(resId) : null;
    }

    /**
     * Resolves the id as a string resource, exactly like getString.
     */
    public String getIcon(int resId) {
        return isActivityBind() ? mActivityWeak.get().getString(resId) : "";
    }

    @ColorInt
    public int getColor(@ColorRes int id) {
        if (!isActivityBind()) {
            Logger.w("The activity is empty");
            // -1 is the int form of 0xFFFFFFFF, opaque white, so an unbound presenter yields
            // white.
            return -1;
        }
        return ContextCompat.getColor(mActivityWeak.get(), id);
    }

    @Nullable
    public Drawable getDrawable(@DrawableRes int id) {
        if (!isActivityBind()) {
            Logger.w("The activity is empty");
            return null;
        }
        return ContextCompat.getDrawable(mActivityWeak.get(), id);
    }

    public Resources getResources() {
        return isActivityBind() ? mActivityWeak.get().getResources() : null;
    }
}
