/*
 * Help dialog inflated from dialog_filemanager_help with a transparent background; its only
 * button, found in initViews, dismisses it.
 */
package com.qualerix.glass.mobileapp.filemanager.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualerix.glass.mobileapp.appbase.widget.dialog.BaseDialog;
import com.qualerix.glass.mobileapp.filemanager.R;

/**
 * 对应的dialog的背景可以用这种方法设置透明色<br/>
 * {@link #setBackground}<br/>
 */
public class HelpDialog extends BaseDialog {
    TextView tv_enterbutton;


    /**
     * Adds nothing after super; the layout, views and background come from the overrides below.
     */
    public HelpDialog(Context context) {
        super(context);


    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_filemanager_help;
    }

    @Override
    public void initViews() {
        tv_enterbutton = (TextView) mRootView.findViewById(R.id.tv_enterbutton);
        tv_enterbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void setDialogConfig() {
        setBackground(R.color.common_transparent);

    }

    public interface EnterClick {
        void onEnterClick();
    }
}
