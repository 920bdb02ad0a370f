/*
 * Runs the face list screen. It pages users from the server and keeps both the loaded items and
 * the total user count. It can also batch-upload photos from a batch folder and delete selected
 * users. Network work runs on an io thread through RxJava, and the activity is called back on the
 * main thread. mOffset is the paging cursor shared by loading and deleting: each successful page
 * moves it forward by LIMIT, a delete moves it back by the number removed, and reloadUserList
 * resets it to 0. getUserNum and saveFace block, so they are called from inside those io tasks.
 */
package com.qualerix.glass.mobileapp.faceid.presenter;

import android.annotation.SuppressLint;

import com.qualerix.glass.mobileapp.appbase.QualerixConstant;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.faceid.R;
import com.qualerix.glass.mobileapp.faceid.activity.FaceListIndexActivity;
import com.qualerix.glass.mobileapp.faceid.adapter.FaceListItem;
import com.qualerix.glass.mobileapp.faceid.sdk.FaceSDK;
import com.qualerix.glass.mobileapp.faceid.sdk.bean.FaceInfo;
import com.qualerix.glass.mobileapp.faceid.sdk.bean.ResponseBean;
import com.qualerix.glass.mobileapp.faceid.sdk.utils.ImageUtils;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.FileUtils;
import com.qualerix.mobile.lib.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FaceListPresenter extends QualerixActivityPresenter<FaceListIndexActivity> implements IFacePresenter {

    /**
     * Total user count from the server, refreshed after each loaded page and each delete and then
     * shown by the activity.
     */
    private int mUserNum;
    /**
     * Written by batchAddFace on the io thread and read in its onComplete to choose the result
     * dialog; mBatchTotal works the same way.
     */
    private int mBatchProcessed;
    private int mBatchTotal;
    /**
     * Every item loaded so far across pages; cleared when page 0 loads and passed whole to the
     * activity.
     */
    private List<FaceListItem> mAllFaceInfo = new ArrayList<>();
    /**
     * Page size, and also the step that mOffset advances after each loaded page.
     */
    private static final int LIMIT = 30;
    /**
     * Offset of the next page to request.
     */
    private int mOffset = 0;

    public FaceListPresenter(FaceListIndexActivity activity) {
        super(activity);
    }

    /**
     * Makes sure the first page loads on the first resume only.
     */
    private boolean isInited = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInited) {
            getUserList();
            isInited = true;
        }
    }

    @Override
    public void getUserNum() {
        // The constant goes through String.format with no arguments.
        String url = String.format(Locale.getDefault(), QualerixConstant.REQUEST_GET_USER_NUM);
        String response = HttpRequest.getInstance().getStringResponse(url);

        // A non-numeric data field makes parseInt throw; the exception is logged with the raw
        // response, and mUserNum keeps its old value.
        try {
            ResponseBean data = JSONHelper.fromJson(response, ResponseBean.class);

            if (data != null) {
                if (data.isResultOk()) {
                    mUserNum = Integer.parseInt(data.getData());
                } else {
                    Logger.e(data.getMessage());
                }
            }
        } catch (Exception e) {
            Logger.e("error:" + e + "\n result: " + response);
        }
    }

    @Override
    public void getUserFaceInfo(String uid) {
    }

    @Override
    public void getFace(String uuid) {
    }


    @Override
    public void getUserFaceNum(String uid) {
    }

    /**
     * 加载下一页
     */
    public void getUserList() {
        // Uses the current offset, so each call fetches the page after the last one loaded.
        getUserList(mOffset, LIMIT);
    }

    /**
     * 需要重新从最前面开始加载
     */
    public void reloadUserList() {
        mOffset = 0;
        getUserList(mOffset, LIMIT);
    }

    /**
     * 加载N条数据
     */
    @SuppressLint("CheckResult")
    @Override
    public void getUserList(final int offset, final int limit) {
        getActivity().addDisposable(Observable.create((ObservableEmitter<Void> emitter) -> {
            // The URL takes offset then limit; for example, offset 30 with limit 30 requests the
            // second page.
            String url = String.format(Locale.getDefault(), QualerixConstant.REQUEST_GET_USER_LIST, offset, limit);
            String response = HttpRequest.getInstance().getStringResponse(url);

            ResponseBean data = JSONHelper.fromJson(response, ResponseBean.class);

            if (data != null) {
                if (data.isResultOk()) {
                    // Page 0 replaces the list; any other page appends to it.
                    if (offset == 0) {
                        mAllFaceInfo.clear();
                    }

                    List<FaceInfo> list = JSONHelper.fromJsonList(data.getData(), FaceInfo.class);
                    for (FaceInfo info : list) {
                        FaceListItem faceListItem = new FaceListItem(info);
                        faceListItem.setTag(true);
                        mAllFaceInfo.add(faceListItem);
                    }

                    // The count is fetched in the same io task, after the page, so onComplete can
                    // show both.
                    getUserNum();

                    emitter.onComplete();
                } else {
                    Logger.e(data.getMessage());
                    emitter.tryOnError(new Throwable(data.getMessage()));
                }
            } else {
                emitter.tryOnError(new Throwable());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                        new DisposableObserver<Void>() {
                            @Override
                            protected void onStart() {
                                super.onStart();
                                getActivity().showLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // On failure the activity is told loading failed and mOffset stays
                                // put, so the next call asks for the same page again.
                                getActivity().hideLoadingDialog();
                                getActivity().onLoadMore(false);
                            }

                            @Override
                            public void onComplete() {
                                getActivity().onGetFaceList(mAllFaceInfo);
                                //更新人数
                                getActivity().onGetUserNum(mUserNum);

                                getActivity().onLoadMore(true);
                                // The offset moves only after a successful page, and always by
                                // LIMIT, even when fewer items came back.
                                mOffset += LIMIT;
                            }

                            @Override
                            public void onNext(Void aVoid) {
                            }
                        }));
    }

    @Override
    public void addFace(String path, String name, String uid, String cover,
                        boolean isSave) {
    }

    @Override
    public void updateUser(String uid, String name, String tag, String isSave) {
    }

    @SuppressLint("CheckResult")
    public void batchAddFace() {
        // Uploads each file in the batch folder in turn on the io thread, sends progress as packed
        // integers, and deletes each source file once its upload succeeds.
        getActivity().addDisposable(Observable.create((ObservableEmitter<Integer> emitter) -> {
            long start = System.currentTimeMillis();
            File[] files = FileUtils.getBatchFiles(FaceSDK.getBatchDir());
            int countTotal = files.length;

            // Progress is packed into one Integer, with the total in the upper 16 bits and the
            // processed count in the lower 16; for example, 5 files with 2 done gives (5 << 16) |
            // 2 = 327682.
            int totalInt = (countTotal << 16);
            emitter.onNext(totalInt);//发送首次，首次为总数

            mBatchTotal = countTotal;
            Logger.d("QualerixHttp ##### 批量编辑开始 ######## countTotal=" + countTotal);
            int countProcessed = 0;
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                long start2 = System.currentTimeMillis();
                String fileName = FileUtils.getFileNameNoEx(file.getName());
                String name;
                String tag = "";

                // A name of the form name#tag is split in two; "Ann#staff" gives name Ann and tag
                // staff. With more than one #, only the first two parts are used. The -1 limit
                // keeps a trailing empty part, so "Ann#" yields tag "" rather than failing on
                // index 1. A name without # keeps an empty tag.
                if (fileName.contains("#")) {
                    String[] nameAndTag = fileName.split("#", -1);
                    name = nameAndTag[0];
                    tag = nameAndTag[1];
                } else {
                    name = fileName;
                }

                Map<String, Object> params = new HashMap<>();
                params.put("face_name", name);
                params.put("face_tag", tag);
                //设置封面
                params.put("isCover", "cover");
                if (i == (files.length - 1)) {
                    //最后一张,保存
                    params.put("isSave", "save");
                }
                // 修改待上传图片的旋转角度
                File match = ImageUtils.resizeRotateBitmapFile(file);
                String response = HttpRequest.getInstance().uploadFile(QualerixConstant.REQUEST_ADD_FACE, match, params);

                //noinspection ResultOfMethodCallIgnored
                if (match != null) match.delete();

                ResponseBean data = JSONHelper.fromJson(response, ResponseBean.class);

                // An upload that fails or cannot be parsed leaves its source file in the batch
                // folder and is not counted.
                if (data != null) {
                    if (data.isResultOk()) {
                        Logger.d("Add face success! file: " + fileName);
                        countProcessed++;
                        // Each success sends the updated packed value, so the dialog counts
                        // successful uploads only.
                        emitter.onNext(totalInt | (0xffff & countProcessed));
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    } else {
                        Logger.e(data.getMessage());
                    }
                }
                Logger.d("result" + response + "  cost: " + (System.currentTimeMillis() - start2));
            }
            // Stored for onComplete, which runs on the main thread after this task finishes.
            mBatchProcessed = countProcessed;

            Logger.d("QualerixHttp ##### 批量上传结束 ######## ");
            Logger.d("Batch cost time: " + (System.currentTimeMillis() - start));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Integer>() {
            @Override
            public void onStart() {
                getActivity().showBatchDialog();
            }

            @Override
            public void onNext(Integer integer) {
                // The unsigned shift recovers the total even if the sign bit is set, and the mask
                // recovers the processed count.
                int total = (integer >>> 16);
                int current = (integer & 0xffff);
                getActivity().updateBatchProgress(current, total);
            }

            @Override
            public void onError(Throwable e) {
                getActivity().hideBatchDialog(false);
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                getActivity().hideBatchDialog(true);
                // An empty folder reports failure with true. A batch in which no upload succeeded
                // reports failure with false. Otherwise the result dialog shows processed out of
                // total. Both non-empty cases reload the list from offset 0.
                if (mBatchTotal > 0) {
                    if (mBatchProcessed > 0) {
                        getActivity().showBatchResultDialog(mBatchProcessed, mBatchTotal);
                    } else {
                        getActivity().showBatchFailed(false);
                    }
                    //刷新列表
                    reloadUserList();
                } else {
                    getActivity().showBatchFailed(true);
                }
            }
        }));
    }

    /**
     * 上传完之后需要保存人脸
     */
    @Override
    public void saveFace() {
        // A blocking request with no parameters whose response is only logged; deleteUser calls it
        // from its io task after a successful delete.
        String url = QualerixConstant.REQUEST_SAVE_FACE;
        String response = HttpRequest.getInstance().getStringResponse(url);
        Logger.d("save result: " + response);
    }

    @Override
    public void deleteUser(List<FaceListItem> userList) {
        getActivity().addDisposable(Observable.create((ObservableEmitter<Void> emitter) -> {
            // Deletes the chosen users by uid in one request, and the server's data field gives
            // the new user count.
            List<String> uidList = new ArrayList<>();
            for (FaceListItem info : userList) {
                uidList.add(info.getUid());
            }

            String url = String.format(Locale.getDefault(), QualerixConstant.REQUEST_DELETE_USER, JSONHelper.toJson(uidList));
            String response = HttpRequest.getInstance().getStringResponse(url);

            ResponseBean data = JSONHelper.fromJson(response, ResponseBean.class);

            if (data != null) {
                if (data.isResultOk()) {
                    // If the data field is not numeric, parseInt throws inside the task, and
                    // Observable.create turns that into onError.
                    mUserNum = Integer.parseInt(data.getData());
                    saveFace();
                    //调整偏移量
                    mOffset -= userList.size();
                    emitter.onComplete();
                } else {
                    Logger.e(data.getMessage());
                    emitter.tryOnError(new Throwable(getString(R.string.activity_face_batch_delete_failed)));
                }
            } else {
                emitter.tryOnError(new Throwable(getString(R.string.activity_face_batch_delete_failed)));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                new DisposableObserver<Void>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        getActivity().showLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getActivity().onBatchDeleteFailed(e);
                    }

                    @Override
                    public void onComplete() {
                        // True when every loaded item was selected and the server still reports
                        // users. For example, with 30 loaded and 30 deleted, mOffset goes from 30
                        // to 0, so the first page is fetched again.
                        boolean isAllDelete = userList.size() == mAllFaceInfo.size() && mUserNum > 0;

                        // removeAll matches the selected items through FaceListItem equality.
                        mAllFaceInfo.removeAll(userList);
                        getActivity().onBatchDelete(!isAllDelete);
                        getActivity().onGetUserNum(mUserNum);

                        if (isAllDelete) {
                            getUserList(mOffset, LIMIT);
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                }));
    }

    @Override
    public void deleteFace(List<FaceListItem> faceList) {
    }
}
