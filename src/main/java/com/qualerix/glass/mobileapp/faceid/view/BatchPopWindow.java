/*
 * Shows a bottom-anchored, 160dp-tall popup that reports how far a batch operation has progressed.
 * The caller creates it and calls show, then repeatedly calls updateProgress with finished and
 * total counts. Each call refreshes both a formatted text label and a percentage progress bar.
 */
package com.qualerix.glass.mobileapp.faceid.view;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualerix.glass.mobileapp.appbase.widget.popwindows.BasePopupWindow;
import com.qualerix.glass.mobileapp.faceid.R;
import com.qualerix.mobile.lib.base.util.SizeUtils;

public class BatchPopWindow extends BasePopupWindow {

    private TextView tvBatchProgress;
    private ProgressBar pbProgress;

    public BatchPopWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.faceid_activity_batch_popup_window;
    }

    @Override
    protected void setPopupWindowConfig() {
        setHeight(SizeUtils.dp2px(160));
        setAnimationStyle(R.style.toggle_dialog_anim);
        setFocusable(false);
        setOutsideTouchable(false);
        // Uses 0.3 here, where the action bar uses 1.0, so the base class presumably dims the
        // screen behind this popup while the batch runs.
        setBackgroundAlpha(0.3f);
    }

    @Override
    protected void initViews() {
        tvBatchProgress = (TextView) mRootView.findViewById(R.id.tvBatchProgress);
        pbProgress = (ProgressBar) mRootView.findViewById(R.id.pbProgress);
    }


    public void show() {
        showAtLocation(0x50/**Gravity.BOTTOM*/, 0, 0);
    }

    /**
     * update batch progress
     *
     * @param finishedCount finished count
     * @param totalCount    total count
     */
    public void updateProgress(int finishedCount, int totalCount) {
        tvBatchProgress.setText(getString(R.string.activity_face_batch_progress,
                finishedCount, totalCount));
        // The percentage uses integer division and rounds down: 3 of 8 gives 300 / 8 = 37. A total
        // of zero is guarded and shows 0 instead of dividing by zero.
        pbProgress.setProgress(totalCount == 0 ? 0 : (finishedCount * 100) / totalCount);
    }

}
