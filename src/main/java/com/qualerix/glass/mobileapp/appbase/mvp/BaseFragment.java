/*
 * Abstract fragment base that logs each lifecycle callback, turns hidden-state changes into the
 * onUserVisible and onUserInvisible hooks, and builds one status view over rootView on demand for
 * loading, error and device-offline screens and a loading dialog. Every status-view show or hide
 * call except setOnErrorViewClick is posted through runOnUiThread, which drops the work when no
 * activity is attached. Show calls create the view on first use, while hide calls only log when it
 * does not exist yet. onDestroy releases the status view and clears the field. Helpers also read
 * the host activity's intent and data URI, resolve colors and drawables, build router postcards
 * and show centered toasts.
 */
package com.qualerix.glass.mobileapp.appbase.mvp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qualerix.glass.mobileapp.appbase.widget.dialog.RKAlertDialog;
import com.qualerix.glass.mobileapp.appbase.widget.toast.CenterToast;
import com.qualerix.mobile.lib.base.util.Logger;

/**
 * Package-private, so only types in this package can extend it; subclasses must assign rootView
 * before the first status-view show call, since initStatusView casts it to ViewGroup.
 */
abstract class BaseFragment extends Fragment {

    /**
     * Created on demand by the show methods and released in onDestroy; null means none exists,
     * which the hide methods treat as nothing to hide.
     */
    private QualerixStatusView mStatusView;

    /**
     * Container the status view attaches to; it must hold a ViewGroup when initStatusView runs, or
     * the cast fails.
     */
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d(getClass().getSimpleName());
        // rootView is not set here, so subclasses that inflate their own layout must assign it
        // themselves.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        Logger.d(getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.d(getClass().getSimpleName());
        super.onResume();
    }

    /**
     * Called from onHiddenChanged(false) and only logs, so subclasses override it to react when
     * the fragment is shown again.
     */
    public void onUserVisible() {
        Logger.d(getClass().getSimpleName());
    }

    public void onUserInvisible() {
        Logger.d(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        Logger.d(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.d(getClass().getSimpleName());
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Logger.d(getClass().getSimpleName());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.d(getClass().getSimpleName());
        super.onDestroy();
        // The field is nulled after release so isStatusViewNull reports it gone and a later show
        // call would build a fresh view.
        if (!isStatusViewNull()) {
            mStatusView.release();
            mStatusView = null;
        }
    }

    @Override
    public void onDetach() {
        Logger.d(getClass().getSimpleName());
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.i(getClass().getSimpleName() + " onHiddenChanged: " + hidden);
        super.onHiddenChanged(hidden);
        // hidden is false when shown, so false maps to onUserVisible and true to onUserInvisible;
        // these fire only on hide or show changes, not on resume or pause.
        if (!hidden) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    public void showLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Creation happens inside the runnable, so the view is built on the main thread
                // the first time any show method runs.
                if (isStatusViewNull()) {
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
                // Hiding before anything was shown is not treated as an error: it only logs and
                // returns.
                if (isStatusViewNull()) {
                    Logger.w(getClass().getSimpleName() + " ,The status view is empty.");
                    return;
                }
                mStatusView.hideLoadingView();
            }
        });
    }

    public void showErrorView() {
        // Returns early when detached; runOnUiThread would also drop the runnable in that case.
        if (getActivity() == null) {
            return;
        }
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
                    return;
                }
                mStatusView.hideErrorView();
            }
        });
    }

    /**
     * Unlike the show methods, this neither creates the status view nor posts to the UI thread, so
     * a call before the first show only logs and the listener is not set.
     */
    public void setOnErrorViewClick(View.OnClickListener listener) {
        if (isStatusViewNull()) {
            Logger.w(getClass().getSimpleName() + " ,The status view is empty.");
            return;
        }
        mStatusView.setOnErrorViewClick(listener);
    }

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
                    return;
                }
                mStatusView.hideDeviceOfflineView();
            }
        });
    }

    /**
     * Overloads without a timeout pass 0, and those taking a string resource resolve it with
     * getString first; all end in the three-argument form.
     */
    public void showLoadingDialog(boolean isCancelable) {
        showLoadingDialog(0, isCancelable);
    }

    public void showLoadingDialog(boolean isCancelable, String text) {
        showLoadingDialog(0, isCancelable, text);
    }

    /**
     * getString runs on the caller's thread before any attachment check, so the fragment must be
     * attached to an activity here.
     */
    public void showLoadingDialog(boolean isCancelable, int resId) {
        showLoadingDialog(0, isCancelable, getString(resId));
    }

    public void showLoadingDialog(long timeout, boolean isCancelable) {
        showLoadingDialog(timeout, isCancelable, "");
    }

    public void showLoadingDialog(long timeout, boolean isCancelable, int resId) {
        showLoadingDialog(timeout, isCancelable, getString(resId));
    }

    /**
     * Nothing is shown while getUserVisibleHint is false. The runnable is posted through
     * runOnUiThread, so it is dropped when no activity is attached.
     */
    public void showLoadingDialog(final long timeout, final boolean isCancelable, final String text) {
        if(!getUserVisibleHint()) {
            Logger.w(getClass().getSimpleName() + " ,This fragment is invisible to user, so can't show the dialog.");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStatusViewNull()) {
                    initStatusView();
                }
                mStatusView.showLoadingDialog(timeout, isCancelable, text);
            }
        });
    }

    /**
     * Posts through runOnUiThread, so it is dropped when no activity is attached.
     */
    public void hideLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isStatusViewNull()) {
                    Logger.w(getClass().getSimpleName() + " ,The status view is empty.");
                    return;
                }
                mStatusView.hideLoadingDialog();
            }
        });

    }

    private boolean isStatusViewNull() {
        return mStatusView == null;
    }

    public AlertDialog.Builder makeAlertDialog() {
        // The builder is bound to whatever activity is attached at the moment of the call.
        return RKAlertDialog.make(getActivity());
    }

    /**
     * Returns the host activity's intent, or null when detached, so callers must handle null.
     */
    public Intent getIntent() {
        Logger.d(getClass().getSimpleName());
        if (getActivity() == null) {
            Logger.w("The activity is empty.");
            return null;
        }
        return getActivity().getIntent();
    }

    /**
     * Null when detached or the activity has no intent; otherwise the intent's data URI, which may
     * itself be null.
     */
    public Uri getUri() {
        Logger.d(getClass().getSimpleName());
        if (getActivity() == null || getIntent() == null) {
            Logger.w("The activity or intent is empty.");
            return null;
        }
        return getIntent().getData();
    }

    public String getUriSite() {
        Logger.d(getClass().getSimpleName());
        // Returns an empty string, not null, when no URI is available.
        if (getUri() == null) {
            Logger.w(getClass().getSimpleName() + " ,The uri is empty.");
            return "";
        }
        String uriSite = getUri().getScheme() + "://" + getUri().getHost() + getUri().getPath();
        Logger.d(getClass().getSimpleName() + " ,UriSite: " + uriSite);
        return uriSite;
    }

    public int getCompatColor(@ColorRes int resId) {
        // Uses the host activity as context, so the fragment must be attached.
        return ContextCompat.getColor(getActivity(), resId);
    }

    public Drawable getCompatDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(getActivity(), resId);
    }

    public Postcard Router(String path) {
        Logger.i(getClass().getSimpleName() + " ,The Router : " + path);
        // Only builds the ARouter postcard; the caller must call navigation() on it to open the
        // path.
        return ARouter.getInstance().build(path);
    }

    @SuppressLint("WrongConstant")
    public void showToastShort(@StringRes int resId) {
        showToastShort(getString(resId));
    }

    @SuppressLint("WrongConstant")
    public void showToastShort(final CharSequence text) {
        // Toasts are skipped while getUserVisibleHint is false, for example on an off-screen
        // ViewPager page.
        if (!getUserVisibleHint()) {
            Logger.w(getClass().getSimpleName() + " ,This fragment is invisible to user, so can't show the toast.");
            return;
        }
        Logger.i(getClass().getSimpleName() + " ,The toast context: " + text);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context is used so the toast does not hold the activity; the
                // literal duration 0 here and 1 in showToastLong equal Toast.LENGTH_SHORT and
                // Toast.LENGTH_LONG.
                CenterToast.make(getActivity().getApplicationContext())
                        .setText(text)
                        .setDuration(0)
                        .build()
                        .show();
            }
        });
    }

    @SuppressLint("WrongConstant")
    public void showToastLong(final CharSequence text) {
        if (!getUserVisibleHint()) {
            Logger.w(getClass().getSimpleName() + " ,This fragment is invisible to user, so can't show the toast.");
            return;
        }
        Logger.i(getClass().getSimpleName() + " ,The toast context: " + text);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CenterToast.make(getActivity().getApplicationContext())
                        .setText(text)
                        .setDuration(1)
                        .build()
                        .show();
            }
        });
    }

    /**
     * Reads both style hooks below once for each status view built, and is called only from the
     * show methods when no view exists.
     */
    protected void initStatusView() {
        Logger.w(getClass().getSimpleName() + " ,The status view is initializing.");
        mStatusView = QualerixStatusView
                .newBuilder()
                .with(getContext())
                .rootView((ViewGroup) rootView)
                .isDarkStyle(isDarkStyle())
                .ignoreBg(ignoreStatusViewBg())
                .build();
    }

    /**
     * Subclasses return true to request the dark status view style; read only when the status view
     * is built.
     */
    protected boolean isDarkStyle() {
        return false;
    }

    protected boolean ignoreStatusViewBg() {
        return false;
    }

    /**
     * Drops the runnable silently when detached; otherwise Activity.runOnUiThread runs it at once
     * on the main thread or posts it from any other thread.
     */
    protected void runOnUiThread(Runnable runnable) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
