/*
 * Shows the face library as a three-column grid with two modes: in normal mode a tap opens the
 * add/edit screen, and in select mode, entered by a long press, taps toggle items for batch
 * deletion. A FaceListPresenter does the loading, batch adding and deleting. It calls back into
 * the public on, show and hide methods here to update the list, the count header, the empty view
 * and the dialogs. The mode string, mSelectedCount and the adapter's per-item selected flags are
 * shared state that the selection handlers and exitSelectMode update together. Results from the
 * add/edit screen come back through onActivityResult, told apart by the two request codes.
 */
package com.qualerix.glass.mobileapp.faceid.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.glass.mobileapp.faceid.R;
import com.qualerix.glass.mobileapp.faceid.adapter.FaceListItem;
import com.qualerix.glass.mobileapp.faceid.adapter.FaceListItemAdapter;
import com.qualerix.glass.mobileapp.faceid.presenter.FaceListPresenter;
import com.qualerix.glass.mobileapp.faceid.sdk.FaceSDK;
import com.qualerix.glass.mobileapp.faceid.view.ActionPopWindow;
import com.qualerix.glass.mobileapp.faceid.view.BatchPopWindow;
import com.qualerix.glass.mobileapp.faceid.view.IActionPopWindlowListen;
import com.qualerix.mobile.lib.base.util.SizeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * 人脸库列表
 */
@Route(path = "/faceid/index")
public class FaceListIndexActivity extends QualerixActivity<FaceListPresenter> implements IActionPopWindlowListen {

    //顶部导航条
    private TitleBar mTitleBar;
    //人脸列表RecyclerView
    private RecyclerView mRecyclerView;
    //人脸列表适配器
    private FaceListItemAdapter mAdapter;
    //批量添加弹窗
    private BatchPopWindow mBatchPopWindow = null;
    //列表人数提示文字
    private TextView tvListCount;
    //底部菜单布局
    private LinearLayout llBottomMenu;
    //多选操作栏
    private ActionPopWindow mActionPopWindow;
    //当前编辑人脸的位置
    private int mCurrentItemIndex = 0;
    //当前选择模式
    private String mSelectMode = "normal";
    //当前选中条目数
    private int mSelectedCount;
    //删除选中的列表
    private List<FaceListItem> mSelectItems;
    //空列表布局
    private RelativeLayout rlFaceEmpty;

    /**
     * Wraps the grid; only load-more is enabled, and its layout params are rewritten when entering
     * or leaving select mode.
     */
    private SmartRefreshLayout srlFaceListLayout;

    /**
     * Request codes passed to the add/edit route; onActivityResult reloads the whole list for an
     * add and patches the tapped item in place for an edit.
     */
    private static final int REQUEST_CODE_ADD_FACE = 300;
    private static final int REQUEST_CODE_EDIT_FACE = 301;

    @Override
    protected int getLayoutId() {
        return R.layout.faceid_activity_list_index;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {

    }

    @Override
    protected FaceListPresenter initPresenter() {
        return new FaceListPresenter(this);
    }

    @Override
    protected void initView() {
        mTitleBar = findViewById(R.id.faceid_activity_list_titleBar);
        mRecyclerView = findViewById(R.id.rv_faceid_activity_list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new FaceListItemAdapter();
        mRecyclerView.setAdapter(mAdapter);
        //设置列表人数提示文字
        View bottomLayout = View.inflate(this, R.layout.faceid_layout_bottom_list_count, null);
        tvListCount = bottomLayout.findViewById(R.id.tvListCount);
        // The count text lives in a header view, so the adapter's item count is one more than the
        // number of faces; onActionSelectAll subtracts it back out.
        mAdapter.addHeaderView(bottomLayout);
        mActionPopWindow = new ActionPopWindow(this);
        mActionPopWindow.setBackgroundAlpha(1f);
        // The action window reports select-all and delete back to this activity through
        // IActionPopWindlowListen.
        mActionPopWindow.setActionListen(this);
        // Created up front so updateBatchProgress and dispatchTouchEvent have a window before the
        // first showBatchDialog; hideBatchDialog later sets it to null.
        mBatchPopWindow = new BatchPopWindow(this);
        llBottomMenu = findViewById(R.id.ll_faceid_activity_bottom_menu);
        srlFaceListLayout = findViewById(R.id.srlFaceListLayout);
        rlFaceEmpty = findViewById(R.id.rlFaceEmpty);
    }

    @Override
    protected void initListeners() {
        mTitleBar.setTitle(R.string.module_name_faceid);
        mTitleBar.setLeftOnClickListener(view -> finish());
        // The right button only carries text in select mode, where it acts as cancel.
        mTitleBar.setRightOnClickListener(view -> exitSelectMode());
        //列表条目点击监听
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //普通模式下
                if (mSelectMode == "normal") {
                    // Remembered so onActivityResult can patch this same item when the edit screen
                    // returns.
                    mCurrentItemIndex = position;
                    Router("/faceid/add_edit")
                            .withSerializable("face_item", mAdapter.getData().get(position).getFaceInfo())
                            .navigation(FaceListIndexActivity.this, REQUEST_CODE_EDIT_FACE);
                } else {
                    //多选模式下
                    //条目状态取反：选中状态---->非选中状态/非选中状态---->选中状态
                    FaceListItem item = mAdapter.getData().get(position);
                    // The count follows each toggle: tapping an unselected item while 2 are
                    // selected gives 3, and tapping it again gives 2.
                    item.setSelected(!item.isSelected());
                    //处理选中逻辑
                    if (item.isSelected()) {
                        mSelectedCount++;
                    } else {
                        mSelectedCount--;
                    }
                    mTitleBar.setTitle(getString(R.string.activity_face_batch_select_count, String.valueOf(mSelectedCount)));
                    // The first argument is true only when the selected count equals the size of
                    // getFaceAddList, for example 5 of 5, so the action window can show its
                    // all-selected state.
                    mActionPopWindow.changeState((mAdapter.getFaceAddList() != null && (mAdapter.getFaceAddList().size() == mSelectedCount)), mSelectedCount);
                    //刷新列表
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        //长按监听
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            //长按进入多选模式
            enterSelectMode();
            // Returning true consumes the long press so it does not also count as an item click.
            return true;
        });

        //添加人脸按钮点击监听
        findViewById(R.id.btn_face_add).setOnClickListener((view) -> {
            Router("/faceid/add_edit").navigation(this, REQUEST_CODE_ADD_FACE);
        });

        //批量添加人脸按钮点击监听
        findViewById(R.id.btn_face_batch_add).setOnClickListener((view) -> {
            // Without batch images, the failure dialog is shown with the no-photo message and the
            // presenter is not called.
            if (!FaceSDK.getInstance().isHaveBatchFaceImage()) {
                showBatchFailed(true);
            } else {
                getPresenter().batchAddFace();
            }
        });

        findViewById(R.id.btn_how_to_batch).setOnClickListener((view) -> {
            makeAlertDialog().setTitle(R.string.activity_face_empty_how_to_batch)
                    .setMessage(R.string.activity_face_empty_go_batch_step)
                    .setPositiveButton(R.string.common_i_known, (dialog, which) -> {
                        dialog.dismiss();
                    }).create().show();
        });

        // Each load-more asks the presenter for the user list again; the outcome arrives through
        // onLoadMore and onGetFaceList.
        srlFaceListLayout.setOnLoadMoreListener(refreshLayout -> {
            getPresenter().getUserList();
        });
        // Pull-down refresh is off and the footer has zero height, so loading more starts
        // automatically at the end of the list with no visible footer.
        srlFaceListLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        srlFaceListLayout.setEnableAutoLoadMore(true);
        srlFaceListLayout.setFooterHeight(0);

    }

    public void onLoadMore(boolean success) {
        hideLoadingDialog();
        // success tells whether the page loaded; the load ends either way.
        srlFaceListLayout.finishLoadMore(success);
    }

    public void onGetFaceList(List<FaceListItem> faceList) {
        if (faceList != null && faceList.size() > 0) {
            mTitleBar.setRightVisibility(true);
            setEmptyViewVisible(false);
            // The adapter is cleared before adding, so each call replaces the shown faces rather
            // than appending to them.
            mAdapter.clear();
            mAdapter.addItemList(faceList);
        } else {
            // On null or empty input only the empty view and the title button change; the adapter
            // keeps whatever items it already had.
            setEmptyViewVisible(true);
            mTitleBar.setRightVisibility(false);
        }
    }

    public void setEmptyViewVisible(boolean show) {
        // The empty view and the count header are always shown in opposite states.
        rlFaceEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        tvListCount.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void onGetUserNum(int userNum) {
        tvListCount.setText(getString(R.string.activity_face_list_count, String.valueOf(userNum)));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void showBatchDialog() {
        // Posting to the root view queues the show on the UI thread; the window is recreated here
        // if hideBatchDialog had cleared it.
        mRootView.post(() -> {
            if (mBatchPopWindow == null) {
                mBatchPopWindow = new BatchPopWindow(FaceListIndexActivity.this);
            }
            mBatchPopWindow.show();
        });
    }

    public void hideBatchDialog(boolean isSuccess) {
        // Dismisses and drops the window, so updateBatchProgress must not run again until
        // showBatchDialog's posted work has recreated it.
        mBatchPopWindow.dismiss();
        mBatchPopWindow = null;
        if (!isSuccess) {
            showToastShort(R.string.activity_face_batch_failed_error);
        }
    }

    public void updateBatchProgress(int batchIndex, int batchTotal) {
        mBatchPopWindow.updateProgress(batchIndex, batchTotal);
    }

    public void showBatchResultDialog(int successNum, int totalNum) {
        makeAlertDialog().setTitle(R.string.activity_face_batch_result)
                .setMessage(getString(R.string.activity_face_batch_result_detail, String.valueOf(successNum), String.valueOf(totalNum - successNum)))
                .setPositiveButton(R.string.common_i_known, (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    public void showBatchFailed(boolean isPhotoError) {
        makeAlertDialog().setTitle(R.string.activity_face_batch_failed_error)
                .setMessage(isPhotoError ? R.string.activity_face_batch_failed_no_photo : R.string.activity_face_batch_failed_invalid_name)
                .setPositiveButton(R.string.common_i_known, (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    private void enterSelectMode() {
        mSelectMode = "select";
        mActionPopWindow.show();
        mTitleBar.setRightText(R.string.common_btn_cancel);
        // mSelectedCount is not reset here, so the title shows the current count; exitSelectMode
        // is what sets it back to 0.
        mTitleBar.setTitle(getString(R.string.activity_face_batch_select_count, String.valueOf(mSelectedCount)));
        mAdapter.setSelectMode(mSelectMode);
        mAdapter.notifyDataSetChanged();
        llBottomMenu.setVisibility(View.GONE);
        // Hides the bottom menu and detaches the list from it: the ABOVE rule is dropped and a
        // 60dp bottom margin is set instead.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) srlFaceListLayout.getLayoutParams();
        layoutParams.bottomMargin = SizeUtils.dp2px(60);
        layoutParams.removeRule(RelativeLayout.ABOVE);
        srlFaceListLayout.setLayoutParams(layoutParams);
    }

    private void exitSelectMode() {
        mSelectMode = "normal";
        mActionPopWindow.dismiss();
        mTitleBar.setRightText("");
        mTitleBar.setTitle(R.string.module_name_faceid);
        llBottomMenu.setVisibility(View.VISIBLE);
        // Restores the layout that enterSelectMode changed, putting the list back above the bottom
        // menu with no margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) srlFaceListLayout.getLayoutParams();
        layoutParams.bottomMargin = SizeUtils.dp2px(0);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_faceid_activity_bottom_menu);
        srlFaceListLayout.setLayoutParams(layoutParams);
        mAdapter.setSelectMode(mSelectMode);
        // Every item is deselected and the count is zeroed, so the next select mode starts with
        // nothing chosen.
        for (FaceListItem item : mAdapter.getData()) {
            item.setSelected(false);
        }
        mSelectedCount = 0;
        mAdapter.notifyDataSetChanged();
        mActionPopWindow.changeState(false, mSelectedCount);
    }


    @Override
    public void onActionSelectAll(boolean isSelected) {
        if (mSelectMode == "select") {
            for (FaceListItem item : mAdapter.getData()) {
                item.setSelected(isSelected);
            }
            mAdapter.notifyDataSetChanged();
            // Header and footer rows are subtracted, so 10 faces plus the count header give 11 - 1
            // = 10 selected.
            mSelectedCount = isSelected ? (mAdapter.getItemCount() - mAdapter.getHeaderLayoutCount() - mAdapter.getFooterLayoutCount())
                    : 0;
            mActionPopWindow.changeState(isSelected, mSelectedCount);
            mTitleBar.setTitle(getString(R.string.activity_face_batch_select_count, String.valueOf(mSelectedCount)));
        }
    }

    @Override
    public void onActionDelete() {
        if (mSelectMode == "select") {
            // When no item is selected, nothing is deleted and no dialog appears.
            if (mSelectedCount <= 0) {
                return;
            }
            makeAlertDialog().setTitle(R.string.activity_face_confirm_delete)
                    .setMessage(R.string.activity_face_confirm_delete_tip)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The selection is kept in mSelectItems because onBatchDelete later
                            // removes exactly these items from the adapter.
                            mSelectItems = mAdapter.getSelectedList();
                            getPresenter().deleteUser(mSelectItems);
                        }
                    })
                    .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .create().show();
        }
    }

    public void onBatchDeleteFailed(Throwable t) {
        hideLoadingDialog();
        // The items stay in the list and select mode is left as it is, so the user can try again.
        t.printStackTrace();
        showToastShort(t.getMessage());
        mAdapter.notifyDataSetChanged();
    }

    public void onBatchDelete(boolean isDataIsEmpty) {
        hideLoadingDialog();
        // mSelectItems must have been set by the delete confirmation before this runs.
        for (FaceListItem item : mSelectItems) {
            mAdapter.removeItem(item);
        }
        mAdapter.notifyDataSetChanged();
        //恢复普通模式
        exitSelectMode();
        showToastShort(R.string.activity_face_batch_delete_success);
        if (!(mAdapter.getData().size() > 0) && isDataIsEmpty) {
            setEmptyViewVisible(true);
        } else {
            enterSelectMode();
            setEmptyViewVisible(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (mSelectMode == "select") {
            exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //批量添加弹窗显示时屏蔽触摸
        if (mBatchPopWindow != null && mBatchPopWindow.isShowing()) {
            // Returning false drops every touch for the whole activity while the batch window is
            // showing.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_EDIT_FACE) {
                if (data != null) {
                    // The edit screen must return a FaceListItem under "faceInfo"; its fields are
                    // copied into the item at mCurrentItemIndex instead of replacing that item,
                    // and the local crop photo path becomes the shown photo URL.
                    FaceListItem faceListItem = (FaceListItem) data.getSerializableExtra("faceInfo");
                    FaceListItem editItem = mAdapter.getItem(mCurrentItemIndex);
                    editItem.setUuid(faceListItem.getUuid());
                    editItem.setFaceName(faceListItem.getFaceName());
                    editItem.setFaceTag(faceListItem.getFaceTag());
                    editItem.setCropPhotoUrl(faceListItem.getCropPhotoLocalUrl());
                    mAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_CODE_ADD_FACE) {
                // Adding reloads the list through the presenter instead of inserting the new face
                // locally.
                getPresenter().reloadUserList();
            }
        }
    }

    @Override
    public String moduleTag() {
        return "faceid";
    }
}
