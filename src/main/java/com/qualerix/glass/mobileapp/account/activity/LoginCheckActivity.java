/*
 * Slider check screen: dragging the seek bar thumb to its maximum finishes the activity with
 * RESULT_OK, and releasing it short of the end snaps it back to 0. A touch that starts off the
 * thumb is dropped, and every touch is ignored once the check is complete. There is no presenter.
 */
package com.qualerix.glass.mobileapp.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qualerix.glass.mobileapp.account.R;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;

@Route(path = "/account/login_check")
public class LoginCheckActivity extends QualerixActivity implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    /**
     * Set once the maximum is reached, so touches arriving while the activity finishes are
     * dropped.
     */
    private boolean isComplete;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_login_check;
    }

    @Override
    protected void initView() {
        seekBar = (SeekBar) findViewById(R.id.account_login_check_seek_bar);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected QualerixActivityPresenter initPresenter() {
        return null;
    }

    @Override
    public String moduleTag() {
        return "account";
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so reaching the maximum by any means completes the check.
        if (seekBar.getProgress() == seekBar.getMax()) {
            isComplete = true;
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A partial drag snaps back, so the thumb must be released at the maximum.
        if (seekBar.getProgress() != seekBar.getMax()) {
            seekBar.setProgress(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isComplete) {
            return false;
        }
        // A new touch must start on the thumb
        int[] location = new int[2];
        seekBar.getLocationInWindow(location);
        // Converts the touch into the thumb's coordinates. Example: seek bar at x 40, padding 20,
        // thumb offset 15 and touch at 100 give 55; with thumb bounds 0 to 30 that down event is
        // dropped.
        float x = ev.getX() - location[0] - seekBar.getPaddingLeft() + seekBar.getThumbOffset();
        // Only ACTION_DOWN is tested, so a drag that starts on the thumb may then move anywhere.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && (x <= seekBar.getThumb().getBounds().left
                || x >= seekBar.getThumb().getBounds().right)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
