/*
 * Popup bar anchored to the bottom of the file manager screen. It switches between an upload row
 * and a selection row that holds select-all, download and delete. The owner sets the listener with
 * setActionListen, shows the bar with show, and drives the layout with setPopopState and the
 * setEnable methods. Every button tap is forwarded to the listener. The select-all checkbox
 * reports only user taps, so setCheckBoxState can mirror the list's selection without triggering
 * another select-all.
 */
package com.qualerix.glass.mobileapp.filemanager.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.appbase.widget.popwindows.BasePopupWindow;
import com.qualerix.glass.mobileapp.filemanager.R;
import com.qualerix.mobile.lib.base.util.SizeUtils;

/**
 * Description:  ActionPopWindow弹窗<br/>
 */

public class ActionPopWindow extends BasePopupWindow {

    private CheckBox mSelectBtn;
    private RelativeLayout mSelectParent;
    private LinearLayout mUploadParent;
    private Button mDownload;
    private Button mDelete;
    private Button mHelp;
    private Button mUpload;

    /**
     * Must be set before any button is tapped, because the click handlers call it without a null
     * check.
     */
    private IActionPopWindlowListen mActionListen;
    //Bottom弹窗
    private static final int POP_HEIGHT = (int) Math.round(SizeUtils.getHeight() * 0.1);

    public ActionPopWindow(Context context) {
        super(context);
    }

    /**
     * 设置是否显示全选按钮
     *
     * @param visibility
     */
    public void setEnableSelect(boolean visibility) {
        // The views exist only after initViews, hence the null check; INVISIBLE keeps the button's
        // space so the row does not shift.
        if (mSelectBtn != null)
            mSelectBtn.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置是否显示下载按钮
     *
     * @param visibility
     */
    public void setEnableDownload(boolean visibility) {
        if (mDownload != null)
            mDownload.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置水平popopState
     *
     * @param state
     */
    public void setPopopState(@ActionStatus int state) {
        // Select and Delete show the selection row. Upload and Normal show the upload row and
        // differ only in whether the upload button is enabled. Download and any other value change
        // nothing.
        switch (state) {
            case ActionStatus.Select:
                mUploadParent.setVisibility(View.GONE);
                mSelectParent.setVisibility(View.VISIBLE);
                break;
            case ActionStatus.Upload:
                mUploadParent.setVisibility(View.VISIBLE);
                mSelectParent.setVisibility(View.GONE);
                mUpload.setEnabled(false);
                break;

            case ActionStatus.Normal:
                mUploadParent.setVisibility(View.VISIBLE);
                mSelectParent.setVisibility(View.GONE);
                mUpload.setEnabled(true);
                break;

            case ActionStatus.Delete:
                mUploadParent.setVisibility(View.GONE);
                mSelectParent.setVisibility(View.VISIBLE);
                break;
        }


    }


    public void setActionListen(IActionPopWindlowListen actionListen) {
        mActionListen = actionListen;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filemanager_popup_window;
    }

    @Override
    protected void setPopupWindowConfig() {
        // POP_HEIGHT is a tenth of SizeUtils.getHeight(), rounded once when the class loads, so a
        // height of 1920 gives 192.
        setHeight(POP_HEIGHT);
        setAnimationStyle(R.style.toggle_dialog_anim);
        // Not focusable and not closed by outside touches, so touches outside the bar reach the
        // screen behind it.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundAlpha(1f);
    }

    @Override
    protected void initViews() {
        mSelectParent = (RelativeLayout) mRootView.findViewById(R.id.filenamager_rl_select);
        mUploadParent = (LinearLayout) mRootView.findViewById(R.id.filemanager_ll_upload);
        mSelectBtn = (CheckBox) mRootView.findViewById(R.id.filemanager_popup_window_select_cbox);
        mSelectBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The label follows the checked state on every change, including changes made from
                // code.
                mSelectBtn.setText(isChecked ? R.string.common_select_none : R.string.common_select_all);

                // setChecked from code, as in setCheckBoxState, leaves the view unpressed, so only
                // a real tap reaches onActionSelectAll.
                if (!buttonView.isPressed()) return;
                mActionListen.onActionSelectAll(isChecked);
            }
        });

        mDownload = (Button) mRootView.findViewById(R.id.filemanager_popup_window_download_btn);
        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionListen.onActionDownload();
            }
        });


        mDelete = (Button) mRootView.findViewById(R.id.filemanager_popup_window_delete_btn);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionListen.onActionDelete();
            }
        });
        mHelp = (Button) mRootView.findViewById(R.id.filemanager_popup_help);
        mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionListen.onActionHelp();
            }
        });
        mUpload = (Button) mRootView.findViewById(R.id.filemanager_popup_upload);
        mUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionListen.onActionUpload();
            }
        });

    }

    /**
     * popuwindow显示
     */
    public void show(QualerixActivity view) {
        // Skips showing when the activity is no longer alive; otherwise the bar sits at the bottom
        // with no offset.
        if (view.isNotAlive()) return;
        showAtLocation(Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置CheckBox的选中状态
     *
     * @param isCheck
     */
    public void setCheckBoxState(boolean isCheck) {
        // Acts only when the state differs. setChecked then fires the change listener, which
        // updates the label but does not call onActionSelectAll, because the box is not pressed.
        if (isCheck && mSelectBtn.isChecked() != isCheck) {
            mSelectBtn.setChecked(true);
            mSelectBtn.setText(R.string.common_select_none);
        } else if (!isCheck && mSelectBtn.isChecked() != isCheck) {
            mSelectBtn.setChecked(false);
            mSelectBtn.setText(R.string.common_select_all);
        }
    }


}
