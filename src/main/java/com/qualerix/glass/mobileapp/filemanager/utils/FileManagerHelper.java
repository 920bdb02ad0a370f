/*
 * Process-wide singleton that talks to the file server through HttpRequest. It lists files into
 * FileItemBeans, uploads one local file, and downloads or deletes a batch of selected beans.
 * Listing and uploading block the calling thread and report failure by returning an empty list or
 * false. Downloading and deleting run on an RxJava IO thread and show the activity's loading
 * dialog while they run. They hide the dialog on completion or error, and on success post a plain
 * string event, download_done or delete_done, on the default EventBus; the subscription is handed
 * to the activity through addDisposable.
 */
package com.qualerix.glass.mobileapp.filemanager.utils;

import com.qualerix.glass.mobileapp.appbase.QualerixConstant;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.filemanager.model.FileInfo;
import com.qualerix.glass.mobileapp.filemanager.model.FileItemBean;
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.glass.mobileapp.lib.base.http.callback.DownloadCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:  工具类Helper<br/>
 */

public class FileManagerHelper {

    private static FileManagerHelper mInstance;

    private FileManagerHelper() {
    }

    /**
     * Lazily creates the single instance; the inner null check under the class lock stops two
     * racing first callers from each building one.
     */
    public static FileManagerHelper getInstance() {
        if (mInstance == null) {
            synchronized (FileManagerHelper.class) {
                if (mInstance == null) {
                    mInstance = new FileManagerHelper();
                }

            }
        }

        return mInstance;
    }

    /**
     * 请求文件列表
     */
    public List<FileItemBean> requestFileList() {
        return requestFileList(false);
    }

    /**
     * 请求文件列表
     *
     * @param isFileExplorer isFileExplorer true  请求文档列表，否则请求图片列表
     */
    public List<FileItemBean> requestFileList(boolean isFileExplorer) {
        // Built fresh on every call, so callers own the returned list.
        List<FileItemBean> mFileInfoList = new ArrayList<>();

        try {

            // True picks the document list endpoint; false picks the image list endpoint, which
            // the no-argument overload uses.
            String requestUrl = isFileExplorer ? QualerixConstant.REQUEST_FILE_GET_LIST_DOCUMENT : QualerixConstant.REQUEST_FILE_GET_LIST;
            String responseStr = HttpRequest.getInstance().getStringResponse(requestUrl);
            List<FileInfo> fileInfoList = JSONHelper.fromJsonList(responseStr, FileInfo.class);

            // A null or empty parse result skips the loop and returns an empty list.
            if (fileInfoList != null && fileInfoList.size() > 0) {
                mFileInfoList.clear();

                int index = 0;
                FileItemBean itemBean;

                for (FileInfo fileInfo : fileInfoList) {
                    itemBean = new FileItemBean();
                    // tag is the bean's zero-based position in the server's response, so the third
                    // entry gets 2; equals compares it.
                    itemBean.setTag(index);
                    itemBean.setInfo(fileInfo);
                    itemBean.setCheck(false);

                    // path keeps the decoded form of the url, so %20 becomes a space, while info
                    // keeps the raw url that later request URLs are built from.
                    itemBean.setPath(URLDecoder.decode(fileInfo.getUrl(), "utf-8"));
                    // Both flags test the MIME type prefix, so video/mp4 sets isVideo and
                    // application/pdf sets isPdf; a null type throws and lands in the catch below.
                    itemBean.setVideo(fileInfo.getType().startsWith("video/"));
                    itemBean.isPdf = fileInfo.getType().startsWith("application/pdf");
                    mFileInfoList.add(itemBean);

                    index++;
                }

                Logger.d("QualerixFTP: onLoadData fileInfoList size = " + mFileInfoList.size() + mFileInfoList.toString());

            }
        } catch (Exception e) {
            // Any failure, such as a bad decode or a null field partway through, discards the
            // beans already built, so callers get either the full list or an empty one.
            mFileInfoList.clear();
            Logger.e("QualerixFTP: onLoadData failed , e=" + e);
        }
        return mFileInfoList;
    }


    /**
     * 上传图片
     *
     * @param filePath 上传图片路径
     */
    public boolean uploadFile(String filePath) {
        return uploadFile(filePath, false);
    }

    /**
     * 上传图片
     *
     * @param filePath 文件路径
     * @param isFile   文件类型：是否是文档类型
     */
    public boolean uploadFile(String filePath, boolean isFile) {
        // Returns true only when the server replies with the text success in any letter case. A
        // missing local file returns false before any request is sent, and any exception,
        // including a null response, is logged and returns false.
        try {
            // True picks the document upload endpoint; the one-argument overload passes false and
            // so uses the image endpoint.
            String uploadUrl = isFile ? QualerixConstant.REQUEST_FILE_UPLOAD_DOCUMENT : QualerixConstant.REQUEST_FILE_UPLOAD;
            File srcFile = new File(filePath);

            if (!srcFile.exists()) return false;

            String responseStr = HttpRequest.getInstance().uploadFile(uploadUrl, srcFile);
            Logger.d("QualerixFTP: 上传文件 filePath=" + filePath + ", responseStr=" + responseStr);

            if (responseStr.equalsIgnoreCase("success")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("QualerixFTP: 上传文件:" + e);

        }
        return false;
    }


    /**
     * 下载文件
     */
    public void downloadFile(QualerixActivity context, final List<FileItemBean> downList) {

        // The body runs once per subscription on an IO thread and blocks there until every item
        // has reported back.
        DisposableObserver<Void> disposableObserver = Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> e) throws Exception {

                // One count per item, and each item counts down exactly once: at the path check,
                // in onComplete or in onFailed, so await returns after all downloads end. An empty
                // list gives a zero latch, which completes at once and still posts download_done.
                final CountDownLatch countDownLatch = new CountDownLatch(downList.size());

                for (FileItemBean item : downList) {
                    // The target is ROOT_DIR followed by the bean's decoded path.
                    File dist = new File(QualerixConstant.ROOT_DIR + item.getPath());
                    // Rejects targets whose canonical path leaves ROOT_DIR, such as a path
                    // containing ../, and still counts them down so the latch reaches zero.
                    if (!isInsideDir(new File(QualerixConstant.ROOT_DIR), dist)) {
                        Logger.e("QualerixFTP: 下载文件路径无效 path=" + item.getPath());
                        countDownLatch.countDown();
                        continue;
                    }
                    /**
                     * 先删除之前下载的文件
                     */

                    if (dist.exists()) dist.delete();

                    // The download URL is built from the raw url, while the file is saved under
                    // the parent directory and name of the decoded target.
                    HttpRequest.download()
                            .url(String.format(QualerixConstant.REQUEST_FILE_DOWNLOAD, item.getInfo().getUrl()))
                            .savePath(dist.getParent())
                            .saveFileName(dist.getName())
                            .build()
                            .enqueue(new DownloadCallback() {
                                @Override
                                public void onStart() {
                                    Logger.d("QualerixFTP: 开始下载文件" + dist.getAbsolutePath());
                                }

                                @Override
                                public void onProgress(float progress, long current, long total) {

                                    Logger.d("QualerixFTP: onProgress progress=" + progress + ", total=" + total + "  current = " + current);

                                }

                                @Override
                                public void onComplete(File dist) {
                                    if (dist != null && dist.exists()) {
                                        Logger.d("QualerixFTP: 下载文件完成 file=" + dist.getAbsolutePath() + ", exists=" + dist.exists());
                                    }
                                    countDownLatch.countDown();
                                }

                                @Override
                                public void onFailed(String errorCode, String errorMsg) {
                                    Logger.e("QualerixFTP: 下载文件失败 errorCode=" + errorCode + ", errorMsg=" + errorMsg);
                                    countDownLatch.countDown();


                                }
                            });
                }

                // Blocks the IO thread until every item has counted down; an interruption throws
                // here and goes to onError.
                countDownLatch.await();
                Logger.d("QualerixFTP: 全部下载完成");
                e.onComplete();

            }
        }).subscribeOn(Schedulers.io()) // 执行在IO线程
                .observeOn(AndroidSchedulers.mainThread())// 回调主线程
                .subscribeWith(new DisposableObserver<Void>() {
                    @Override
                    public void onStart() {
                        context.showLoadingDialog();
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors, such as an IOException from the path check, hide the dialog
                        // without posting the done event.
                        context.hideLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        // Posted after every item has finished, failed or been skipped, so the
                        // event does not mean that every file arrived.
                        EventBus.getDefault().post("download_done");
                        context.hideLoadingDialog();
                    }
                });
        // Hands the observer to the activity so the activity can dispose it.
        context.addDisposable(disposableObserver);
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The added separator keeps a
     * sibling such as /data/rootX from matching the base /data/root, and the base directory itself
     * does not count as inside. A canonicalization failure throws IOException to the caller.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * 删除文件
     */
    public void deleteFile(QualerixActivity context, final List<FileItemBean> deleteList) {
        // Sends one blocking GET per item in list order and only logs each reply, so a refusal
        // from the server does not stop the batch. An exception ends the loop and goes to onError,
        // and delete_done is not posted.
        DisposableObserver<Void> disposableObserver = Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> e) throws Exception {
                for (FileItemBean item : deleteList) {
                    // Built from the raw url, as downloads are.
                    String fileUrl_delete = String.format(QualerixConstant.REQUEST_FILE_DELETE, item.getInfo().getUrl());
                    String responseStr = HttpRequest.getInstance().getStringResponse(fileUrl_delete);
                    Logger.d("QualerixFTP: 删除文件 fileUrl" + item.getPath() + ", responseStr=" + responseStr);

                }

                Logger.e("QualerixFTP: 全部删除完成");
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()) // 执行在IO线程
                .observeOn(AndroidSchedulers.mainThread())// 回调主线程
                .subscribeWith(new DisposableObserver<Void>() {
                    @Override
                    public void onStart() {
                        context.showLoadingDialog();
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        context.hideLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        // Posted once, after every request in the list has returned.
                        EventBus.getDefault().post("delete_done");
                        context.hideLoadingDialog();
                    }
                });
        context.addDisposable(disposableObserver);
    }
}
