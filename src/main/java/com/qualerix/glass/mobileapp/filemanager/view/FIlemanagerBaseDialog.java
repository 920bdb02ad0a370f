/*
 * Reusable confirm dialog built from dialog_filemanager_common. The constructor fills the title
 * and message from string resources and widens the window. Enter dismisses the dialog and then
 * calls the EnterClick callback; cancel only dismisses.
 */
package com.qualerix.glass.mobileapp.filemanager.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualerix.glass.mobileapp.appbase.widget.dialog.BaseDialog;
import com.qualerix.glass.mobileapp.filemanager.R;
import com.qualerix.mobile.lib.base.util.SizeUtils;

/**
 * 对应的dialog的背景可以用这种方法设置透明色<br/>
 * {@link #setBackground}<br/>
 */

public class FIlemanagerBaseDialog extends BaseDialog {
    TextView filemanager_tv_dialog_title;
    TextView filemanager_tv_dialog_msg;
    TextView filemanager_tv_dialog_enter;
    TextView filemanager_tv_dialog_cancel;
    EnterClick enterClick;


    /**
     * title and msg are string resource ids passed to setText; enter may be null, and then
     * confirming just closes the dialog.
     */
    public FIlemanagerBaseDialog(Context context, int title, int msg, EnterClick enter) {
        super(context);
        // The text views must already have been found by initViews when these calls run, or they
        // hit null fields.
        filemanager_tv_dialog_title.setText(title);
        filemanager_tv_dialog_msg.setText(msg);
        this.enterClick = enter;
        Window win = this.getWindow();
        // 50dp of padding on each side combined with a MATCH_PARENT width makes the dialog span
        // the window minus 50dp margins.
        win.getDecorView().setPadding(SizeUtils.dp2px(50f),0,SizeUtils.dp2px(50f),0);
        WindowManager.LayoutParams param = win.getAttributes();
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(param);



    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_filemanager_common;
    }

    @Override
    public void initViews() {
          filemanager_tv_dialog_enter = (TextView) mRootView.findViewById(R.id.filemanager_tv_dialog_enter);
        filemanager_tv_dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the dialog is closed even if the callback
                // throws or opens another dialog.
                dismiss();
                if (enterClick != null) {
                    enterClick.onEnterClick();
                }
            }
        });
        filemanager_tv_dialog_cancel = (TextView) mRootView.findViewById(R.id.filemanager_tv_dialog_cancel);
        filemanager_tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        filemanager_tv_dialog_title = (TextView) mRootView.findViewById(R.id.filemanager_tv_dialog_title);
        filemanager_tv_dialog_msg = (TextView) mRootView.findViewById(R.id.filemanager_tv_dialog_msg);



    }

    @Override
    public void setDialogConfig() {
            setBackground(R.color.common_transparent);


    }

    public interface EnterClick {
        void onEnterClick();
    }


}
