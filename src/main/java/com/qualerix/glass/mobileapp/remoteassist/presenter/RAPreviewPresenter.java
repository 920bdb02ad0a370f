package com.qualerix.glass.mobileapp.remoteassist.presenter;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.remoteassist.activity.RAPreviewActivity;
import com.qualerix.glass.mobileapp.remoteassist.sdk.RASDKManager;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCCallUtils;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;

/**
 * The call screen's presenter: what the screen shows of the calls, and hang-up and the camera on
 * the active call.
 */
public class RAPreviewPresenter extends QualerixActivityPresenter<RAPreviewActivity> {

    public RAPreviewPresenter(RAPreviewActivity activity) {
        super(activity);
    }

    /** The call was added before the screen subscribed: it shows the calls as they are now. */
    @Override
    public void onLoadData() {
        super.onLoadData();
        updatePreview();
    }

    public void updatePreview() {
        if (isActivityBind()) {
            getActivity().updateUI(RASDKManager.getInstance().call.getCallItems());
        }
    }

    public void term() {
        JCCallItem item = JCCallUtils.getActiveCall();
        if (item != null) {
            RASDKManager.getInstance().call.term(item, JCCall.REASON_NONE, "hung up");
        }
    }

    /** Starts or stops sending this phone's video. */
    public void openCloseCamera() {
        JCCallItem item = JCCallUtils.getActiveCall();
        if (item != null) {
            RASDKManager.getInstance().call.enableUploadVideoStream(item);
        }
    }

    public void switchCamera() {
        RASDKManager.getInstance().mediaDevice.switchCamera();
    }
}
