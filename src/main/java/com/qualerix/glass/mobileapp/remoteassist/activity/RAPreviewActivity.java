/*
 * Runs the screen for an active video call. The remote video fills the preview layout, the local
 * camera shows as a small inset at the top right, and a call info line and network icon refresh
 * every second. A shared doodle layer can be shown over a zoomed remote picture. Call events
 * arrive through the EventBus handler onEvent, which asks the presenter to update the preview,
 * checks call state, finishes the screen or parses peer messages. Doodle actions travel both ways
 * as "DATA_TYPE_DOODLE" messages on the active call, encoded and decoded by mJCDoodle. Canvases,
 * the timer and the animator set are shared by these paths, and onDestroy releases them.
 */
package com.qualerix.glass.mobileapp.remoteassist.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCDoodle;
import com.zenrimex.cloud.JCDoodleAction;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.qualerix.glass.mobileapp.appbase.widget.toast.CenterToast;
import com.qualerix.mobile.lib.base.util.SizeUtils;
import com.qualerix.glass.mobileapp.remoteassist.R;
import com.qualerix.glass.mobileapp.remoteassist.R2;
import com.qualerix.glass.mobileapp.remoteassist.presenter.RAPreviewPresenter;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCCallUtils;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent.JCCallMessageEvent;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent.JCEvent;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.doodle.DoodleLayout;
import com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.tools.Utils;
import com.qualerix.glass.mobileapp.remoteassist.sdk.RASDKManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

/**
 * The generic parameter ties the base activity to RAPreviewPresenter, which initPresenter creates
 * with this activity.
 */
public class RAPreviewActivity extends RABaseActivity<RAPreviewPresenter> {

    @BindView(R2.id.preview_layout)
    ConstraintLayout mPreviewView;

    @BindView(R2.id.ra_contact_background)
    FrameLayout mPreviewBackground;

    @BindView(R2.id.ra_contact_preview_camera)
    ImageButton mPreviewCamera;

    @BindView(R2.id.ra_contact_preview_camera_switch)
    ImageButton mPreviewCameraSwitch;

    @BindView(R2.id.ra_contact_preview_erase)
    ImageButton mPreviewErase;

    @BindView(R2.id.ra_contact_preview_mark)
    ImageButton mPreviewMark;

    @BindView(R2.id.ra_contact_preview_call_info)
    TextView mCallInfo;

    @BindView(R2.id.ra_contact_preview_call_net_status)
    ImageView mCallNetStatus;

    @BindView(R2.id.ra_contact_preview_doodle_layer)
    ViewGroup mViewDoodleLayer;

    /**
     * Canvases exist only while the matching video stream is rendered. dealCanvas creates them
     * when the call is talking and the stream is uploaded, and sets them back to null when the
     * upload stops; removeCanvas also clears them.
     */
    private JCMediaDeviceVideoCanvas mLocalCanvas;
    private JCMediaDeviceVideoCanvas mRemoteCanvas;

    /**
     * View ids come from View.generateViewId when a canvas view is added. They are not reset on
     * removal, so addLocalVideo also checks mLocalCanvas before it looks the id up.
     */
    private int mLocalVideoViewId;
    private int mRemoteVideoViewId;

    private boolean mFirstVideoLoaded;

    /**
     * The single Timer that drives the one-second call info refresh; it is null while stopped.
     */
    private Timer mCallInfoTimer;

    /**
     * Created in initVariables. Its callback sends every action the local user draws to the peer,
     * and it also encodes the start, stop and identification actions this class sends.
     */
    private JCDoodle mJCDoodle;
    private final static int DOODLE_VERSION_CHECKER = 1;
    /**
     * Created lazily by the first setDoodleVisibility call and never removed, so setScale and the
     * erase button do nothing until doodling has been shown once.
     */
    private DoodleLayout mDoodleLayout;

    /**
     * Zoom factor applied to both the doodle layout and the remote video while doodling.
     */
    private float mScale = 2f;

    /**
     * Vertical offset used while doodling, both for the doodle layout's starting position and as
     * the zoom target.
     */
    private int mTranslateY = -50;
    /**
     * initVariables sets this to 0 * height, which is 0, so stopping a doodle slides both views
     * back to no vertical offset.
     */
    private int mTranslateYB = 1;

    private int mScaleWidth;
    private int mScaleHeight;

    private int mWidth;
    private int mHeight;
    /**
     * Replaced by a fresh set on every setScale call, after the old one is cancelled, so two zooms
     * never run at once.
     */
    private AnimatorSet mAnimSet = new AnimatorSet();

    private boolean mIsErase;

    /**
     * Callbacks from the doodle layout. An exit there hides the layer and tells the peer to stop,
     * and a clean request wipes the local strokes.
     */
    private final DoodleLayout.DoodleControllerListener mDoodleControllerListener = new DoodleLayout.DoodleControllerListener() {

        @Override
        public void onFaceMode() {
        }

        @Override
        public void onExitDoodle() {
            setDoodleVisibility(View.INVISIBLE);
            // 257: stop doodle
            JCDoodleAction action = new JCDoodleAction.Builder(257)
                    .build();

            RASDKManager.getInstance().call.sendMessage(
                    JCCallUtils.getActiveCall(),"DATA_TYPE_DOODLE",
                    mJCDoodle.stringFromDoodleAction(action));
        }

        @Override
        public void onShareDoodle(Bitmap image) {
        }

        @Override
        public void onWillCleanDoodle() {
            mDoodleLayout.cleanDoodle();
        }
    };

    @Override
    public String moduleTag() {
        return "remote_assist";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ra_activity_preview;
    }

    @Override
    protected RAPreviewPresenter initPresenter() {
        return new RAPreviewPresenter(this);
    }

    /**
     * Sets up the doodle codec and the zoom numbers from the screen size. It also touches
     * mPreviewCamera, so the views must already be bound when it runs.
     */
    @Override
    protected void initVariables(Bundle savedInstanceState) {
        //涂鸦初始化
        mJCDoodle = JCDoodle.create(action -> {
            //发送涂鸦
            RASDKManager.getInstance().call.sendMessage(
                    JCCallUtils.getActiveCall(),"DATA_TYPE_DOODLE",
                    mJCDoodle.stringFromDoodleAction(action));
        });

        // One sixth of the height, negated: for a 1920 px screen, -1920 * 0.16666667 =
        // -320.0000064, which truncates to -320.
        mTranslateY = (int)(-SizeUtils.getHeight() * 0.16666667f);
        mTranslateYB = 0 * SizeUtils.getHeight();

        mScaleWidth = (int)(SizeUtils.getWidth() * mScale);
        mScaleHeight = (int)(SizeUtils.getHeight() * mScale);

        mWidth = SizeUtils.getWidth();
        mHeight = SizeUtils.getHeight();

        // Selected means the local camera is on. onClick toggles it, and addLocalVideo reads it to
        // show or hide the inset.
        mPreviewCamera.setSelected(true);

        // Speaker output is turned on for the call and turned off again in onDestroy.
        RASDKManager.getInstance().mediaDevice.enableSpeaker(true);
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Delivered through EventBus; event types not listed in the switch are ignored.
     */
    @Subscribe
    public void onEvent(JCEvent event) {
        switch (event.getEventType()) {
            case CALL_UI:
                getPresenter().updatePreview();
                break;

            case CALL_UPDATE:
                checkUpdateState();
                break;

            case CALL_REMOVE:
                finish();
                break;

            case CALL_MESSAGE_RECEIVED:
                messageReceived(event);
                break;
        }

    }

    /**
     * The annotation names R2 ids, which ButterKnife needs as constants, while the body compares R
     * ids; both hold the same values at runtime.
     */
    @OnClick(value = {R2.id.ra_contact_preview_call_over, R2.id.ra_contact_preview_camera,
            R2.id.ra_contact_preview_camera_switch, R2.id.ra_contact_preview_mark,
            R2.id.ra_contact_preview_erase})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ra_contact_preview_call_over) {
            CenterToast.make(getApplicationContext())
                    .setText(R.string.ra_call_over)
                    .build()
                    .show();
            getPresenter().term();
        } else if (id == R.id.ra_contact_preview_camera) {
            // The selection is toggled first so that the switch button, the presenter and the
            // inset all see the new camera state.
            mPreviewCamera.setSelected(!mPreviewCamera.isSelected());
            mPreviewCameraSwitch.setVisibility(mPreviewCamera.isSelected() ? View.VISIBLE : View.GONE);
            getPresenter().openCloseCamera();
            addLocalVideo();
        } else if (id == R.id.ra_contact_preview_mark) {
            // The erase button is only offered while marking. Selecting sends the start action and
            // zooms in; deselecting sends the stop action and zooms out.
            mPreviewMark.setSelected(!mPreviewMark.isSelected());
            mPreviewErase.setVisibility(mPreviewMark.isSelected() ? View.VISIBLE : View.GONE);
            if (mPreviewMark.isSelected()) {
                onStartDoodle();
            } else {
                onStopDoodle();
            }
        } else if (id == R.id.ra_contact_preview_camera_switch) {
            getPresenter().switchCamera();
        } else if (id == R.id.ra_contact_preview_erase) {
            // Wipes every stroke at once; before the doodle layout exists there is nothing to
            // clear.
            mIsErase = !mIsErase;
            if (null != mDoodleLayout) {
                mDoodleLayout.cleanDoodle();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases everything the screen holds: the keep-screen-on flag, the timer, the video
        // canvases, the static doodle instance (only if one was created), any running zoom and the
        // speaker route.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stopCallInfoTimer();
        removeCanvas();
        if (null != mJCDoodle) {
            JCDoodle.destroy();
        }
        if (mAnimSet != null) {
            mAnimSet.cancel();
        }
        RASDKManager.getInstance().mediaDevice.enableSpeaker(false);
    }

    /**
     * An empty list means no calls remain, so the screen tears down and closes. Otherwise the
     * timer is restarted, since startCallInfoTimer replaces any running one, and canvases are
     * synced only when the active call carries video.
     */
    public void updateUI(List<JCCallItem> jcCallItemList) {
        if (jcCallItemList.size() == 0) {
            stopCallInfoTimer();
            removeCanvas();
            finish();
        } else {
            startCallInfoTimer();
            JCCallItem jcCallItem = JCCallUtils.getActiveCall();
            if (jcCallItem.getVideo()) {
                dealCanvas(jcCallItem);
            }
        }
    }

    /**
     * Tells the peer first, then shows the layer. setDoodleVisibility must run before setScale,
     * because setScale returns early while mDoodleLayout is still null.
     */
    public void onStartDoodle() {
        // 256: start doodle
        JCDoodleAction.Builder builder = new JCDoodleAction.Builder(256);
        String start_data = mJCDoodle.stringFromDoodleAction(builder.build());

        RASDKManager.getInstance().call.sendMessage(
                JCCallUtils.getActiveCall(),"DATA_TYPE_DOODLE", start_data);

        setDoodleVisibility(View.VISIBLE);
        setScale(true);
    }

    /**
     * Mirrors onStartDoodle: hides the layer, sends the stop action, then zooms back out.
     */
    public void onStopDoodle() {
        setDoodleVisibility(View.INVISIBLE);
        JCDoodleAction action = new JCDoodleAction.Builder(257)
                .build();

        RASDKManager.getInstance().call.sendMessage(
                JCCallUtils.getActiveCall(),"DATA_TYPE_DOODLE",
                mJCDoodle.stringFromDoodleAction(action));

        setScale(false);
    }

    /**
     * Zooms both views together over 500 ms. Forward goes from scale 1 to mScale and from the
     * current translationY to mTranslateY; backward returns to scale 1 and mTranslateYB. It does
     * nothing without a doodle layout, a remote canvas or its video view, or below Android N, so
     * older devices show the doodle unzoomed. With mScale 2 on a 1920 px screen, forward ends at
     * 2x scale, shifted up 320 px.
     */
    private void setScale(boolean forward) {
        if (null == mDoodleLayout || null == mRemoteCanvas) {
            return;
        }

        SurfaceView surfaceView = mRemoteCanvas.getVideoView();
        if (null == surfaceView) {
            return;
        }

        Log.d("DEBUG", "##### current version: " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        // Stops a zoom still in progress before building the next one.
        mAnimSet.cancel();
        mAnimSet = new AnimatorSet();

        if (forward) {
            float start = mDoodleLayout.getTranslationY();
            ObjectAnimator animator = ObjectAnimator.ofFloat(mDoodleLayout, "scaleX", 1, mScale);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mDoodleLayout, "scaleY", 1, mScale);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mDoodleLayout, "translationY", start, mTranslateY);

            float startE = surfaceView.getTranslationY();
            ObjectAnimator animatorE = ObjectAnimator.ofFloat(surfaceView, "scaleX", 1, mScale);
            ObjectAnimator animatorE1 = ObjectAnimator.ofFloat(surfaceView, "scaleY", 1, mScale);
            ObjectAnimator animatorE2 = ObjectAnimator.ofFloat(surfaceView, "translationY", startE, mTranslateY);

            mAnimSet.playTogether(animator2, animator, animator1,
                    animatorE2, animatorE, animatorE1);
            mAnimSet.setDuration(500);
            mAnimSet.start();
        } else {
            float start = mDoodleLayout.getTranslationY();
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mDoodleLayout, "translationY", start, mTranslateYB);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mDoodleLayout, "scaleX", mScale, 1);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mDoodleLayout, "scaleY", mScale, 1);

            ObjectAnimator animatorE2 = ObjectAnimator.ofFloat(surfaceView, "translationY",
                    surfaceView.getTranslationY(), mTranslateYB);
            ObjectAnimator animatorE = ObjectAnimator.ofFloat(surfaceView, "scaleX", mScale, 1);
            ObjectAnimator animatorE1 = ObjectAnimator.ofFloat(surfaceView, "scaleY", mScale, 1);

            mAnimSet.playTogether(animator2, animator, animator1, animatorE2, animatorE, animatorE1);
            mAnimSet.setDuration(500);
            mAnimSet.start();
        }
    }

    /**
     * Creates the doodle layout on first use: it is placed at mTranslateY, added to the layer, and
     * given the doodle engine and controller listener. It is also bound as the engine's interactor
     * so that received drawing actions reach it. After that, only the layer's visibility changes;
     * the argument is a View visibility constant.
     */
    private void setDoodleVisibility(int isVisible) {

        if (mDoodleLayout == null) {
            mDoodleLayout = new DoodleLayout(this);
            mDoodleLayout.setY(mTranslateY);
            mViewDoodleLayer.addView(mDoodleLayout);
            mDoodleLayout.injectJCDoodle(mJCDoodle);

            mDoodleLayout.setDoodleControllerListener(mDoodleControllerListener);
            //消息绑定
            mJCDoodle.bindDoodleInteractor(mDoodleLayout);
        }

        mViewDoodleLayer.setVisibility(isVisible);
    }

    /**
     * The cast assumes CALL_MESSAGE_RECEIVED events are JCCallMessageEvent instances. A stop (257)
     * from the peer hides the layer and, if the mark button was on, turns it off, hides erase and
     * zooms out, without sending anything back. Start (256) and other action types change nothing
     * here.
     */
    private void messageReceived(JCEvent event) {

        JCCallMessageEvent ev = (JCCallMessageEvent) event;
        if (ev.type.equals("DATA_TYPE_DOODLE")) {
            JCDoodleAction action = mJCDoodle.doodleActionFromString(ev.content);
            int actionNo = action.getActionType();
            switch (actionNo) {
                case 256:
                    break;
                case 257:
                    setDoodleVisibility(View.INVISIBLE);
                    if (mPreviewMark.isSelected()) {
                        mPreviewMark.setSelected(false);
                        mPreviewErase.setVisibility(View.GONE);
                        setScale(false);
                    }
                    break;
                default:
                    break;
            }
        } else if (ev.type.equals("ORIENTATION_CHANGED")) {
            if (!TextUtils.isEmpty(ev.content) && null == mDoodleLayout) {
                //相对方横竖屏切换
            }
        }
    }

    /**
     * Runs on every CALL_UPDATE. With no active call it tears down and calls finish, but finish
     * does not return, so each later step checks jcCallItem for null itself.
     */
    private void checkUpdateState() {

        JCCallItem jcCallItem = JCCallUtils.getActiveCall();
        if (jcCallItem == null) {
            stopCallInfoTimer();
            removeCanvas();
            finish();
        }

        // 3: call state talking
        if (jcCallItem != null && jcCallItem.getState() == 3) {
            // 支持远端涂鸦，需要发送涂鸦识别码
            JCDoodleAction.Builder code = new JCDoodleAction.Builder(513);
            // This is sent on every update that finds the call talking, not just once.
            RASDKManager.getInstance().call.sendMessage(JCCallUtils.getActiveCall(), "DATA_TYPE_DOODLE",
                mJCDoodle.stringFromDoodleAction(code.build()));
        }

        if (jcCallItem != null && jcCallItem.getAudioRecord()) {
            //暂停的时候，去掉语音录制
            if (jcCallItem.getHold() || jcCallItem.getHeld()) {
                RASDKManager.getInstance().call.audioRecord(jcCallItem, false, "");
            }
        }

        if (jcCallItem != null && jcCallItem.getLocalVideoRecord()) {
            //如果本端视频上传停止，录制也停止
            if (!jcCallItem.getUploadVideoStreamSelf()) {
                // The local and remote recording stops differ only in the third argument, false
                // here and true below.
                RASDKManager.getInstance().call.videoRecord(jcCallItem, false, false, 0, 0,
                        "", false);
            }
        }

        if (jcCallItem != null && jcCallItem.getRemoteVideoRecord()) {
            //如果远端视频上传停止，录制也停止
            if (!jcCallItem.getUploadVideoStreamOther()) {
                RASDKManager.getInstance().call.videoRecord(jcCallItem, false, true, 0, 0,
                        "", false);
            }
        }
    }

    /**
     * Does nothing when no timer runs. Timer.cancel discards pending ticks, and the field is
     * cleared so that startCallInfoTimer creates a new timer.
     */
    private void stopCallInfoTimer() {
        if (mCallInfoTimer != null) {
            mCallInfoTimer.cancel();
            mCallInfoTimer = null;
        }
    }

    /**
     * The first tick runs at once (delay 0) and then every 1000 ms on the Timer's own thread, so
     * the view work is posted to the UI thread.
     */
    private void startCallInfoTimer() {
        //保证只有一个timer
        if (mCallInfoTimer != null) {
            stopCallInfoTimer();
        }

        mCallInfoTimer = new Timer();
        mCallInfoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {

                    JCCallItem callItem = JCCallUtils.getActiveCall();
                    // The call can end between ticks, so it is fetched and checked each time; a tick
                    // posted while the screen was being destroyed finds its views unbound.
                    if (callItem != null && !isDestroyed()) {
                        mCallInfo.setText(JCCallUtils.genCallInfo(callItem));
                        mCallNetStatus.setImageResource(JCCallUtils.getNetStatusRes(callItem));
                    }

                });
            }
        }, 0, 1000);
    }

    /**
     * Does nothing until dealCanvas has added the local video view. INVISIBLE rather than GONE
     * keeps the inset's place in the layout while the camera is off.
     */
    private void addLocalVideo() {
        if (null == mLocalCanvas || 0 == mLocalVideoViewId) {
            return;
        }
        View videoView = mPreviewView.findViewById(mLocalVideoViewId);
        if (null == videoView) {
            return;
        }

        videoView.setVisibility(mPreviewCamera.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns early once the views are unbound (mPreviewView is null), and then the streams are
     * not stopped here either. Otherwise each canvas's view is removed, its video stopped and its
     * field cleared, so a second call does nothing.
     */
    private void removeCanvas() {
        if(mPreviewView == null) {
            return;
        }
        if (mLocalCanvas != null) {
            mPreviewView.removeView(mLocalCanvas.getVideoView());
            RASDKManager.getInstance().mediaDevice.stopVideo(mLocalCanvas);
            mLocalCanvas = null;
        }

        if (mRemoteCanvas != null) {
            mPreviewView.removeView(mRemoteCanvas.getVideoView());
            RASDKManager.getInstance().mediaDevice.stopVideo(mRemoteCanvas);
            mRemoteCanvas = null;
        }
    }

    /**
     * Syncs only while the call is in state 3: streams that appear are started and added, and
     * streams that stop are stopped and removed. The background is made visible whatever the
     * state.
     */
    private void dealCanvas(JCCallItem callItem) {

        // 3: call state talking
        if (callItem.getState() == 3) {
            //远程
            if (mRemoteCanvas == null) {
                if (callItem.getUploadVideoStreamOther()) {
                    mRemoteCanvas = RASDKManager.getInstance()
                            .mediaDevice.startVideo(callItem.getRenderId(), 0);
                    mRemoteCanvas.getVideoView().setId(mRemoteVideoViewId = View.generateViewId());
                    // Index 0 puts the remote video first in drawing order, beneath the other
                    // children of the preview layout.
                    mPreviewView.addView(mRemoteCanvas.getVideoView(), 0);
                }
            } else if (!callItem.getUploadVideoStreamOther()) {
                RASDKManager.getInstance().mediaDevice.stopVideo(mRemoteCanvas);
                mPreviewView.removeView(mRemoteCanvas.getVideoView());
                mRemoteCanvas = null;
            }
            // On every talking-state sync the manager gets the current remote canvas, or null
            // after removal.
            RASDKManager.getInstance().remoteCanvas = mRemoteCanvas;


            //本地
            if (mLocalCanvas == null) {
                if (callItem.getUploadVideoStreamSelf()) {
                    mLocalCanvas = RASDKManager.getInstance()
                            .mediaDevice.startCameraVideo(0);
                    if (mLocalCanvas != null) {
                        // Both videos are SurfaceViews; the media overlay z-order makes the local
                        // surface draw above the remote one.
                        mLocalCanvas.getVideoView().setZOrderMediaOverlay(true);
                        mLocalCanvas.getVideoView().setId(mLocalVideoViewId = View.generateViewId());
                        // The cloned constraint set keeps the existing constraints and pins the
                        // new view to the top right corner at 142 by 84 dp.
                        mPreviewView.addView(mLocalCanvas.getVideoView(), 1);
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(mPreviewView);
                        constraintSet.constrainWidth(mLocalCanvas.getVideoView().getId(), Utils.dip2px(this, 142));
                        constraintSet.constrainHeight(mLocalCanvas.getVideoView().getId(), Utils.dip2px(this, 84));
                        constraintSet.connect(mLocalCanvas.getVideoView().getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
                        constraintSet.connect(mLocalCanvas.getVideoView().getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
                        constraintSet.applyTo(mPreviewView);
                    }
                }
            } else if (!callItem.getUploadVideoStreamSelf()) {
                RASDKManager.getInstance().mediaDevice.stopVideo(mLocalCanvas);
                mPreviewView.removeView(mLocalCanvas.getVideoView());
                mLocalCanvas = null;
            }

        }

        mPreviewBackground.setVisibility(View.VISIBLE);
    }

}
