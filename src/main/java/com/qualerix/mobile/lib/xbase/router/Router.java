/*
 * Builds an Intent from a URI string and starts the activity that matches it. The Builder
 * constructor normalizes the string: a "qualerix" prefix is rewritten to the configured router
 * scheme, and any string not starting with that scheme is wrapped as the "url" query parameter of
 * the configured webview URI. Chained setters add extras, flags and URI parameters. The URI and
 * default action are written into the intent only inside checkUri, which getIntent, start and
 * startForResult call; checkUri also asks the PackageManager whether any activity matches and
 * reports false when none does. Typical order: construct, chain setters, then start,
 * startForResult or getIntent.
 */
package com.qualerix.mobile.lib.xbase.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.app.AppCenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Private constructor: the class is only a namespace for Builder.
 */
public final class Router {

    /**
     * Default prefix that processUriStr rewrites when the configured router scheme differs from
     * it.
     */
    private static final String SCHEME = "qualerix";

    private Router() {
    }

    public static class Builder {
        private Context mContext;
        private Intent mIntent = new Intent();
        private Uri mUri;
        /**
         * Only "present" changes behaviour in start; null or any other value keeps the default
         * transition.
         */
        private String mAnim; // present push 2种方式，默认push

        /**
         * processUriStr runs before mContext is set, which works because it reads only AppCenter's
         * router info; a null uriStr throws NullPointerException at startsWith.
         */
        public Builder(Context context, String uriStr) {
            processUriStr(uriStr);
            this.mContext = context;
            this.mIntent = new Intent();
        }

        public Builder(Context context, String uriStr, String action) {
            processUriStr(uriStr);
            this.mContext = context;
            this.mIntent = new Intent();
            // An action set here is kept, because checkUri fills in the default router action only
            // when the action is empty.
            this.mIntent.setAction(action);
        }

        private void processUriStr(String uriStr) {
            if (!SCHEME.equals(AppCenter.Companion.getRouterInfo().getRouterScheme())) {
                if (uriStr.startsWith(SCHEME)) {
                    uriStr = uriStr.replaceFirst(SCHEME, AppCenter.Companion.getRouterInfo().getRouterScheme());
                }
            }
            // Example: "home/page" has no router scheme, so it becomes the webview URI with
            // url=home%2Fpage, because appendQueryParameter encodes the value.
            if (!uriStr.startsWith(AppCenter.Companion.getRouterInfo().getRouterScheme())) {
                Logger.d("This Uri not is qualerix url.so append the webView.");
                mUri = Uri.parse(AppCenter.Companion.getRouterInfo().getRouterWebviewUri());
                mUri = mUri.buildUpon().appendQueryParameter("url", uriStr).build();
            } else {
                Logger.d("This Uri is qualerix uri.");
                mUri = Uri.parse(uriStr);
            }
        }

        /**
         * Replaces the whole intent and drops any action, flags or extras set before; passing null
         * makes the next checkIntent create a fresh Intent.
         */
        public Builder setIntent(Intent intent) {
            this.mIntent = intent;
            return this;
        }

        public Intent getIntent() {
            // checkUri's result is ignored here, but its side effects still apply the default
            // action and the URI data, so the returned intent carries the URI even when no
            // activity matches.
            checkIntent();
            checkUri();
            return mIntent;
        }

        public Builder anim(String anim) {
            this.mAnim = anim;
            return this;
        }

        public Builder setAction(String action) {
            checkIntent();
            mIntent.setAction(action);
            return this;
        }

        public Builder setFlags(int flags) {
            checkIntent();
            // Replaces all flags; start overwrites them again with FLAG_ACTIVITY_NEW_TASK when the
            // context is not an Activity.
            mIntent.setFlags(flags);
            return this;
        }

        public Builder addFlags(int flags) {
            checkIntent();
            mIntent.addFlags(flags);
            return this;
        }

        public Builder setType(String type) {
            checkIntent();
            mIntent.setType(type);
            return this;
        }

        //======================================putExtra==========================================

        public Builder putExtra(String key, boolean value) {
            // Every putExtra overload follows the same pattern: ensure an intent exists, delegate
            // to the matching Intent overload, and return this for chaining.
            checkIntent();
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, boolean[] values) {
            checkIntent();
            mIntent.putExtra(key, values);
            return this;
        }

        public Builder putExtra(String key, byte value) {
            checkIntent();
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, byte[] values) {
            checkIntent();
            mIntent.putExtra(key, values);
            return this;
        }

        public Builder putExtra(String key, char value) {
            checkIntent();
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, char[] values) {
            checkIntent();
            mIntent.putExtra(key, values);
            return this;
        }

        public Builder putExtra(String key, short value) {
            checkIntent();
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, short[] values) {
            checkIntent();
            mIntent.putExtra(key, values);
            return this;
        }

        public Builder putExtra(String key, int value) {
            checkIntent();
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, int[] values) {
            checkIntent();
            mIntent.putExtra(key, values);
            return this;
        }

        public Builder putExtra(String key, long value) {
            checkIntent();
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, long[] values) {
            checkIntent();
            mIntent.putExtra(key, values);
            return this;
        }

        public Builder putExtra(String key, float value) {
            checkIntent();
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, float[] values) {
            checkIntent();
            mIntent.putExtra(key, values);
            return this;
        }

        public Builder putExtra(String key, double value) {
            checkIntent();
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, double[] values) {
            checkIntent();
            mIntent.putExtra(key, values);
            return this;
        }

        public Builder putExtra(String key, String value) {
            checkIntent();
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, String[] values) {
            checkIntent();
            mIntent.putExtra(key, values);
            return this;
        }

        public Builder putExtra(String key, CharSequence value) {
            checkIntent();
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, CharSequence[] values) {
            checkIntent();
            mIntent.putExtra(key, values);
            return this;
        }

        public Builder putExtra(String key, Parcelable value) {
            checkIntent();
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtra(String key, Parcelable[] values) {
            checkIntent();
            mIntent.putExtra(key, values);
            return this;
        }


        //======================================Serializable==========================================

        public Builder putExtra(String key, Serializable serializable) {
            // Java overload resolution prefers the more specific overloads above (String, arrays,
            // Bundle), so only other Serializable types reach this one.
            checkIntent();
            mIntent.putExtra(key, serializable);
            return this;
        }

        //======================================ArrayList==========================================

        public Builder putParcelableArrayListExtra(String key, ArrayList<? extends Parcelable> values) {
            checkIntent();
            mIntent.putParcelableArrayListExtra(key, values);
            return this;
        }

        public Builder putIntegerArrayListExtra(String key, ArrayList<Integer> values) {
            checkIntent();
            mIntent.putIntegerArrayListExtra(key, values);
            return this;
        }

        public Builder putStringArrayListExtra(String key, ArrayList<String> values) {
            checkIntent();
            mIntent.putStringArrayListExtra(key, values);
            return this;
        }

        public Builder putCharSequenceArrayListExtra(String key, ArrayList<CharSequence> values) {
            checkIntent();
            mIntent.putCharSequenceArrayListExtra(key, values);
            return this;
        }

        //======================================Bundle==========================================

        public Builder putExtra(String key, Bundle value) {
            checkIntent();
            mIntent.putExtra(key, value);
            return this;
        }

        public Builder putExtras(Bundle value) {
            checkIntent();
            // Copies every entry of the bundle into the intent's extras, overwriting keys that
            // already exist.
            mIntent.putExtras(value);
            return this;
        }

        //======================================put Uri Extra==========================================

        public Builder putUriParameter(String key, String value) {
            if (mUri == null) {
                throw new RouterException("The uri can't be Null.");
            }
            // The parameter goes onto mUri itself; for a wrapped web address it sits beside "url"
            // on the webview URI, not inside the wrapped address.
            this.mUri = mUri.buildUpon().appendQueryParameter(key, value).build();
            return this;
        }

        //======================================Start Activity==========================================

        public void start() {
            if (mContext != null) {
                // checkUri runs before startActivity so that the intent has its action and data
                // set, and the start is skipped when no activity matches.
                if (!checkUri()) {
                    // The toast is posted to the UI thread because Toast needs a looper thread, so
                    // start can be called from any thread.
                    ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // TODO 需要多语言
                            Toast.makeText(mContext, "未找到对应页面", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                if (!(mContext instanceof Activity)) {
                    // Starting an activity from a non-Activity context requires a new task;
                    // setFlags discards any flags added earlier.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                Logger.i(String.format("Start the %1$s Activity.", mUri.toString()));
                mContext.startActivity(mIntent);

                // The transition applies only when starting from an Activity, and
                // overridePendingTransition must follow startActivity directly to take effect.
                if ("present".equals(mAnim)) {
                    if (mContext instanceof Activity) {
                        // Animations are looked up by name at runtime, so getIdentifier returns 0
                        // when the app does not define them, which means no custom animation.
                        int pushIn = mContext.getResources().getIdentifier("common_activity_in", "anim", mContext.getPackageName());
                        int pushOut = mContext.getResources().getIdentifier("common_activity_out", "anim", mContext.getPackageName());
                        ((Activity) mContext).overridePendingTransition(pushIn, pushOut); //界面动画效果
                    }
                }
            } else {
                ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i("The context is null, so can't start.");

                    }
                });
            }
        }

        /**
         * Results need an Activity. A non-Activity context still runs checkUri but then shows the
         * not-found toast, and that toast is not posted to the UI thread.
         */
        public void startForResult(int requestCode) {

            if (mContext != null && checkUri() && (mContext instanceof Activity)) {
                Logger.i(String.format("Start the %1$s Activity by requestCode: %2$s.", mUri.toString(), requestCode));
                ((Activity) mContext).startActivityForResult(mIntent, requestCode);
            } else if (mContext != null) {
                Toast.makeText(mContext, "未找到对应页面", Toast.LENGTH_SHORT).show();
            } else {
                Logger.i("The context is null, so can't start.");
            }
        }

        /**
         * Lazily recreates the intent, which can only be null after setIntent(null).
         */
        private void checkIntent() {
            if (mIntent == null) {
                mIntent = new Intent();
                Logger.i("Creates a new Intent.");
            }
        }

        /**
         * Needs a non-null mContext for the PackageManager query; start and startForResult check
         * this, but getIntent does not.
         */
        private boolean checkUri() {
            if (mIntent == null || mUri == null) {
                Logger.d("The Intent can't be null.");
                return false;
            }
            // 如果没有设置Action andoirdManefast中设置
            if (TextUtils.isEmpty(mIntent.getAction())) {
                // The default router action from AppCenter stands in for an unset action, so the
                // activity's intent filter must match that action together with the URI data.
                mIntent.setAction(AppCenter.Companion.getRouterInfo().getRouterAction());
            }
            mIntent.setData(mUri);

            // Only the emptiness of the list matters; an empty or null result means nothing in the
            // app can handle this action and URI.
            List<ResolveInfo> info = mContext.getPackageManager().queryIntentActivities(mIntent, PackageManager.GET_INTENT_FILTERS);
            if (info == null || info.isEmpty()) {
                Logger.i(String.format("Not Found the %1$s activity. so can't start.", mUri.toString()));
                return false;
            }
            return true;
        }

    }


}
