/*
 * Entry screen for face library management. It sets a fixed title and makes the title bar's left
 * action close the screen. A start action routes to the add/edit face screen and then closes this
 * one. It has no presenter.
 */
package com.qualerix.glass.mobileapp.faceid.activity;

import android.os.Bundle;
import android.view.View;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.glass.mobileapp.faceid.R;

public class FaceRequestActivity extends QualerixActivity {

    private TitleBar mTitleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.faceid_activity_request;
    }

    @Override
    protected void initView() {
        mTitleBar = findViewById(R.id.faceid_request_activity_titleBar);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {

    }


    @Override
    protected QualerixActivityPresenter initPresenter() {
        return null;
    }

    @Override
    protected void initListeners() {
        mTitleBar.setTitle("人脸特征库管理");
        mTitleBar.setLeftOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Routes to "/faceid/add_edit" and finishes, so going back from there skips this screen.
     */
    public void onBtnStartClick(View view) {
        Router("/faceid/add_edit").navigation();
        finish();
    }

    @Override
    public String moduleTag() {
        return "faceid";
    }
}
