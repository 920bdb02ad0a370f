package com.qualerix.glass.mobileapp.appbase.widget.dialog;

import android.content.Context;

import com.qualerix.glass.mobileapp.appbase.R;

/**
 * A spinning wheel on a dark square in the middle of the screen, shown while a request runs.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_dialog_loading;
    }

    @Override
    public void setDialogConfig() {
        setBackground(R.color.common_transparent);
    }

    @Override
    public void initViews() {
    }
}
