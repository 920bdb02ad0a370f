/*
 * Drives the add/edit face screen. On create it empties and recreates a photo cache folder. If the
 * launching intent carries an existing face, it loads that user's faces from the server; if not,
 * it shows the add popup once on resume. addMultiFace saves on an io thread: it deletes the
 * removed faces, uploads each chosen photo with the name and tag, then updates the user record,
 * and reports the outcome to the activity on the main thread. mFaceInfo chooses between new and
 * edit mode throughout and is set only in onCreate, so onCreate must run before the other calls.
 */
package com.qualerix.glass.mobileapp.faceid.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import com.qualerix.glass.mobileapp.appbase.QualerixConstant;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.faceid.R;
import com.qualerix.glass.mobileapp.faceid.activity.FaceAddEditActivity;
import com.qualerix.glass.mobileapp.faceid.adapter.FaceListItem;
import com.qualerix.glass.mobileapp.faceid.sdk.bean.FaceInfo;
import com.qualerix.glass.mobileapp.faceid.sdk.bean.ResponseBean;
import com.qualerix.glass.mobileapp.faceid.sdk.utils.ImageUtils;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FaceAddEditPresenter extends QualerixActivityPresenter<FaceAddEditActivity> implements IFacePresenter {

    private static final String TAG = FaceAddEditPresenter.class.getSimpleName();

    /**
     * Face read from the intent extra "face_item"; null means a new user is being created,
     * non-null means an existing user is being edited.
     */
    private FaceInfo mFaceInfo;
    private int mFaceNum;
    /**
     * Faces of the edited user, refilled by getUserFaceInfo on the io thread and passed to the
     * activity when loading completes.
     */
    private List<FaceInfo> mUserInfoList = new ArrayList<>();

    public FaceAddEditPresenter(FaceAddEditActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The folder is emptied and recreated on every create, so photos from an earlier session
        // do not stay; only entries directly inside are deleted before the folder itself.
        String path = getActivity().getApplication().getCacheDir().getAbsolutePath() + "/photoCache";
        File file = new File(path);
        if (file.exists()) {
            File[] cached = file.listFiles();
            // listFiles returns null on an I/O error, so the loop is skipped in that case.
            if (cached != null) {
                for (File cachedFile : cached) {
                    cachedFile.delete();
                }
            }
            file.delete();
        }
        // mkdirs also creates any missing parent folders.
        file.mkdirs();

        Intent intent = getIntent();
        if (intent != null) {
            mFaceInfo = (FaceInfo) intent.getSerializableExtra("face_item");
            if (mFaceInfo != null) {
                getUserFaceInfo(mFaceInfo.getUid());
            }
        }
    }

    /**
     * Keeps the add popup to the first resume only, not each time the screen returns to the
     * foreground.
     */
    private boolean isPopupAddFaceShown = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Only a new user (no face in the intent) gets the popup, requested with a delay argument
        // of 500.
        if (!isPopupAddFaceShown && mFaceInfo == null) {
            isPopupAddFaceShown = true;
            getActivity().showPopupWindowAddWithDelay(500);
        }
    }

    @Override
    public void getFace(String uuid) {

    }

    /**
     * 批量添加照片
     */
    @SuppressLint("CheckResult")
    public void addMultiFace(final String name, final String tag,
                             final List<String> filePaths, final List<FaceListItem> facesToDel,
                             final List<FaceListItem> adapterData, final int coverIndex) {
        // Everything runs on the io thread: deletions first, then one upload per path, then one
        // user update. The update's response and any recorded upload failure decide between
        // complete and error.
        getActivity().addDisposable(Observable.create((ObservableEmitter<Void> emitter) -> {
            //先统一删除
            deleteFace(facesToDel);
            // filePaths holds only the photos to upload, while coverIndex indexes adapterData, so
            // coverIndex must be valid in adapterData even when count is zero.
            int count = filePaths.size();

            //封面人脸
            FaceInfo coverFaceInfo = adapterData.get(coverIndex).getFaceInfo();
            // In new mode this is set from each successful upload's response and then sent with
            // later uploads and with the final update; it stays empty if no upload succeeds.
            String diffUid = "";

            // Holds the message of the most recent failed upload; a failure does not stop the
            // loop, so later photos are still tried.
            String errMsg = null;
            for (int i = 0; i < count; i++) {
                String file = filePaths.get(i);
                File img = new File(file);
                Map<String, Object> params = new HashMap<>();
                params.put("face_name", name);
                params.put("face_tag", tag);
                boolean isCover = false;
                //新建状态
                if (mFaceInfo == null) {
                    //按封面位置设置封面
                    if (i == coverIndex - 1) {
                        params.put("isCover", "cover");
                        isCover = true;
                    }
                    if (!TextUtils.isEmpty(diffUid)) {
                        params.put("uid", diffUid);
                    }
                } else {
                    //编辑状态,使用已有人脸的ID
                    params.put("uid", mFaceInfo.getUid());
                    //该照片为封面时,设置新的人脸封面
                    if (file.equals(adapterData.get(coverIndex).getPhotoUrl())) {
                        params.put("isCover", "cover");
                        isCover = true;
                    }
                }
                long start = System.currentTimeMillis();
                // The file returned by resizeRotateBitmapFile is uploaded, not img itself.
                File match = ImageUtils.resizeRotateBitmapFile(img);
                String result = HttpRequest.getInstance().uploadFile(QualerixConstant.REQUEST_ADD_FACE, match, params);
                ResponseBean data = JSONHelper.fromJson(result, ResponseBean.class);
                // A null parse (no response or an unreadable one) is skipped silently: it neither
                // sets errMsg nor stops the loop.
                if (data != null) {
                    if (data.isResultOk()) {
                        FaceInfo faceInfo = JSONHelper.fromJson(data.getData(), FaceInfo.class);
                        if (mFaceInfo == null) {
                            diffUid = faceInfo.getUid();
                        }
                        // Only the cover upload copies its uid and uuid onto the cover item, which
                        // lets the update below send cover_uuid.
                        if (isCover) {
                            coverFaceInfo.setUid(faceInfo.getUid());
                            coverFaceInfo.setUuid(faceInfo.getUuid());
                        }
                    } else {
                        Logger.e(data.getMessage());
                        errMsg = data.getMessage();
                    }
                }
                Logger.d(" upload cost：" + (System.currentTimeMillis() - start));
            }

            // The parameter is added only when the cover has a uuid; for example, uuid "abc"
            // appends "&cover_uuid=abc", and an empty uuid appends nothing.
            String coverUuid = TextUtils.isEmpty(coverFaceInfo.getUuid()) ? "" : String.format("&cover_uuid=%s", coverFaceInfo.getUuid());
            // REQUEST_UPDATE_USER is filled with uid, name and tag in that order; in new mode the
            // uid is diffUid, which is empty if no upload succeeded.
            String response = HttpRequest.getInstance().getStringResponse(
                    new StringBuilder(
                            String.format(Locale.getDefault(), QualerixConstant.REQUEST_UPDATE_USER,
                                    mFaceInfo != null ? mFaceInfo.getUid() : diffUid, name, tag))
                            .append(coverUuid).toString());


            ResponseBean data = JSONHelper.fromJson(response, ResponseBean.class);
            if (data != null) {
                // Name and tag go onto the cover item only after the update succeeds. Even then, a
                // recorded upload failure still ends the task in error with that upload's message.
                if (data.isResultOk()) {
                    coverFaceInfo.setName(name);
                    coverFaceInfo.setTag(tag);
                    if (errMsg != null) {
                        emitter.tryOnError(new Throwable(errMsg));
                    } else {
                        emitter.onComplete();
                    }
                } else {
                    // An update failure reports the server's message for the update.
                    emitter.tryOnError(new Throwable(data.getMessage()));
                }
            } else {
                // An update with no parsed response is reported with the network-error string.
                emitter.tryOnError(new Throwable(getString(R.string.activity_face_batch_failed_net_error)));
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Void>() {
            // onStart runs when subscribing, on the calling thread, so the loading dialog shows
            // before the io work starts.
            @Override
            protected void onStart() {
                super.onStart();
                getActivity().showLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getActivity().hideLoadingDialog();
                getActivity().onUploadFailed(e.getMessage());
            }

            @Override
            public void onComplete() {
                getActivity().hideLoadingDialog();
                Intent intent = new Intent();
                // The cover list item is returned under "faceInfo"; the cast requires it to be
                // Serializable at runtime.
                intent.putExtra("faceInfo", (Serializable) adapterData.get(coverIndex));
                getActivity().onUploadSuccess(intent);
            }

            @Override
            public void onNext(Void integer) {
            }
        }));
    }

    @Override
    public void addFace(String path, String name, String uuid, String cover,
                        boolean isSave) {
    }

    @Override
    public void updateUser(String uid, String name, String tag, String isSave) {

    }

    @Override
    public void deleteUser(List<FaceListItem> uid) {

    }

    @Override
    public void saveFace() {

    }

    @Override
    public void getUserFaceInfo(String uid) {
        // Fetches every face of the user on the io thread; on completion the activity gets them
        // together with mFaceInfo's uid, name and tag.
        getActivity().addDisposable(Observable.create((ObservableEmitter<Void> emitter) -> {
            String response = HttpRequest.getInstance().
                    getStringResponse(String.format(Locale.getDefault(), QualerixConstant.REQUEST_GET_USER_FACE_INFO, uid));

            ResponseBean data = JSONHelper.fromJson(response, ResponseBean.class);

            if (data != null) {
                if (data.isResultOk()) {
                    List<FaceInfo> faceInfoList = JSONHelper.fromJsonList(data.getData(), FaceInfo.class);
                    // Clearing first makes a repeat call replace the list rather than append to
                    // it.
                    mUserInfoList.clear();
                    for (FaceInfo info : faceInfoList) {
                        // Each face takes mFaceInfo's name and tag, so mFaceInfo must be non-null
                        // here; onCreate calls this only when it is.
                        info.setName(mFaceInfo.getName());
                        info.setTag(mFaceInfo.getTag());
                        mUserInfoList.add(info);
                    }
                } else {
                    // A non-ok response is logged and reported as a load failure.
                    Logger.e(data.getMessage());
                    emitter.tryOnError(new Throwable(data.getMessage()));
                }
            } else {
                // A missing response becomes a throwable that has no message.
                emitter.tryOnError(new Throwable());
            }
            // After tryOnError the emitter is already terminated, so RxJava ignores this call on
            // the error paths.
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Void>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        getActivity().showLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getActivity().loadFaceInfoFailed(e);
                    }

                    @Override
                    public void onComplete() {
                        getActivity().hideLoadingDialog();
                        getActivity().loadFaceInfo(mUserInfoList, mFaceInfo.getUid(), mFaceInfo.getName(), mFaceInfo.getTag());
                    }

                    @Override
                    public void onNext(Void integer) {
                    }
                }));
    }

    @Override
    public void getUserNum() {
    }

    @Override
    public void getUserFaceNum(String uid) {
    }

    @Override
    public void getUserList(int offset, int limit) {
    }

    /**
     * 删除单人或多人人脸
     */
    @Override
    public void deleteFace(List<FaceListItem> faceList) {
        // A null or empty list makes no request.
        if (faceList == null || faceList.size() == 0) {
            return;
        }

        // All uuids are sent together as one JSON array inside the delete URL.
        List<String> uuidList = new ArrayList<>();
        for (FaceListItem info : faceList) {
            uuidList.add(info.getUuid());
        }
        String url = String.format(Locale.getDefault(), QualerixConstant.REQUEST_DELETE_FACE, JSONHelper.toJson(uuidList));
        // The request blocks the caller's thread; addMultiFace calls this from its io task before
        // uploading.
        String response = HttpRequest.getInstance().getStringResponse(url);

        ResponseBean data = JSONHelper.fromJson(response, ResponseBean.class);

        // Failures are only logged, so a failed delete never stops the uploads that follow it in
        // addMultiFace.
        if (data != null) {
            if (!data.isResultOk()) {
                Logger.e(data.getMessage());
            }
        }
    }
}
