/*
 * Binds the photo-processing activity to the shared activity presenter base and adds no behaviour
 * of its own.
 */
package com.qualerix.glass.mobileapp.faceid.presenter;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.faceid.activity.FaceProcessPhotoActivity;

public class FaceProcessPresenter extends QualerixActivityPresenter<FaceProcessPhotoActivity> {


    public FaceProcessPresenter(FaceProcessPhotoActivity activity) {
        super(activity);
    }
}
