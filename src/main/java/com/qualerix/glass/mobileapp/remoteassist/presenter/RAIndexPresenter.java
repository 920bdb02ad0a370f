package com.qualerix.glass.mobileapp.remoteassist.presenter;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.remoteassist.activity.RAIndexActivity;

/**
 * The tabs screen's presenter: its pages load their own data.
 */
public class RAIndexPresenter extends QualerixActivityPresenter<RAIndexActivity> {

    public RAIndexPresenter(RAIndexActivity activity) {
        super(activity);
    }
}
