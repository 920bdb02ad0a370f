/*
 * Presenter bound to HomeActivity through the base activity presenter.
 */
package com.qualerix.glass.mobileapp.home;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;

public class HomePresenter extends QualerixActivityPresenter<HomeActivity> {
    public HomePresenter(HomeActivity activity) {
        super(activity);
    }

    @Override
    public void onLoadData() {
        // Only the base class loading runs here.
        super.onLoadData();
    }

}
