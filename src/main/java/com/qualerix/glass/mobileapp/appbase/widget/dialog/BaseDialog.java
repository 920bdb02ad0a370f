package com.qualerix.glass.mobileapp.appbase.widget.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.qualerix.glass.mobileapp.appbase.R;

/**
 * Base of the app's own dialogs: a title-less dialog showing getLayoutId(). The constructor
 * inflates the layout into mRootView, then runs setDialogConfig and initViews, so both run before
 * a subclass constructor's body.
 */
public abstract class BaseDialog extends AppCompatDialog {

    protected View mRootView;

    public BaseDialog(Context context) {
        super(context, R.style.common_dialog);
        mRootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(mRootView);
        setDialogConfig();
        initViews();
    }

    /**
     * Window background from a colour or drawable resource, e.g. R.color.common_transparent to
     * leave only the layout's own background.
     */
    public void setBackground(int resId) {
        getWindow().setBackgroundDrawableResource(resId);
    }

    public abstract int getLayoutId();

    /**
     * Window look: background, size.
     */
    public abstract void setDialogConfig();

    public abstract void initViews();
}
