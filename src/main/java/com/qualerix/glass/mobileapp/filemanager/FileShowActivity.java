/*
 * Shows one file item passed in the "data" intent extra, either as an image or video thumbnail in
 * a zoomable view or as a PDF rendered from its local copy. The local copy is expected at ROOT_DIR
 * plus the item's path. While that copy is missing, the view falls back to a server thumbnail and
 * PDFs stay blank. Tapping the content toggles an action pop window whose download and delete
 * callbacks land here. A String posted on the EventBus reports a finished download so the view can
 * reload from the local file, while delete hands the item back to the calling activity instead of
 * removing it here.
 */
package com.qualerix.glass.mobileapp.filemanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.qualerix.glass.mobileapp.appbase.QualerixConstant;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.glass.mobileapp.filemanager.model.FileItemBean;
import com.qualerix.glass.mobileapp.filemanager.utils.FileManagerHelper;
import com.qualerix.glass.mobileapp.filemanager.view.ActionPopWindow;
import com.qualerix.glass.mobileapp.filemanager.view.IActionPopWindlowListen;
import com.qualerix.glass.mobileapp.filemanager.view.ZoomableDraweeView;
import com.qualerix.mobile.lib.base.util.FileUtils;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileShowActivity extends QualerixActivity implements View.OnClickListener, IActionPopWindlowListen, OnPageChangeListener, OnLoadCompleteListener ,OnPageErrorListener {

    private TitleBar mTitleBar;
    private ZoomableDraweeView mImageView;
    private ImageView mPlayImageView;
    private FileItemBean mFileItem;
    private PDFView mPdfView;
    private boolean isLoading;
    private TextView filemanager_tv_pdfpage;

    public FileShowActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filemanager_show;
    }

    @Override
    protected void initView() {
        mTitleBar = findViewById(R.id.filemanager_show_title);
        mImageView = findViewById(R.id.filemanager_show_img);
        mPdfView = findViewById(R.id.filemanager_pdfView);
        filemanager_tv_pdfpage = findViewById(R.id.filemanager_tv_pdfpage);
        // FIT_CENTER scales the whole image to fit inside the view while keeping its aspect ratio.
        mImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mPlayImageView = findViewById(R.id.filemanager_show_play_img);
        mPlayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("QualerixFTP: play the video mCurrentFileUrl=" + mCurrentFileUrl);

                if (FileUtils.fileIsExists(mCurrentFileUrl)) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    it.setDataAndType(Uri.fromFile(new File(mCurrentFileUrl)), "video/mp4");
                    startActivity(Intent.createChooser(it, getString(R.string.fliemanager_show_play_video)));
                } else {
                    showToastShort(R.string.fliemanager_show_download_video);
                }

            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected QualerixActivityPresenter initPresenter() {
        // No presenter: this screen drives its views directly.
        return null;
    }

    /**
     * Absolute path of the expected local copy, ROOT_DIR plus the item path; stays null when no
     * item was passed in.
     */
    private String mCurrentFileUrl;

    /**
     * Expects initView to have bound the views already, since it sets the title and the image.
     * Without a "data" extra it returns before the path and the pop window are set up.
     */
    @Override
    protected void initVariables(Bundle savedInstanceState) {
        initPhotoError();
        mFileItem = (FileItemBean) getIntent().getSerializableExtra("data");
        if (mFileItem == null) {
            return;
        }

        mCurrentFileUrl = QualerixConstant.ROOT_DIR + mFileItem.path;

        Logger.d("QualerixFTP: FileShowActivity: the file url = " + mCurrentFileUrl);

        // The title is the bare file name, without directory or extension.
        mTitleBar.setTitle(FileUtils.getFileNameNoEx(FileUtils.getFileName(mCurrentFileUrl)));
        mActionPopWindow = new ActionPopWindow(this);
        // A single-file screen has nothing to select, so the select entry of the pop window is
        // disabled.
        mActionPopWindow.setEnableSelect(false);
        mActionPopWindow.setActionListen(this);

        // A local copy wins over the network thumbnail; dataEvent repeats the same choice after a
        // download.
        if (FileUtils.fileIsExists(mCurrentFileUrl)) {
            mImageView.setImageURI("file://" + mCurrentFileUrl);
        } else {
            Uri uri = Uri.parse(String.format(QualerixConstant.REQUEST_FILE_GET_THUMBS, mFileItem.info.url));
            mImageView.setImageURI(uri);
        }
        initViewState();
    }


    /**
     * 根据pdf来切换显示模式
     */
    private void initViewState() {

        // PDFs swap the image view for the PDF viewer and page counter. Rendering only starts if
        // the file is already local; otherwise dataEvent starts it once "download_done" arrives.
        if (mFileItem.isPdf) {
            mImageView.setVisibility(View.GONE);
            mPdfView .setVisibility(View.VISIBLE);
            filemanager_tv_pdfpage.setVisibility(View.VISIBLE);
            // Tapping the PDF toggles the action menu, just as tapping the image does.
            mPdfView.setOnClickListener(this::onClick);
            if(!FileUtils.fileIsExists(mCurrentFileUrl)) return;
            displayFromUri();
        }else {
            mImageView.setVisibility(View.VISIBLE);
            mPdfView.setVisibility(View.GONE);
            filemanager_tv_pdfpage.setVisibility(View.GONE);
            mImageView.setOnClickListener(this);
            // The play overlay is only made visible for videos; for other items it keeps its
            // layout's default visibility.
            if (mFileItem.isVideo) {
                mPlayImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Created in initVariables and null until then.
     */
    private ActionPopWindow mActionPopWindow;
    private boolean mShowingMenu = false;

    @Override
    public void onClick(View v) {
        // Either the flag or the window's own state counts as shown. If the window closed by other
        // means while the flag stayed true, the next tap only resets the flag and the tap after
        // that reopens the menu.
        if (mShowingMenu || mActionPopWindow.isShowing()) {
            mShowingMenu = false;
            mActionPopWindow.dismiss();
        } else {
            mShowingMenu = true;
            mActionPopWindow.show(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded so a repeated onCreate on the same instance does not register twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives every String posted to the default EventBus, on the main thread. Any string hides
     * the loading dialog, but only "download_done" (case-insensitive) reloads the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataEvent(String result) {
        hideLoadingDialog();

        Logger.d("QualerixFTP: FileShowActivity: 下载成功 result=" + result + ", mCurrentFileUrl=" + mCurrentFileUrl);

        if (result.equalsIgnoreCase("download_done")) {
            showToastShort(R.string.fliemanager_action_download_done);
            // If the file still isn't at the expected path, the thumbnail is loaded again instead;
            // a PDF is only rendered from a local copy.
            if (FileUtils.fileIsExists(mCurrentFileUrl)) {
                mImageView.setImageURI("file://" + mCurrentFileUrl);
                if (mFileItem.isPdf) {
                    displayFromUri();
                }
            } else {
                Uri uri = Uri.parse(String.format(QualerixConstant.REQUEST_FILE_GET_THUMBS, mFileItem.info.url));
                mImageView.setImageURI(uri);
            }
        }
    }

    @Override
    public String moduleTag() {
        return "filemanager";
    }

    //设置空的VmPolicy,允许以file://方式共享文件
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Help, upload and select-all are left empty on this single-file screen.
     */
    @Override
    public void onActionHelp() {

    }

    @Override
    public void onActionUpload() {

    }

    @Override
    public void onActionSelectAll(boolean isSelectedAll) {

    }

    @Override
    public void onActionDownload() {

        // Already downloaded: show where the file is, with ROOT_DIR replaced by the localized
        // sdcard label, and skip the dialog.
        if (FileUtils.fileIsExists(mCurrentFileUrl)) {
            showToastLong(getResources().getString(R.string.fliemanager_action_download_already_done) + "\n" + mCurrentFileUrl.replace(QualerixConstant.ROOT_DIR, getResources().getString(R.string.fliemanager_sdcard)));
            return;
        }

        // Not cancelable, so only OK or Cancel closes it. OK hands a one-item list to the shared
        // download helper, and this screen reloads only when a "download_done" event reaches
        // dataEvent.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The count 1 fills the confirmation message, since exactly one file is offered.
        builder.setMessage(getString(R.string.fliemanager_cofirm_download, 1))
                .setCancelable(false)
                .setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        List<FileItemBean> items = new ArrayList<>();
                        items.add(mFileItem);
                        FileManagerHelper.getInstance().downloadFile(FileShowActivity.this, items);
                    }
                })
                .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onActionDelete() {
        // Confirming does not delete anything here: the item goes back as "delete_item" with
        // RESULT_OK and the screen closes, leaving removal to whichever activity reads the result.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(String.format(getString(R.string.fliemanager_cofirm_delete), 1))
                .setCancelable(false)
                .setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent();
                        intent.putExtra("delete_item", mFileItem);
                        FileShowActivity.this.setResult(Activity.RESULT_OK, intent);
                        FileShowActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Load completion and page errors are registered with the viewer but need no handling here.
     */
    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The viewer's page numbers start at zero, so the first of 12 pages reads "1/12".
        filemanager_tv_pdfpage.setText((page+1)+"/"+ pageCount);
    }



    /**
     * 进行展示
     */
    private void displayFromUri() {

        // Always renders from the local copy; both callers check that it exists first.
        Uri uri = Uri.fromFile(new File(mCurrentFileUrl));

        // Opens at the first page, with pages 2 apart, vertical swipe scrolling and no scroll
        // handle. Page changes update the counter through onPageChanged.
        mPdfView.fromUri(uri)
                .defaultPage(0)
                .onPageChange(this)
                .onLoad(this)
                .spacing(2)
                .onPageError(this)
                .scrollHandle(null)
                .swipeHorizontal(false)
                .enableSwipe(true)
                .load();
        // Caps zoom at 5x and is applied after load() has been called.
        mPdfView.setMaxZoom(5f);
    }


    @Override
    public void onPageError(int page, Throwable t) {

    }
}
