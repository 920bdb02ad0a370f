/*
 * Obtains a face photo either from the live camera or from a gallery file named by the "photoPath"
 * intent extra, runs it through FaceSDK to get a cropped face, and hands back both saved file
 * paths as the activity result. FaceSDK is initialised on a pool thread. An image that arrives
 * before that init finishes is parked in the single mInitCallback slot under the activity's
 * monitor, and the init thread runs it afterwards. processImage decodes and analyses on an io
 * thread, and each outcome is shown through updateState, which records the ProcessState and swaps
 * visible controls on the UI thread. The centre button either takes a picture or returns the
 * result Intent, depending on the mode and the current state.
 */
package com.qualerix.glass.mobileapp.faceid.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.faceid.R;
import com.qualerix.glass.mobileapp.faceid.camera.CameraView;
import com.qualerix.glass.mobileapp.faceid.presenter.FaceProcessPresenter;
import com.qualerix.glass.mobileapp.faceid.sdk.FaceSDK;
import com.qualerix.glass.mobileapp.faceid.sdk.utils.ImageUtils;
import com.qualerix.glass.mobileapp.faceid.view.CircleCameraLayout;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/faceid/process")
public class FaceProcessPhotoActivity extends QualerixActivity {

    private static final String TAG = FaceProcessPhotoActivity.class.getSimpleName();

    /**
     * Set in initVariables only when an intent is present. processImage writes the face crop here
     * and the full photo to mTmpPhotoPath, and both paths are returned as result extras.
     */
    String mTmpCropPhotoPath;
    String mTmpPhotoPath;
    private CameraView mCameraView;
    /**
     * Both bitmaps are recycled before they are replaced and again in onDestroy. mFaceCropBitmap
     * is what ivFacePhoto shows after a successful analysis.
     */
    Bitmap mOriginBitmap;
    Bitmap mFaceCropBitmap;
    /**
     * Stays null until the first successful analysis, so returning before then calls setResult
     * with a null Intent.
     */
    private Intent mResult;

    private RoundedImageView ivFacePhoto;
    private CircleCameraLayout cclCameraLayout;

    private RelativeLayout rlBottomMenu;
    private ImageView ivCenterMenu;
    private TextView tvSwitchCamera;

    private ImageView ivFaceArea;

    private LinearLayout llRedo;
    private TextView tvRedo;

    private TextView tvStatus;
    private TextView tvCaptureGuide;
    private TextView tvRedoPhoto;

    private LinearLayout llScan;
    private ImageView ivScan;
    private Animation mScanAnim;

    /**
     * True when no non-empty "photoPath" extra was given. It decides whether the camera starts,
     * which labels the redo buttons show, and what the centre button does.
     */
    private boolean isCameraMode = false;

    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final int IMAGE_REQUEST_ENROLL = 200;

    /**
     * One-shot hook that the init thread calls, on that thread, after FaceSDK.init returns.
     */
    interface FaceSDKInitCallback {
        void onFinish();
    }

    private static final int SAVE_IMAGE_QUALITY_90 =90;
    /**
     * 状态
     */
    enum ProcessState {
        PREPARED,//等待采集
        CAPTURE_DONE,//采集完成
        PROCESSING,//分析中
        PROCESS_DONE, //分析完成 ,需要回传
        PROCESS_FAILED //分析失败
    }

    /**
     * Read by the centre-button handler. CAPTURE_DONE has no case in updateState, so setting it
     * changes only this field and leaves the layout as it was.
     */
    private ProcessState mState = ProcessState.PREPARED;

    /**
     * Holds at most one pending image. A later assignment replaces an earlier one, so only the
     * most recent image waits for init.
     */
    private FaceSDKInitCallback mInitCallback;

    /**
     * Written together with the read of mInitCallback under the activity monitor. Because of that,
     * a caller holding the same lock either sees true and processes at once, or parks a callback
     * that the init thread is still certain to pick up.
     */
    private volatile boolean isFaceSDKInited = false;

    private CameraView.Callback mCallback
            = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Logger.d("onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Logger.d("onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            Logger.d("onPictureTaken " + data.length);
            // Same lock as the init thread, so the captured bytes are either processed now or
            // handed to the init thread, and never dropped in between.
            synchronized (FaceProcessPhotoActivity.this) {
                if (isFaceSDKInited) {
                    processImage(null, data);
                } else {
                    mInitCallback = new FaceSDKInitCallback() {
                        @Override
                        public void onFinish() {
                            processImage(null,data);
                        }
                    };
                }
            }
            // When init is already done, this runs after processImage has set PROCESSING, so
            // mState reads CAPTURE_DONE while decoding continues. In that state a centre-button
            // tap does nothing until PROCESS_DONE or PROCESS_FAILED arrives.
            updateState(ProcessState.CAPTURE_DONE);
        }

    };

    @Override
    public String moduleTag() {
        return "faceid";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.faceid_activity_process_photo;
    }

    @Override
    protected QualerixActivityPresenter initPresenter() {
        return new FaceProcessPresenter(this);
    }

    @Override
    protected void initView() {
        ivFacePhoto = findViewById(R.id.ivFacePhoto);
        cclCameraLayout = findViewById(R.id.cclCameraLayout);
        rlBottomMenu = findViewById(R.id.rlBottomMenu);
        ivCenterMenu = findViewById(R.id.ivCenterMenu);
        ivFaceArea = findViewById(R.id.ivFaceArea);
        llRedo = findViewById(R.id.llRedo);
        tvRedo = findViewById(R.id.tvRedo);
        tvStatus = findViewById(R.id.tvStatus);
        tvCaptureGuide = findViewById(R.id.tvCaptureGuide);
        tvRedoPhoto = findViewById(R.id.tvRedoPhoto);
        tvSwitchCamera = findViewById(R.id.faceid_process_photo_activity_switch_camera);
        llScan = findViewById(R.id.llScan);
        ivScan = findViewById(R.id.ivScan);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Logger.d("[zzk] intent: " + intent);
        if (intent != null) {
            final String imagePath = intent.getStringExtra("photoPath");
            Logger.d("[zzk] imagePath: " + imagePath);
            if (!TextUtils.isEmpty(imagePath)) {
                isCameraMode = false;
                // The init task is only submitted further down, so on a fresh instance this flag
                // is still false and the path is parked for the init thread.
                if (!isFaceSDKInited) {
                    mInitCallback = new FaceSDKInitCallback() {
                        @Override
                        public void onFinish() {
                            processImage(imagePath, null);
                        }
                    };
                } else {
                    processImage(imagePath, null);
                }
            } else {
                isCameraMode = true;
            }
            String cachePath = getApplication().getCacheDir().getAbsolutePath() + "/photoCache/";
            // The name joins the prefix, the mode flag and the current milliseconds, for example
            // "tmp_false" followed by the millis and ".jpeg". The two names come from separate
            // clock reads, so their numbers may differ.
            mTmpPhotoPath =  (cachePath + "tmp_" + isCameraMode + System.currentTimeMillis() +  ".jpeg");
            mTmpCropPhotoPath = (cachePath + "tmpCrop_" + isCameraMode + System.currentTimeMillis() + ".jpeg");
        } else {
            isCameraMode = true;
        }

        // FaceSDK.init runs off the main thread. Any parked callback therefore runs processImage
        // on this pool thread, and processImage posts its UI work through updateState and the Rx
        // schedulers.
        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
            @Override
            public void run() {
                Logger.d("QualerixHttp: init Face sdk");
                FaceSDK.getInstance().init(getApplicationContext());
                FaceSDKInitCallback callback;
                // The flag is set and the slot is read under the lock, but the callback runs
                // outside it, so processImage does not hold the monitor while it starts.
                synchronized (FaceProcessPhotoActivity.this) {
                    isFaceSDKInited = true;
                    callback = mInitCallback;
                }
                Logger.d("QualerixHttp: init Face sdk ....Done");
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });

        updateState(ProcessState.PREPARED);
    }

    /**
     * The view is created once per resume cycle, because onPause nulls it. Facing is reset to 0 on
     * each start, and the callback is added to the new view before the view is placed in the
     * circular layout on the UI thread.
     */
    private void startPreview() {
        if (mCameraView == null) {
            mCameraView = new CameraView(this);
        }
        mCameraView.setFacing(0);
        mCameraView.start();
        mCameraView.addCallback(mCallback);
        runOnUiThread(() -> {
            cclCameraLayout.removeAllViews();
            cclCameraLayout.setCameraPreview(mCameraView);
            cclCameraLayout.startView();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gallery mode never opens the camera. Without the permission, the preview starts from
        // onRequestPermissionsResult instead.
        if (isCameraMode) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                startPreview();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA_PERMISSION);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping and dropping the view makes the next onResume build a fresh CameraView.
        if (mCameraView != null) {
            mCameraView.stop();
            cclCameraLayout.removeAllViews();
            mCameraView = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // An empty result means the request was interrupted. Exactly one permission was
                // requested, so any other array length is treated as an error and crashes.
                if (grantResults.length == 0) {
                    break;
                }
                if (permissions.length != 1 || grantResults.length != 1) {
                    throw new RuntimeException("Error on requesting camera permission.");
                }
                int grantResult = grantResults[0];
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    startPreview();
                } else {
                    // A denied camera permission closes the screen, since camera mode has nothing
                    // else to show.
                    finish();
                }
                break;
        }
    }

    /**
     * mState changes at once on the calling thread, which can be the main, pool or io thread,
     * while the view changes are posted to the UI thread.
     */
    final void updateState(final ProcessState state) {
        mState = state;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case PREPARED: {// 正在采集图像
                        // In gallery mode only the border, the bottom menu and the redo row are
                        // reset, and the capture controls stay as they are.
                        if (isCameraMode) {
                            ivCenterMenu.setVisibility(View.VISIBLE);
                            ivCenterMenu.setImageResource(R.drawable.ic_process_photo_capture);

                            ivFacePhoto.setVisibility(View.GONE);
                            tvRedoPhoto.setVisibility(View.GONE);
                            tvSwitchCamera.setVisibility(View.VISIBLE);
                            ivFaceArea.setVisibility(View.VISIBLE);
                            tvStatus.setVisibility(View.GONE);
                            tvCaptureGuide.setVisibility(View.VISIBLE);
                        }
                        ivFacePhoto.setBorderColor(getCompatColor(R.color.colorRoundImageBorder));
                        rlBottomMenu.setVisibility(View.VISIBLE);
                        llRedo.setVisibility(View.GONE);
                        break;
                    }
                    case PROCESSING: {//分析中
                        ivFaceArea.setVisibility(View.VISIBLE);
                        ivFacePhoto.setBorderColor(getCompatColor(R.color.colorRoundImageBorder));
                        ivFacePhoto.setImageResource(R.color.colorPhotoBg);
                        rlBottomMenu.setVisibility(View.GONE);
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText(R.string.activity_face_scan_scanning);
                        ivCenterMenu.setVisibility(View.GONE);
                        if (isCameraMode) {
                            tvSwitchCamera.setVisibility(View.GONE);
                            tvCaptureGuide.setVisibility(View.GONE);
                        }
                        llScan.setVisibility(View.VISIBLE);
                        // The scan animation is loaded lazily on first use and reused afterwards.
                        // PROCESS_DONE and PROCESS_FAILED cancel it.
                        if (mScanAnim == null) {
                            mScanAnim = AnimationUtils.loadAnimation(FaceProcessPhotoActivity.this,
                                    R.anim.anim_scan_photo);
                        }
                        ivScan.setAnimation(mScanAnim);
                        mScanAnim.start();
                        break;
                    }
                    case PROCESS_DONE: {//分析完成
                        ivFacePhoto.setBorderColor(getCompatColor(R.color.qualerix_main_color));
                        rlBottomMenu.setVisibility(View.VISIBLE);
                        ivCenterMenu.setVisibility(View.VISIBLE);
                        ivCenterMenu.setImageResource(R.drawable.ic_process_photo_ok);
                        tvRedoPhoto.setVisibility(View.VISIBLE);
                        llRedo.setVisibility(View.GONE);
                        if (isCameraMode) {
                            tvRedoPhoto.setText(R.string.activity_face_recapture);
                        } else {
                            tvRedoPhoto.setText(R.string.activity_face_repick);
                        }
                        ivFaceArea.setVisibility(View.GONE);
                        ivFacePhoto.setVisibility(View.VISIBLE);
                        tvStatus.setText(R.string.activity_face_scan_success);
                        llScan.setVisibility(View.GONE);
                        if (mScanAnim != null) {
                            mScanAnim.cancel();
                        }
                        break;
                    }
                    case PROCESS_FAILED: {//分析失败
                        ivFacePhoto.setBorderColor(getCompatColor(R.color.qualerix_main_color));
                        ivCenterMenu.setVisibility(View.GONE);
                        rlBottomMenu.setVisibility(View.GONE);
                        llRedo.setVisibility(View.VISIBLE);
                        if (isCameraMode) {
                            tvRedo.setText(R.string.activity_face_recapture_long);
                        } else {
                            tvRedo.setText(R.string.activity_face_repick_photo);
                        }
                        tvStatus.setText(R.string.activity_face_scan_failed_no_face);
                        llScan.setVisibility(View.GONE);
                        if (mScanAnim != null) {
                            mScanAnim.cancel();
                        }
                        break;
                    }
                    default:
                        break;

                }

            }
        });
    }

    /**
     * Exactly one source is used. A non-empty imagePath selects file decoding, and otherwise the
     * camera bytes are used. The method shows PROCESSING immediately, then does the work inside an
     * Observable that runs on the io scheduler.
     */
    final private void processImage(final String imagePath, final byte[] data) {
        updateState(ProcessState.PROCESSING);

        addDisposable(Observable.create((ObservableEmitter<Void> emitter) -> {
            // Frees the previous decode before the new one, so repeated captures do not accumulate
            // bitmaps.
            if (mOriginBitmap != null && !mOriginBitmap.isRecycled()) {
                mOriginBitmap.recycle();
                mOriginBitmap = null;
            }
            if (TextUtils.isEmpty(imagePath)) {
                if (data == null) {
                    // With neither a path nor bytes, the body returns without emitting or
                    // completing, so the state stays PROCESSING.
                    return;
                }
                // The raw bytes are written to mTmpPhotoPath first, because the rotation and the
                // bitmap are both read back from that file. The rotate call's last argument is
                // true when the camera facing is 1.
                ImageUtils.saveData2File(data, mTmpPhotoPath);
                int degree = ImageUtils.getBitmapDegree(mTmpPhotoPath);
                mOriginBitmap = ImageUtils.getBitmapFromFile(mTmpPhotoPath);
                mOriginBitmap = ImageUtils.rotateBitmap(mOriginBitmap, degree,
                        mCameraView.getFacing() == 1);
            } else {
                mOriginBitmap = ImageUtils.getResizeRotateBitmap(imagePath);
            }
            // A failed decode toasts "no faces", sets PROCESS_FAILED and returns, without
            // completing the stream.
            if (mOriginBitmap == null || mOriginBitmap.isRecycled()) {
                hideLoadingDialog();
                showToastShort(R.string.activity_face_scan_no_faces_detected);
                updateState(ProcessState.PROCESS_FAILED);
                return;
            }

            // onFailed marks failure without ending the stream. onComplete saves both images and
            // completes the emitter, which reaches the observer's onComplete on the main thread.
            FaceSDK.getInstance().processPhoto(mOriginBitmap, new FaceSDK.OnProcessListener() {
                @Override
                public void onFailed() {
                    hideLoadingDialog();
                    updateState(ProcessState.PROCESS_FAILED);
                }

                @Override
                public void onComplete(Bitmap faceBitmap) {
                    if (mFaceCropBitmap != null && !mFaceCropBitmap.isRecycled()) {
                        mFaceCropBitmap.recycle();
                        mFaceCropBitmap = null;
                    }
                    // The crop is saved with the helper's default settings. The full photo is
                    // saved at quality 90 over mTmpPhotoPath, replacing the raw capture bytes
                    // written earlier in camera mode.
                    ImageUtils.saveBitmap2File(faceBitmap, mTmpCropPhotoPath);
                    ImageUtils.saveBitmap2File(mOriginBitmap, mTmpPhotoPath, SAVE_IMAGE_QUALITY_90);
                    // The SDK's bitmap is kept as-is for display. The previous crop was recycled
                    // just above.
                    mFaceCropBitmap = faceBitmap;
                    emitter.onComplete();
                }
            });
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Void>() {
            @Override
            public void onNext(Void aVoid) {
            }

            // Exceptions thrown inside the create body, such as from decoding or saving, end up
            // here as PROCESS_FAILED.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Logger.d("##### 扫描错误");
                hideLoadingDialog();
                updateState(ProcessState.PROCESS_FAILED);
            }

            @Override
            public void onComplete() {
                Logger.d("##### 扫描完成++++++");
                hideLoadingDialog();
                // PROCESS_DONE is set first and the crop is shown afterwards. A fresh result
                // Intent then carries both paths under "cropPhotoPath" and "photoPath".
                updateState(ProcessState.PROCESS_DONE);
                ivFacePhoto.setImageBitmap(mFaceCropBitmap);
                if (mResult != null) {
                    mResult = null;
                }
                mResult = new Intent();
                mResult.putExtra("cropPhotoPath", mTmpCropPhotoPath);
                mResult.putExtra("photoPath", mTmpPhotoPath);
            }
        }));

    }


    @Override
    protected void initListeners() {
        findViewById(R.id.faceid_process_photo_activity_back).setOnClickListener(v -> finish());
        // In camera mode, redo only resets the UI to PREPARED, and the still-running preview takes
        // the next picture. In gallery mode it opens the picker, whose result arrives in
        // onActivityResult.
        tvRedo.setOnClickListener(view -> {
            if (isCameraMode) {
                updateState(ProcessState.PREPARED);
            } else {
                pickPhotoFromGallery();
            }
        });
        tvRedoPhoto.setOnClickListener(view -> {
            // The "redo" label on the bottom menu shares the redo row's behaviour.
            tvRedo.callOnClick();
        });
        tvSwitchCamera.setOnClickListener(view -> {
            if (mCameraView != null) {
                int facing = mCameraView.getFacing();
                // Toggles facing between 0 and 1. The same value later decides the rotate flag in
                // processImage.
                mCameraView.setFacing(facing == 1 ? 0 : 1);
            }
        });
        ivCenterMenu.setOnClickListener(view -> {
            // In camera mode a tap captures in PREPARED or PROCESS_FAILED, and returns the result
            // in PROCESS_DONE. In gallery mode it always returns, with a null Intent if no
            // analysis has succeeded yet.
            if (isCameraMode) {
                if (mState == ProcessState.PREPARED ||
                        mState == ProcessState.PROCESS_FAILED) {
                    if (mCameraView != null) {
                        mCameraView.takePicture();
                    }
                } else if (mState == ProcessState.PROCESS_DONE) {
                    setResult(RESULT_OK, mResult);
                    finish();
                }
            } else {
                setResult(RESULT_OK, mResult);
                finish();
            }

        });
    }
    /**
     * The chooser's result comes back with IMAGE_REQUEST_ENROLL.
     */
    private void pickPhotoFromGallery() {
        //调用外部相册
        @SuppressLint("IntentReset") Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"), IMAGE_REQUEST_ENROLL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK
                && requestCode == IMAGE_REQUEST_ENROLL) {
            // Only a successful pick with the enroll request code is handled. The content URI is
            // turned into a file path, then processed now or parked with the same locking as the
            // camera callback.
            String path =  ImageUtils.getPath(data.getData(), this);
            synchronized (this) {
                if (isFaceSDKInited) {
                    processImage(path, null);
                } else {
                    // This replaces any image still waiting for init, so only the latest pick is
                    // processed.
                    mInitCallback = new FaceSDKInitCallback() {
                        @Override
                        public void onFinish() {
                            processImage(path, null);
                        }
                    };
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both bitmaps are freed and the SDK is shut down when the screen is destroyed.
        if (mOriginBitmap != null && !mOriginBitmap.isRecycled()) {
            mOriginBitmap.recycle();
            mOriginBitmap = null;
        }
        if (mFaceCropBitmap != null && !mFaceCropBitmap.isRecycled()) {
            mFaceCropBitmap.recycle();
            mFaceCropBitmap = null;
        }
        FaceSDK.getInstance().unInit();
    }
}
