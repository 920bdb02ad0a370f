/*
 * Generic activity base that fixes the setup order of each screen and forwards lifecycle callbacks
 * to an optional presenter of type P. onCreate sets the layout from getLayoutId, resolves the root
 * view, then calls initView, initVariables and initListeners before creating the presenter. Each
 * later callback runs super first and then the matching presenter hook. onDestroy also drops the
 * presenter and clears the RxJava disposables collected through addDisposable.
 */
package com.qualerix.glass.mobileapp.appbase.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.qualerix.mobile.lib.base.util.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class QualerixActivity<P extends QualerixActivityPresenter> extends BaseActivity {

    /**
     * Created on the first addDisposable and stays null if nothing was ever added.
     */
    protected CompositeDisposable mCompositeDisposable;

    /**
     * Null until initPresenter returns and again after onDestroy; a subclass may return null to
     * run without a presenter.
     */
    private P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        // The content view must be set before initRootView, which reads the first child of
        // android.R.id.content.
        setContentView(getLayoutId());
        initRootView();
        initView();
        initVariables(savedInstanceState);
        initListeners();
        // Created after the views and listeners exist, so getPresenter returns null inside the
        // earlier hooks; the presenter's onCreate then starts onLoadData with the views ready.
        mPresenter = initPresenter();
        Logger.i(getClass().getSimpleName() + " ,Presenter: " + (mPresenter != null ? mPresenter.getClass().getSimpleName() : "Null"));
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
    }

    /**
     * 返回布局文件对应的资源id
     *
     * @return layoutID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 用于绑定presenter
     *
     * @return 绑定好的 presenter
     */
    protected abstract P initPresenter();

    /**
     * 页面数据初始化
     *
     * @param savedInstanceState
     */
    protected abstract void initVariables(Bundle savedInstanceState);

    /**
     * 初始化控件的监听事件
     */
    protected abstract void initListeners();

    @Override
    protected void initRootView() {
        // The layout root is the first child of the content frame, which is the view set from
        // getLayoutId; it is passed to setSystemStatusBar before the base class's own initRootView
        // runs.
        mContentView = (ViewGroup) findViewById(android.R.id.content);
        mRootView = (ViewGroup) mContentView.getChildAt(0);
        setSystemStatusBar(mRootView);
        super.initRootView();
    }

    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * CompositeDisposable.clear disposes every added item but keeps the container usable, so later
     * adds still work.
     */
    public void clearDisposable() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d(getClass().getSimpleName());
        super.onNewIntent(intent);
        if (mPresenter != null) {
            mPresenter.onNewIntent();
        }
    }

    @Override
    protected void onStart() {
        Logger.d(getClass().getSimpleName());
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    protected void onRestart() {
        Logger.d(getClass().getSimpleName());
        super.onRestart();
        if (mPresenter != null) {
            mPresenter.onRestart();
        }
    }

    @Override
    protected void onResume() {
        Logger.d(getClass().getSimpleName());
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        Logger.d(getClass().getSimpleName());
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        Logger.d(getClass().getSimpleName());
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.d(getClass().getSimpleName());
        super.onDestroy();
        if (mPresenter != null) {
            // The presenter hook runs after super.onDestroy, and the reference is dropped so
            // getPresenter returns null afterwards.
            mPresenter.onDestroy();
            mPresenter = null;
        }
        clearDisposable();
    }

    public P getPresenter() {
        Logger.d(getClass().getSimpleName());
        return mPresenter;
    }

    @Override
    protected int getStatusBarHeight() {
        // Looks up the platform dimen status_bar_height by name; getIdentifier returns 0 when it
        // is absent, leaving the result at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = 0;
        if (resourceId > 0) {
            Logger.d("resourceId: " + resourceId);
            result = getResources().getDimensionPixelSize(resourceId);
        }
        Logger.d("The result: " + result);
        return result;
    }

    public boolean isAlive() {
        return !isNotAlive();
    }

    /**
     * True once finish() was called or the activity is destroyed; the presenter's isActivityBind
     * relies on this.
     */
    public boolean isNotAlive() {
        return isFinishing() || isDestroyed();
    }
}
