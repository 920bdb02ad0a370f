/*
 * Shows a file list fetched through FileManagerHelper in a RecyclerView and drives multi-select,
 * download, delete, view and upload on it. initVariables calls initView, which lets the subclass
 * build the adapter and layout. It then starts loadAllFileList on the io scheduler and lets the
 * subclass set the select-file request code. mActionStatus is the mode shared by the click
 * handlers, handleAction and onSelectedChange. handleAction changes adapter and refresh state,
 * stores the new mode, and then has onSelectedChange update the action popup and title bar. String
 * events on the default EventBus, such as the "upload_done" posted by uploadFile, reach
 * actionEvent on the main thread.
 */
package com.qualerix.glass.mobileapp.filemanager.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualerix.glass.mobileapp.appbase.QualerixConstant;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixFragment;
import com.qualerix.glass.mobileapp.filemanager.FileManagerActivity;
import com.qualerix.glass.mobileapp.filemanager.FileShowActivity;
import com.qualerix.glass.mobileapp.filemanager.R;
import com.qualerix.glass.mobileapp.filemanager.adapter.FileListAdapter;
import com.qualerix.glass.mobileapp.filemanager.model.FileItemBean;
import com.qualerix.glass.mobileapp.filemanager.utils.FileManagerHelper;
import com.qualerix.glass.mobileapp.filemanager.utils.FileManagerUtil;
import com.qualerix.glass.mobileapp.filemanager.view.ActionPopWindow;
import com.qualerix.glass.mobileapp.filemanager.view.FIlemanagerBaseDialog;
import com.qualerix.glass.mobileapp.filemanager.view.HelpDialog;
import com.qualerix.glass.mobileapp.filemanager.view.IActionPopWindlowListen;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.FileUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.glass.mobileapp.lib.base.util.MediaUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FileManagerFragment extends QualerixFragment
        implements SwipeRefreshLayout.OnRefreshListener, IActionPopWindlowListen {

    protected RecyclerView mRecyclerView;
    protected FileManagerActivity activity;
    public static int REQUEST_CODE_SHOW_FILE = 0x01;
    protected static int REQUEST_CODE_SELECT_FILE;
    /**
     * Mode number: 0 normal, 1 multi-select, 2 upload picker. onSelectedChange also handles 3, but
     * handleAction here never sets it.
     */
    public int mActionStatus = 0;
    protected FileListAdapter mAdapter;
    protected CompositeDisposable mCompositeDisposable;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    protected TextView filemanager_tv_nodata;
    protected LinearLayout ll_filemanager_nodata;

    private ActionPopWindow mActionPopWindow;

    /**
     * This is handed to the adapter by reference in setNewData. loadAllFileList replaces it only
     * with a non-empty result.
     */
    public List<FileItemBean> fileItemList = new ArrayList<>();

    protected FragmentType fragmentType = FragmentType.GALLERY;

    public enum FragmentType {
        GALLERY,
        DOCUMENT
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filemanager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The isRegistered guard is needed because EventBus throws if the same subscriber
        // registers twice, and onCreateView can run again when the view is rebuilt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The host must be a FileManagerActivity or this cast throws. Many later calls, such as
        // the title bar and loading dialog, depend on it.
        activity = (FileManagerActivity) getActivity();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroyView();
    }

    public abstract void initAdapter();

    public abstract void initResultCode();

    public void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.filemanager_main_sLayout);
        mRecyclerView = view.findViewById(R.id.filemanager_main_rv);
        ll_filemanager_nodata = view.findViewById(R.id.ll_filemanager_nodata);
        filemanager_tv_nodata = view.findViewById(R.id.filemanager_tv_nodata);

        if (fragmentType == FragmentType.GALLERY) {
            filemanager_tv_nodata.setText(R.string.fliemanager_nogallery);
        } else {
            filemanager_tv_nodata.setText(R.string.fliemanager_nodocument);
        }

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // This must come after mRecyclerView is found, because subclasses set its layout manager.
        // Everything below then configures the mAdapter it creates.
        initAdapter();
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.setPreLoadNumber(10);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Logger.d("RokitFTP: onLoadMoreRequested");
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press only acts in normal mode. It first enters select mode with the
                // pressed item, then reads the adapter's check state to set the popup's select-all
                // box. The ALLENCHECKED state drops straight back to normal mode.
                if (mActionStatus == 0) {
                    handleAction(1, position);
                    FileListAdapter.CheckState checkState = mAdapter.getCheckState();
                    if (checkState == FileListAdapter.CheckState.ALLENCHECKED) {
                        handleAction(0, -1);
                        mActionPopWindow.setCheckBoxState(false);
                    } else if (checkState == FileListAdapter.CheckState.ALLCHECKED) {
                        mActionPopWindow.setCheckBoxState(true);
                    } else if (checkState == FileListAdapter.CheckState.NOTALLCHECKED) {
                        mActionPopWindow.setCheckBoxState(false);
                    }

                }

                return true;
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // In select mode a tap toggles the item, and the returned state keeps the
                // select-all box in step. ALLENCHECKED leaves select mode, just as a long press
                // does.
                if (mActionStatus == 1) {
                    FileListAdapter.CheckState checkState = mAdapter.setItemSelect(position);
                    if (checkState == FileListAdapter.CheckState.ALLENCHECKED) {
                        handleAction(0, -1);
                        mActionPopWindow.setCheckBoxState(false);
                    } else if (checkState == FileListAdapter.CheckState.ALLCHECKED) {
                        mActionPopWindow.setCheckBoxState(true);
                    } else if (checkState == FileListAdapter.CheckState.NOTALLCHECKED) {
                        mActionPopWindow.setCheckBoxState(false);
                    }
                } else if (mActionStatus == 0) {
                    FileItemBean item = mAdapter.getItem(position);
                    if (item != null) {

                        // PDFs and videos open only from a local copy under
                        // QualerixConstant.ROOT_DIR. When that copy is missing, offer a download
                        // instead of opening the viewer.
                        if ((item.isPdf || item.isVideo) && !FileUtils.fileIsExists(QualerixConstant.ROOT_DIR + item.path)) {
                            showDownloadDialog(item);
                            return;
                        }

                        // The item is passed as the "data" extra. If the viewer returns a
                        // "delete_item", onActivityResult deletes it.
                        Intent intent = new Intent(activity, FileShowActivity.class);
                        intent.putExtra("data", item);
                        startActivityForResult(intent, REQUEST_CODE_SHOW_FILE);
                    } else {
                        showToastShort("Error: Item is null");
                    }
                }

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // The popup is created after the adapter is set, and its listener callbacks (onAction*)
        // come back to this fragment.
        mActionPopWindow = new ActionPopWindow(activity);
        mActionPopWindow.setActionListen(this);
    }

    private void showDownloadDialog(final FileItemBean item) {
        FIlemanagerBaseDialog mDialog = new FIlemanagerBaseDialog(activity, R.string.fliemanager_dialog_download_title, R.string.fliemanager_dialog_download_msg, new FIlemanagerBaseDialog.EnterClick() {
            @Override
            public void onEnterClick() {
                // The single item is wrapped in a list so that the adapter's list-based download
                // path fetches just this file.
                ArrayList<FileItemBean> data = new ArrayList<>();
                data.add(item);
                mAdapter.downloadItem(activity, data);
            }
        });
        mDialog.show();
    }

    @Override
    public void initVariables(View view, ViewGroup container, Bundle savedInstanceState) {
        initView(view);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorAccent,
                R.color.colorPrimaryDark);
        // setRefreshing is posted to the view's queue, so the spinner starts on a later main-loop
        // pass, not during initialisation.
        mSwipeRefreshLayout.post(new Runnable() {
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        loadAllFileList();
        // The request code is only set after the load has been started, so it is in place before
        // any upload picker can be opened.
        initResultCode();
    }

    /**
     * actionStatus 1 enters select mode at position, 2 opens the system document picker, 0 returns
     * to normal. Any other value changes no adapter state but is still stored.
     * onSelectedChange(true) then redraws the popup and title bar for the stored mode.
     */
    public void handleAction(int actionStatus, int position) {
        if (actionStatus == 1) {
            //进入多选模式
            mAdapter.enterSelectMode(position);
            // Pull-to-refresh is off while selecting and back on in normal mode, so a reload
            // cannot happen during a selection.
            mSwipeRefreshLayout.setEnabled(false);
        } else if (actionStatus == 2) {
            //进入上传模式
            String[] mimeTypes = {"application/pdf", "image/*", "video/*"};
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setType((mimeTypes.length == 1) ? mimeTypes[0] : "*/*");
                if (mimeTypes.length > 0) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                }
            } else {
                String mimeTypesStr = "";

                for (String mimeType : mimeTypes) {
                    mimeTypesStr += mimeType + "|";
                }
                intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);

            try {
                // The result arrives in onActivityResult under REQUEST_CODE_SELECT_FILE. A device
                // without a picker shows a toast instead.
                startActivityForResult(Intent.createChooser(intent, "Select Your .pdf File"), REQUEST_CODE_SELECT_FILE);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, "Please Install a File Manager", Toast.LENGTH_SHORT).show();
            }
        } else if (actionStatus == 0) {
            //正常模式
            activity.setmTitleBarNormal();
            mAdapter.exitSelectMode();
            mSwipeRefreshLayout.setEnabled(true);
        }

        mActionStatus = actionStatus;
        onSelectedChange(true);
    }

    public void onRefresh() {
        Logger.d("RokitFTP: onRefresh------");
        loadAllFileList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionEvent(String result) {
        Logger.d("RokitFTP: FileManagerActivity  actionEvent result=" + result);
        // The loading dialog is hidden for every String posted on the default bus, even one that
        // matches none of the cases below.
        hideLoadingDialog();
        if (result.equalsIgnoreCase("delete_done")) {
            showToastShort(R.string.fliemanager_action_delete_done);
            // After a delete, the fragment leaves select mode only if it is in it. After a
            // download it always returns to normal mode.
            if (mActionStatus == 1)
                handleAction(0, -1);
            return;
        }
        if (result.equalsIgnoreCase("download_done")) {
            showToastShort(R.string.fliemanager_action_download_done);
            handleAction(0, -1);
            return;
        }
        if (result.equalsIgnoreCase("upload_done")) {
            showToastShort(R.string.fliemanager_action_upload_done);
            // After an upload, picker mode is closed and the list reloaded. Every registered
            // fragment of this type receives the event, so each one reloads.
            if (mActionStatus == 2)
                handleAction(0, -1);
            loadAllFileList();
            return;
        }
    }

    @Override
    public void onActionSelectAll(boolean isSelectAll) {
        mAdapter.selectAll(isSelectAll);
        // Clearing select-all also leaves select mode, which exits the adapter's selection and
        // closes the popup state.
        if (isSelectAll == false) {
            handleAction(0, -1);
        }
    }

    @Override
    public void onActionDownload() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The confirmation text is the fliemanager_cofirm_download format filled with the
        // adapter's selected count. The download starts only on OK.
        builder.setMessage(String.format(activity.getString(R.string.fliemanager_cofirm_download),
                mAdapter.getSelectedCount()))
                .setCancelable(false)
                .setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        downloadFiles();
                    }
                })
                .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onActionDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(String.format(activity.getString(R.string.fliemanager_cofirm_delete),
                mAdapter.getSelectedCount()))
                .setCancelable(false)
                .setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        // Passing null makes deleteFiles delete the adapter's current selection,
                        // not a single item.
                        deleteFiles(null);
                    }
                })
                .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onActionUpload() {
        handleAction(2, -1);
    }

    @Override
    public void onActionHelp() {
        new HelpDialog(activity).show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.d("RokitFTP: onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);

        // The viewer's result intent carries a "delete_item". If that extra is absent, item is
        // null and deleteFiles falls back to deleting the selection.
        if (requestCode == REQUEST_CODE_SHOW_FILE && intent != null) {
            FileItemBean item = (FileItemBean) intent.getSerializableExtra("delete_item");
            Logger.d("RokitFTP: onActivityResult 准备删除文件 item=" + item);
            deleteFiles(item);
        } else if (requestCode == REQUEST_CODE_SELECT_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri returnUri = intent.getData();
                String path = MediaUtils.getPath(activity, returnUri);
                Logger.d("RokitFTP: onActivityResult 准备上传文件 path=" + path);

                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // Cached images are cleared for each listed item whose file name appears anywhere
                // in the picked path. The match is by substring, so name "a.jpg" also matches
                // ".../data.jpg".
                for (FileItemBean fileItemBean : fileItemList) {
                    if (path.contains(fileItemBean.getInfo().getFileName())) {
                        FileManagerUtil.clearFrescoCache(fileItemBean);
                    }
                }
                uploadFile(path);
            }
        }

        // Whatever came back, any non-normal mode is closed, including the upload-picker mode set
        // by handleAction(2).
        if (mActionStatus != 0) {
            handleAction(0, -1);
        }
    }

    /**
     * The list is fetched off the main thread: the gallery calls requestFileList(), documents call
     * requestFileList(true). The result is applied in onComplete on the main thread.
     */
    public void loadAllFileList() {

        addDisposable(Observable.create((ObservableOnSubscribe<Void>) e -> {

            List<FileItemBean> list;
            if (fragmentType == FragmentType.GALLERY) {
                list = FileManagerHelper.getInstance().requestFileList();
            } else {
                list = FileManagerHelper.getInstance().requestFileList(true);
            }

            // A null or empty result keeps the previous fileItemList, so a failed or empty fetch
            // leaves the old entries on screen.
            if (list != null && list.size() > 0) {
                fileItemList = list;
            }

            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(new DisposableObserver<Void>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onNext(Void value) {

                    }

                    @Override
                    public void onError(Throwable errorDetails) {
                        Logger.e("RokitFTP: onLoadData onError " + errorDetails.getMessage());
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Even on error the spinner stops and the empty view follows whatever list
                        // is still held.
                        if (CollectionUtils.isEmpty(fileItemList)) {
                            ll_filemanager_nodata.setVisibility(View.VISIBLE);
                        } else {
                            ll_filemanager_nodata.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.e("oncomplete  done");
                        // setNewData hands the current list to the adapter, and loadMoreEnd marks
                        // that there are no further pages to load.
                        mAdapter.setNewData(fileItemList);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.loadMoreEnd();
                        if (CollectionUtils.isEmpty(fileItemList)) {
                            ll_filemanager_nodata.setVisibility(View.VISIBLE);
                        } else {
                            ll_filemanager_nodata.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    public void uploadFile(String path) {
        // Uploads on the io scheduler behind the loading dialog. Completion posts "upload_done"
        // for actionEvent; a failed or refused upload ends in onError.
        addDisposable(Observable.create((ObservableOnSubscribe<Void>) e -> {
            // Passes true as the second argument to uploadFile. A false result is turned into an
            // IOException so that it reaches onError.
            if (FileManagerHelper.getInstance().uploadFile(path, true)) {
                e.onComplete();
            } else {
                e.onError(new IOException("upload failed: " + path));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribeWith(new DisposableObserver<Void>() {
                    @Override
                    public void onStart() {
                        activity.showLoadingDialog();
                    }

                    @Override
                    public void onNext(Void value) {

                    }

                    @Override
                    public void onError(Throwable errorDetails) {
                        activity.hideLoadingDialog();
                        Logger.e("RokitFTP: uploadFile onError " + errorDetails.getMessage());
                        showToastShort("Upload failed");
                    }

                    @Override
                    public void onComplete() {
                        // The post comes before the loading dialog is hidden. actionEvent, run on
                        // the main thread, shows the done toast and reloads.
                        EventBus.getDefault().post("upload_done");
                        activity.hideLoadingDialog();
                    }
                }));
    }

    public void deleteFiles(FileItemBean item) {
        // null deletes the adapter's selected items. A non-null item deletes just that entry, as
        // the viewer's delete request does.
        if (item == null) {
            mAdapter.deleteItem(activity);
        } else {
            mAdapter.deleteItem(activity, item);
        }
    }

    public void downloadFiles() {
        mAdapter.downloadItem(activity);
    }

    public void addDisposable(Disposable disposable) {
        // The container is created on first use. Every Rx chain in this class is added here, so
        // clearDisposable cancels them together.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void clearDisposable() {
        if (mCompositeDisposable != null) {
            // clear disposes the held chains but keeps the container usable for later
            // addDisposable calls.
            mCompositeDisposable.clear();
        }
    }

    public void onRightBtnClicked() {
        handleAction(0, -1);
    }

    public void onSelectedChange(boolean selected) {
        // false only hides the popup if it is showing, leaving mode and title bar unchanged.
        if (selected == false) {
            if (mActionPopWindow != null) {
                if (mActionPopWindow.isShowing()) {
                    mActionPopWindow.dismiss();
                }
            }
            return;
        }

        switch (mActionStatus) {
            case 0: {
                if (activity == null) {
                    return;
                }

                // In normal mode the gallery hides the popup when the host is on its first page.
                // The document list shows popup state 0 when the host is not on the first page.
                if (fragmentType == FragmentType.GALLERY) {
                    if (activity.isFirstPage) {
                        if (mActionPopWindow.isShowing()) {
                            mActionPopWindow.dismiss();
                        }
                    }
                } else {
                    if (!activity.isFirstPage) {
                        mActionPopWindow.show(activity);
                        mActionPopWindow.setPopopState(0);
                    }
                }

                activity.setmTitleBarNormal();
                break;
            }
            case 1: {
                mActionPopWindow.show(activity);
                mActionPopWindow.setPopopState(1);
                activity.setmTitleBarSelected();
                break;
            }
            case 2: {
                // In upload mode only the document list shows popup state 2. The gallery hides the
                // popup.
                if (fragmentType == FragmentType.GALLERY) {
                    if (mActionPopWindow.isShowing()) {
                        mActionPopWindow.dismiss();
                    }
                } else {
                    mActionPopWindow.show(activity);
                    mActionPopWindow.setPopopState(2);
                }
                activity.setmTitleBarNormal();
                break;
            }
            case 3: {
                mActionPopWindow.show(activity);
                mActionPopWindow.setPopopState(3);
                activity.setmTitleBarSelected();
                break;
            }
            default:
                break;
        }
    }
}
