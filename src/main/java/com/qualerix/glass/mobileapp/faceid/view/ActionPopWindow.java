/*
 * Shows a fixed-height bar at the bottom of the screen with a select-all checkbox and a delete
 * control, and passes their actions to the listener given to setActionListen. The base popup class
 * supplies the layout, window settings and view setup through the overridden hooks. initViews
 * sends checkbox changes to onActionSelectAll, and sends taps on the delete row or the delete icon
 * to onActionDelete. Callers report the current selection back through changeState. That call
 * relabels the checkbox and enables the delete icon once anything is selected. The listener must
 * be set before the user touches a control, because the lambdas call it directly.
 */
package com.qualerix.glass.mobileapp.faceid.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.qualerix.glass.mobileapp.appbase.widget.popwindows.BasePopupWindow;
import com.qualerix.glass.mobileapp.faceid.R;
import com.qualerix.mobile.lib.base.util.SizeUtils;

public class ActionPopWindow extends BasePopupWindow {

    /**
     * Computed once when the class loads by converting 60dp to pixels and rounding to an int.
     */
    private static final int POP_HEIGHT = Math.round(SizeUtils.dp2px(60));
    private IActionPopWindlowListen mActionListen;
    private CheckBox mSelectBtn;
    private LinearLayout llDelete;
    private ImageButton ibDelete;

    public ActionPopWindow(Context context) {
        super(context);
    }

    /**
     * pop action listener
     *
     * @param actionListen listener
     */
    public void setActionListen(IActionPopWindlowListen actionListen) {
        mActionListen = actionListen;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.faceid_activity_select_popup_window;
    }

    @Override
    protected void setPopupWindowConfig() {
        setHeight(POP_HEIGHT);
        setAnimationStyle(R.style.toggle_dialog_anim);
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundAlpha(1.0f);
    }

    @Override
    protected void initViews() {
        mSelectBtn = (CheckBox) mRootView.findViewById(R.id.face_popup_window_select_cbox);
        // Calls to setChecked in changeState also reach this listener when they change the checked
        // state, so the listener hears about those programmatic changes too.
        mSelectBtn.setOnCheckedChangeListener((buttonView, isChecked) ->
                mActionListen.onActionSelectAll(isChecked));

        llDelete = (LinearLayout) mRootView.findViewById(R.id.face_popup_window_delete_btn);
        llDelete.setOnClickListener(view -> mActionListen.onActionDelete());

        ibDelete = (ImageButton) mRootView.findViewById(R.id.ibDelete);
        // The icon forwards its tap to the row's click handler, so both controls end in
        // onActionDelete.
        ibDelete.setOnClickListener(view -> llDelete.callOnClick());
        // Starts disabled until changeState reports at least one selected item.
        ibDelete.setEnabled(false);
    }


    public void show() {
        showAtLocation(0x50/**Gravity.BOTTOM*/, 0, 0);
    }

    /**
     * change select and delete button state
     *
     * @param isAllSelected is select all
     * @param selectSize    selected size
     */
    public void changeState(boolean isAllSelected, int selectSize) {
        if (isAllSelected) {
            mSelectBtn.setTextColor(getColor(R.color.qualerix_main_color));
            mSelectBtn.setText(R.string.common_select_none);
            mSelectBtn.setChecked(true);
        } else {
            mSelectBtn.setTextColor(getColor(R.color.common_text_black_color));
            mSelectBtn.setText(R.string.common_select_all);
            // With a partial selection the checkbox keeps its current checked state and is cleared
            // only when nothing is selected. For example, changeState(false, 3) leaves it
            // untouched, while changeState(false, 0) unchecks it.
            if (selectSize <= 0) {
                mSelectBtn.setChecked(false);
            }
        }

        // For example, (false, 0) disables delete, (false, 2) enables it, and (true, 0) enables
        // it.
        ibDelete.setEnabled(isAllSelected || selectSize > 0);
    }
}
