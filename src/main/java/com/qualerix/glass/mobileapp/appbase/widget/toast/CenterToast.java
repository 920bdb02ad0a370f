/*
 * Shows short messages in the middle of the screen through a single shared toast whose layout is
 * inflated once from the first Context passed to getInstance. Build, make and the deprecated
 * makeText all write text and duration straight into that one instance and hand it back, so every
 * caller holds the same object and the last setter called wins. show reapplies the background
 * drawable before delegating to Toast.show.
 */
package com.qualerix.glass.mobileapp.appbase.widget.toast;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.glass.mobileapp.appbase.R;

/**
 * Toast：
 * 自定义Toast，Toast居中显示。
 */

public class CenterToast extends Toast {
    /**
     * The one shared instance, created on the first getInstance call and never cleared, so its
     * view, text and duration persist between uses.
     */
    private static CenterToast centerToast = null;
    private TextView toastTxt;
    private View rootView;
    private Context mContext;
    /**
     * Private so instances come only from getInstance; inflates with a null parent and keeps the
     * text view for the builder to write into.
     */
    private CenterToast(Context context) {
        super(context);
        mContext = context;
        setGravity(Gravity.CENTER, 0, 0);
        rootView = LayoutInflater.from(context).inflate(R.layout.common_layout_toast, null);
        toastTxt = rootView.findViewById(R.id.common_toast_txt);
        setView(rootView);
    }
    /**
     * Double-checked locking creates the instance once; only the first caller's context is kept
     * and later contexts are ignored.
     */
    public static CenterToast getInstance(Context context){
        if(centerToast == null){
            synchronized(CenterToast.class) {
                if (centerToast == null) {
                    centerToast = new CenterToast(context);
                }
            }
        }
        return centerToast;
    }

    /**
     * 不再使用。
     * @param context
     * @param text
     * @param duration
     * @return
     */
    @Deprecated
    public static Toast makeText(Context context, CharSequence text, int duration) {
        // Returns the shared instance, so a second call replaces the text of any toast returned
        // earlier.
        return new Build(context).setText(text).setDuration(duration).build();
    }

    /**
     * 不再使用。
     * @param context
     * @param resId
     * @param duration
     * @return
     * @throws Resources.NotFoundException
     */
    @Deprecated
    public static Toast makeText(Context context, int resId, int duration)
            throws Resources.NotFoundException {
        return new Build(context).setText(resId).setDuration(duration).build();
    }

    /**
     * Toast构建类
     * @param context
     * @return
     */
    public static Build make(Context context) {
        return new Build(context);
    }

    @Override
    public void show(){
        rootView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.common_loading_light_bg));
        super.show();
    }

    /**
     * Creates no new toast: each setter mutates the singleton, so two builders in use at once
     * overwrite each other's text and duration.
     */
    public static class Build {
        CenterToast centerToast;

        public Build(Context context) {
            centerToast = getInstance(context);
        }

        /**
         * 设置toast显示文案。
         * @param text
         * @return
         */
        public Build setText(CharSequence text) {
            centerToast.toastTxt.setText(text);
            return this;
        }


        /**
         * 设置toast显示文案。
         * @param resId
         * @return
         */
        public Build setText(int resId) {
            // Resolves the string through the context stored by the first getInstance call, not
            // the context given to this builder.
            centerToast.toastTxt.setText(centerToast.mContext.getString(resId));
            return this;
        }

        /**
         * 设置toast显示时长。
         * @param duration
         * @return
         */
        public Build setDuration(int duration) {
            centerToast.setDuration(duration);
            return this;
        }

        /**
         * 构建生成。
         * @return
         */
        public CenterToast build() {
            return centerToast;
        }
    }
}
