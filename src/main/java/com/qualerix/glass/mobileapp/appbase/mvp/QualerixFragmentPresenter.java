/*
 * Base presenter that holds its fragment weakly and receives the lifecycle callbacks the fragment
 * forwards. onCreateView triggers onLoadData, the hook for loading data; the other callbacks only
 * log. onDestroy clears and nulls the reference, after which isFragmentBind, getFragment,
 * getIntent and getUri report no fragment instead of throwing.
 */
package com.qualerix.glass.mobileapp.appbase.mvp;

import android.content.Intent;
import android.net.Uri;

import com.qualerix.mobile.lib.base.util.Logger;

import java.lang.ref.WeakReference;

/**
 * App 所有 Fragment Presenter 的基类。
 * 通过弱引用持有绑定的 Fragment。
 *
 * @param <F> 绑定的 Fragment 类型
 */
public abstract class QualerixFragmentPresenter<F extends QualerixFragment> {

    /**
     * Weak, so the presenter does not keep its fragment reachable; the field is null after
     * onDestroy, and get() returns null once the fragment is collected.
     */
    private WeakReference<F> mFragmentWeak;

    public QualerixFragmentPresenter(F fragment) {
        Logger.d("BindFragment: " + (fragment != null ? fragment.getClass().getSimpleName() : "Null"));
        // A null fragment is accepted; the presenter then reports unbound from the start.
        mFragmentWeak = new WeakReference<>(fragment);
    }

    protected void onCreateView() {
        Logger.d(getClass().getSimpleName());
        // The fragment calls this after binding its views to this presenter, so onLoadData can use
        // them.
        onLoadData();
    }

    protected void onStart() {
        Logger.d(getClass().getSimpleName());
    }

    protected void onResume() {
        Logger.d(getClass().getSimpleName());
    }

    protected void onUserVisible() {
        Logger.d(getClass().getSimpleName());
    }

    protected void onUserInvisible() {
        Logger.d(getClass().getSimpleName());
    }

    protected void onPause() {
        Logger.d(getClass().getSimpleName());
    }

    protected void onStop() {
        Logger.d(getClass().getSimpleName());
    }

    protected void onDestroyView() {
        Logger.d(getClass().getSimpleName());
    }

    protected void onDestroy() {
        Logger.d("UnBindFragment: "
                + (mFragmentWeak != null && mFragmentWeak.get() != null ? mFragmentWeak.get().getClass().getSimpleName() : "Null"));
        // Call only once per presenter: clear() is unguarded and the field is nulled right after.
        mFragmentWeak.clear();
        mFragmentWeak = null;
    }

    /**
     * 加载数据
     */
    public void onLoadData(){
        Logger.d(getClass().getSimpleName());
    }

    /**
     * 获取绑定 Fragment 所在 Activity 的 Intent。
     */
    public Intent getIntent() {
        if (mFragmentWeak != null && mFragmentWeak.get() != null) {
            return mFragmentWeak.get().getIntent();
        }
        return null;
    }

    public F getFragment() {
        Logger.d("BindFragment: "
                + (mFragmentWeak != null && mFragmentWeak.get() != null ? mFragmentWeak.get().getClass().getSimpleName() : "Null"));

        if (mFragmentWeak == null) {
            return null;
        }
        return mFragmentWeak.get();
    }

    /**
     * 判断 Fragment 是否绑定，以防所有操作在 Fragment 销毁后执行。
     *
     * @return Fragment 是否仍被绑定
     */
    public boolean isFragmentBind() {
        Logger.d(getClass().getSimpleName() + " ," +"Check the Fragment isBind？ " + (mFragmentWeak != null && mFragmentWeak.get() != null));
        // False after onDestroy or once the fragment has been collected.
        return mFragmentWeak != null && mFragmentWeak.get() != null;
    }

    /**
     * 检查 Fragment 是否已经绑定。
     * 检查失败时抛出 {@link MVPNotBindException}
     */
    private void checkFragmentBind() {
        if (!isFragmentBind()) {
            Logger.e(getClass().getSimpleName() + " ," + "Any Fragment is not binding.");
            throw new MVPNotBindException("Fragment Not Bind");
        }
    }

    /**
     * @see Intent#getData()
     */
    public Uri getUri() {
        // Delegates to the fragment, which reads the activity intent's data.
        if (isFragmentBind()) {
            return mFragmentWeak.get().getUri();
        }
        return null;
    }

    /**
     * 从 uri 获取参数
     * @see #getUri()
     * @see Uri#getQueryParameter(String)
     */
    public String getQueryParameter(String key) {
        return getUri() != null ? getUri().getQueryParameter(key) : null;
    }


}
