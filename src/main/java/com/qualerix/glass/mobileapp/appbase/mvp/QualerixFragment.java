/*
 * Base fragment that inflates its layout once, binds views to both itself and its presenter, and
 * forwards each lifecycle callback to the presenter returned by initPresenter. onCreateView reuses
 * the inherited rootView when it is already set, so the setup hooks run once per instance until
 * onDestroy clears it. The forwarding callbacks after creation call super before the presenter;
 * onDestroy instead tears down the presenter and binders first and calls super last. The URI
 * helpers read the hosting activity's intent, and presenters reach them through their own
 * getIntent and getUri.
 */
package com.qualerix.glass.mobileapp.appbase.mvp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qualerix.glass.mobileapp.appbase.widget.dialog.RKAlertDialog;
import com.qualerix.mobile.lib.base.util.Logger;

/**
 * App 所有 Fragment 的基类。
 *
 * @param <P> {@link QualerixFragmentPresenter}
 */
public abstract class QualerixFragment<P extends QualerixFragmentPresenter> extends BaseFragment {

    /**
     * Binder for this fragment's own annotated views; null until the first onCreateView inflates.
     */
    private Unbinder mButterKnifeBinder;

    /**
     * Binder for the presenter's annotated views; stays null when initPresenter returns null.
     */
    private Unbinder mPresenterButterKnifeBinder;

    /**
     * 与该 Fragment 绑定的 Presenter，由 {@link #initPresenter()} 创建。
     */
    protected P mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(getClass().getSimpleName());
        // rootView is not cleared by onDestroyView, only by onDestroy, so a re-created view
        // returns the old hierarchy and skips inflation, binding, the hooks and presenter
        // creation.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initStatusView();
            // The fragment's binder and the presenter's binder are kept apart; onDestroy
            // unbinds both.
            mButterKnifeBinder = ButterKnife.bind(this, rootView);
            // Runs after binding, so initVariables and initListeners see bound views, and before
            // initPresenter, so the presenter is created after that setup.
            initVariables(rootView, container, savedInstanceState);
            initListeners();
            // A null presenter is allowed; every forwarding callback below checks for it.
            mPresenter = initPresenter();
            if (mPresenter != null) {
                Logger.i("Presenter: " + mPresenter.getClass().getSimpleName());
                //初始化 Presenter 的 ButterKnife
                mPresenterButterKnifeBinder = ButterKnife.bind(mPresenter,rootView);
                // Runs only after the presenter is bound, so its default onLoadData call can use
                // bound views.
                mPresenter.onCreateView();
            }
        }
        return rootView;
    }

    @Override
    public void onStart() {
        Logger.d(getClass().getSimpleName());
        super.onStart();
        if (mPresenter != null) {
            Logger.i("Presenter: " + mPresenter.getClass().getSimpleName());
            mPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        Logger.d(getClass().getSimpleName());
        super.onResume();
        if (mPresenter != null) {
            Logger.i("Presenter: " + mPresenter.getClass().getSimpleName());
            mPresenter.onResume();
        }
    }

    @Override
    public void onUserVisible() {
        Logger.d(getClass().getSimpleName());
        super.onUserVisible();
        if (mPresenter != null) {
            Logger.i("Presenter: " + mPresenter.getClass().getSimpleName());
            mPresenter.onUserVisible();
        }
    }

    @Override
    public void onUserInvisible() {
        Logger.d(getClass().getSimpleName());
        super.onUserInvisible();
        if (mPresenter != null) {
            Logger.i("Presenter: " + mPresenter.getClass().getSimpleName());
            mPresenter.onUserInvisible();
        }
    }

    @Override
    public void onPause() {
        Logger.d(getClass().getSimpleName());
        super.onPause();
        if (mPresenter != null) {
            Logger.i("Presenter: " + mPresenter.getClass().getSimpleName());
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        Logger.d(getClass().getSimpleName());
        super.onStop();
        if (mPresenter != null) {
            Logger.i("Presenter: " + mPresenter.getClass().getSimpleName());
            mPresenter.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        Logger.d(getClass().getSimpleName());
        super.onDestroyView();
        if (mPresenter != null) {
            Logger.i("Presenter: " + mPresenter.getClass().getSimpleName());
            // The presenter is kept across onDestroyView; only onDestroy releases it.
            mPresenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        Logger.d(getClass().getSimpleName());
        // Order: the presenter is destroyed and dropped, rootView is cleared so a later
        // onCreateView inflates afresh, both binders unbind, then super runs.
        if (mPresenter != null) {
            Logger.i("Presenter: " + mPresenter.getClass().getSimpleName());
            mPresenter.onDestroy();
            mPresenter = null;
        }
        rootView = null;
        if (mButterKnifeBinder != null) {
            mButterKnifeBinder.unbind();
        }
        if (mPresenterButterKnifeBinder != null) {
            mPresenterButterKnifeBinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.i(getClass().getSimpleName() + " setUserVisibleHint: " + isVisibleToUser);
        // Each hint, including a repeated false, fires onUserVisible or onUserInvisible; before
        // onCreateView the presenter is null and only the fragment side runs.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    @Override
    protected boolean isDarkStyle() {
        return false;
    }

    @Override
    public AlertDialog.Builder makeAlertDialog() {
        return RKAlertDialog.make(getActivity());
    }

    /**
     * 根据布局文件ID初始化View
     *
     * @return 布局文件ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化变量
     *
     * @param view
     * @param container
     * @param savedInstanceState
     */
    protected abstract void initVariables(View view, ViewGroup container, Bundle savedInstanceState);


    /**
     * 初始化监听
     */
    protected abstract void initListeners();

    /**
     * 初始化Presenter
     *
     * @return
     */
    protected abstract P initPresenter();

    public ViewGroup getRootView() {
        // Assumes the layout root is a ViewGroup; null before the first onCreateView and after
        // onDestroy.
        return (ViewGroup) rootView;
    }

    public P getPresenter() {
        Logger.d(getClass().getSimpleName());
        return mPresenter;
    }

    @Override
    public Intent getIntent() {
        Logger.d(getClass().getSimpleName());
        // Requires the fragment to be attached, since getActivity() is dereferenced directly.
        return getActivity().getIntent();
    }

    @Override
    public Uri getUri() {
        Logger.d(getClass().getSimpleName());
        // Returns null instead of throwing when detached or when the activity has no intent.
        if (getActivity() != null && getActivity().getIntent() != null) {
            return getActivity().getIntent().getData();
        } else {
            Logger.w(getClass().getSimpleName() + " ," + "The activity or intent is empty.");
            return null;
        }
    }

    @Override
    public String getUriSite() {
        Logger.d(getClass().getSimpleName());
        if (getUri() == null) {
            Logger.w(getClass().getSimpleName() + " ," + "The uri is empty.");
            return "";
        }
        String site = getUri().getScheme() + "://" + getUri().getHost() + getUri().getPath();
        Logger.d(getClass().getSimpleName() + " ," + "UriSite: " + site);
        return site;
    }

    @Override
    public int getCompatColor(int id) {
        // Requires an attached fragment, because the activity is the context.
        return ContextCompat.getColor(getActivity(), id);
    }

    @Override
    public Drawable getCompatDrawable(int id) {
        return ContextCompat.getDrawable(getActivity(), id);
    }
}
