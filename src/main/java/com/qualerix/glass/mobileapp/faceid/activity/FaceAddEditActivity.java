/*
 * Lets the user create or edit one face entry: a name, tags and a three-column grid of face
 * photos. Position 0 of the grid is a fixed add slot, so faces sit at positions 1 and up. Tapping
 * the slot opens a menu that reaches the process screen either directly or through the gallery
 * picker; each processed photo comes back in onActivityResult, is recorded in mPhotoPaths unless
 * already present, and is appended to the grid. Tapping a face opens a menu to make it the cover
 * or delete it, tracked in mCoverIndex and mDeleteFaces. The presenter fills in an existing face
 * through loadFaceInfo and receives the upload, answering through onUploadSuccess or
 * onUploadFailed, both of which close the screen.
 */
package com.qualerix.glass.mobileapp.faceid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.appbase.util.SoftKeyBoardUtil;
import com.qualerix.glass.mobileapp.appbase.widget.MultiEditText;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.glass.mobileapp.appbase.widget.popwindows.BottomMenuPopupWindow;
import com.qualerix.glass.mobileapp.appbase.widget.popwindows.IPopupWindowClickListen;
import com.qualerix.glass.mobileapp.appbase.widget.popwindows.MenuItem;
import com.qualerix.glass.mobileapp.faceid.R;
import com.qualerix.glass.mobileapp.faceid.adapter.FaceListItem;
import com.qualerix.glass.mobileapp.faceid.adapter.FaceListItemAdapter;
import com.qualerix.glass.mobileapp.faceid.presenter.FaceAddEditPresenter;
import com.qualerix.glass.mobileapp.faceid.sdk.bean.FaceInfo;
import com.qualerix.glass.mobileapp.faceid.sdk.utils.ImageUtils;
import com.qualerix.glass.mobileapp.lib.base.storage.DefaultSPHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@Route(path = "/faceid/add_edit")
public class FaceAddEditActivity extends QualerixActivity {

    /**
     * Request code for the gallery picker; its result is passed on to the process screen rather
     * than used directly.
     */
    private static final int IMAGE_REQUEST_ENROLL = 200;
    /**
     * Request code for the process screen, which returns both the original and the cropped photo
     * path.
     */
    private static final int PROCESS_REQUEST_ENROLL = 201;

    /**
     * Adapter position of the cover face; it starts at 1 because position 0 is the add slot.
     */
    private int mCoverIndex = 1;
    /**
     * Position of the face whose item menu is open, read later by the menu and the delete dialog.
     */
    private int mClickPosition = 0;
    private FaceListItemAdapter mAdapter;

    private MultiEditText mAddName;
    private MultiEditText mAddTags;
    private TextView tvPickPhoto;
    private RelativeLayout clGuideLayout;
    private TitleBar mTitleBar;
    private BottomMenuPopupWindow popupWindowAdd;
    private BottomMenuPopupWindow popupWindowItem;

    /**
     * Holds only photos added in this session, mapping original path to cropped path, in the order
     * added (the grid's order, by which create mode picks the cover). Keys also serve to reject the
     * same photo twice.
     */
    private LinkedHashMap<String, String> mPhotoPaths = new LinkedHashMap<>();
    /**
     * Faces the glasses already hold that the user deleted here, sent with the upload so they are
     * removed there.
     */
    private List<FaceListItem> mDeleteFaces = new ArrayList<>();

    /**
     * Created with the activity on the main thread, so posted popup work runs on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.faceid_activity_add_single;
    }

    @Override
    protected QualerixActivityPresenter initPresenter() {
        return new FaceAddEditPresenter(this);
    }

    @Override
    protected void initView() {
        mAddName = findViewById(R.id.faceid_activity_add_name_edit);
        mAddTags = findViewById(R.id.faceid_activity_add_tag_edit);

        mAddName.setShowClearIcon(false);
        mAddTags.setShowClearIcon(false);

        mTitleBar = findViewById(R.id.faceid_add_single_activity_titleBar);

        RecyclerView mRecyclerView = findViewById(R.id.rv_faceid_add_single_list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new FaceListItemAdapter();
        mRecyclerView.setAdapter(mAdapter);

        List<MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(R.drawable.ic_popup_menu_take_photo, R.string.faceid_popup_menu_take_photo));
        menuItemList.add(new MenuItem(R.drawable.ic_popup_menu_pick_gallery, R.string.faceid_popup_menu_pick_gallery));
        menuItemList.add(new MenuItem(R.string.common_btn_cancel));
        popupWindowAdd = new BottomMenuPopupWindow(this, new IPopupWindowClickListen() {
            @Override
            public void onPopupWindowClick(int position) {
                switch (position) {
                    case 0:
                        // Taking a photo goes straight to the process screen with no photoPath
                        // extra; its result still arrives under PROCESS_REQUEST_ENROLL.
                        Router("/faceid/process").navigation(FaceAddEditActivity.this, PROCESS_REQUEST_ENROLL);
                        break;
                    case 1:
                        // The flag defaults to true, so the guide overlay is shown before the
                        // gallery until the user ticks the checkbox that clears it.
                        if (DefaultSPHelper.getInstance().getBoolean("take_photo_guide", true)) {
                            clGuideLayout.setVisibility(View.VISIBLE);
                        } else {
                            pickPhotoFromGallery();
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every choice, including cancel, so the menu never stays open.
                popupWindowAdd.dismiss();
            }
        }, menuItemList);


        menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(R.drawable.ic_popup_menu_set_cover, R.string.faceid_popup_menu_set_cover));
        menuItemList.add(new MenuItem(R.drawable.ic_popup_menu_delete, R.string.faceid_popup_menu_delete));
        menuItemList.add(new MenuItem(R.string.common_btn_cancel));
        popupWindowItem = new BottomMenuPopupWindow(this, new IPopupWindowClickListen() {
            @Override
            public void onPopupWindowClick(int position) {
                switch (position) {
                    case 0:
                        // Position 0 never reaches this menu, since tapping the add slot opens the
                        // other menu, so the cover is always a face.
                        mCoverIndex = mClickPosition;
                        mAdapter.setCoverIndex(mCoverIndex);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        // A size of 2 means the add slot plus a single face; the last face can't
                        // be deleted.
                        if (mAdapter.getData().size() == 2) {
                            showToastShort(R.string.activity_face_add_must_keep_one);
                            // Returning here skips the dismiss at the end, so the menu stays open
                            // after the toast.
                            return;
                        }
                        makeAlertDialog().setTitle(R.string.activity_face_edit_confirm_delete)
                                .setPositiveButton(R.string.common_btn_ok, (dialog, which) -> {
                                    Logger.d("mClickPosition=" + mClickPosition + ", mCoverIndex=" + mCoverIndex);
                                    // Read the item before removing it, or the position would
                                    // point at the next face. Only a face the glasses hold is
                                    // deleted there; a photo added here is just not uploaded.
                                    FaceListItem item = mAdapter.getItem(mClickPosition);
                                    if (item.isOldItem()) {
                                        mDeleteFaces.add(item);
                                    } else {
                                        mPhotoPaths.remove(item.getPhotoUrl());
                                    }
                                    mAdapter.remove(mClickPosition);
                                    // Deleting the cover moves the cover back to the first
                                    // remaining face at position 1; deleting a face before it
                                    // moves its index with it.
                                    if (mClickPosition == mCoverIndex) {
                                        mCoverIndex = 1;
                                    } else if (mClickPosition < mCoverIndex) {
                                        // For example, with faces at 1, 2 and 3 and cover 3,
                                        // deleting 2 gives cover 2, which is still the same face.
                                        mCoverIndex--;
                                    }
                                    mAdapter.setCoverIndex(mCoverIndex);
                                    mAdapter.notifyDataSetChanged();
                                })
                                .setNegativeButton(R.string.common_btn_cancel, (dialog, which) -> dialog.cancel())
                                .create()
                                .show();
                        break;
                    default:
                        break;
                }
                popupWindowItem.dismiss();
            }
        }, menuItemList);

        tvPickPhoto = findViewById(R.id.tvPickPhoto);
        clGuideLayout = findViewById(R.id.clGuideLayout);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // Needs mAdapter from initView, so initView must run first. The null item becomes the add
        // slot at position 0, which every position check here counts on.
        mPhotoPaths.clear();
        mAdapter.addItem(null);
    }

    /**
     * Called when the presenter can't load the face being edited; the screen closes with
     * RESULT_CANCELED instead of showing an empty form.
     */
    public void loadFaceInfoFailed(Throwable throwable) {
        hideLoadingDialog();
        throwable.printStackTrace();
        showToastShort(R.string.activity_face_add_load_failed);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Fills the form with a face the glasses already hold. An empty name or tags leaves the field
     * as it is. Each photo is marked old, tagged with the uid and appended after the add slot, so
     * deleting it later queues it in mDeleteFaces.
     */
    public void loadFaceInfo(List<FaceInfo> faceInfoList, String uid, String faceName, String tags) {
        hideLoadingDialog();
        if (!TextUtils.isEmpty(faceName)) {
            mAddName.setText(faceName);
        }
        if (!TextUtils.isEmpty(tags)) {
            mAddTags.setText(tags);
        }
        for (FaceInfo faceInfo : faceInfoList) {
            FaceListItem item = new FaceListItem(faceInfo);
            item.setOldItem(true);
            item.setUid(uid);
            item.setSelected(false);
            mAdapter.addItem(item);
        }
        // One refresh after the loop instead of one per added item.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {
        mTitleBar.setTitle(R.string.module_name_faceid);
        mTitleBar.setLeftOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        mTitleBar.setRightText(R.string.activity_face_edit_upload);
        mTitleBar.setRightOnClickListener(view -> {
            SoftKeyBoardUtil.hideSoftKeyboard(FaceAddEditActivity.this,
                    mAddName.isFocused() ? mAddName : mAddTags);
            // The keyboard is hidden before validation, so a toast from uploadFaceInfo isn't
            // hidden behind it.
            uploadFaceInfo();
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Position 0 is the add slot; the adapter decides whether the photo limit is reached
            // before the add menu opens.
            if (position == 0) {
                if (((FaceListItemAdapter) adapter).hasReachedLimit()) {
                    showToastShort(R.string.activity_face_edit_max_limit_tip);
                } else {
                    SoftKeyBoardUtil.hideSoftKeyboard(FaceAddEditActivity.this,
                            mAddName.isFocused() ? mAddName : mAddTags);
                    // A zero delay still posts the popup to run after the current click has been
                    // handled.
                    showPopupWindowAddWithDelay(0L);
                }
            } else {
                // Saved so the item menu and the delete dialog act on the tapped face.
                mClickPosition = position;
                SoftKeyBoardUtil.hideSoftKeyboard(FaceAddEditActivity.this,
                        mAddName.isFocused() ? mAddName : mAddTags);
                popupWindowItem.showAtLocation(Gravity.BOTTOM, 0, 0);
            }
        });

        tvPickPhoto.setOnClickListener(v -> pickPhotoFromGallery());

        mAddName.setOnTextFocusChangeListener((v, hasFocus) -> {
            mAddName.setShowClearIcon(hasFocus);
            mAddTags.setShowClearIcon(false);
        });

        mAddTags.setOnTextFocusChangeListener((v, hasFocus) -> {
            mAddTags.setShowClearIcon(hasFocus);
            mAddName.setShowClearIcon(false);
        });

        CheckBox cbGuideEnough = findViewById(R.id.cbGuideEnough);
        // Ticking the box stores false, so the guide is skipped from then on and the gallery opens
        // at once.
        cbGuideEnough.setOnCheckedChangeListener((buttonView, isChecked) ->
                DefaultSPHelper.getInstance().put("take_photo_guide", !isChecked)
        );
    }

    /**
     * Shows the add menu later through mHandler, skipping it if the popup is gone or the activity
     * is finishing by then.
     */
    public void showPopupWindowAddWithDelay(long delayMillis) {
        mHandler.postDelayed(() -> {
            if (popupWindowAdd == null || isFinishing()) {
                return;
            }
            popupWindowAdd.showAtLocation(Gravity.BOTTOM, 0, 0);
        }, delayMillis);
    }

    /**
     * Hides the guide overlay without opening the gallery.
     */
    public void onGuideBackClicked(View view) {
        clGuideLayout.setVisibility(View.GONE);
    }

    /**
     * Checks that at least one face is present and a name is given, then hands the whole edit to
     * the presenter.
     */
    public void uploadFaceInfo() {
        // Trimmed, so a name of only spaces counts as empty below.
        String faceName = mAddName.getEditText().getText().toString().trim();
        String tags = mAddTags.getEditText().getText().toString().trim();

        // A count of 1 or less means only the add slot is present.
        if (mAdapter != null && mAdapter.getItemCount() <= 1) {
            showToastLong(R.string.activity_face_edit_no_photo);
            return;
        }

        if (TextUtils.isEmpty(faceName)) {
            showToastShort(R.string.faceid_warning_name_empty);
            return;
        }

        // Only original paths of photos added in this session are sent, in the order they were
        // added.
        ArrayList<String> photoPathsAdd = new ArrayList<>(mPhotoPaths.keySet());
        ((FaceAddEditPresenter) getPresenter()).addMultiFace(faceName, tags, photoPathsAdd, mDeleteFaces, mAdapter.getFaceAddList(), mAdapter.getCoverIndex());
    }

    /**
     * Passes the presenter's result data back to the caller with RESULT_OK and closes the screen.
     */
    public void onUploadSuccess(Intent data) {
        showToastShort(R.string.activity_face_add_save_success);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * A failed save also closes the screen with RESULT_CANCELED, after the error text is shown.
     */
    public void onUploadFailed(String errorMsg) {
        Logger.e("QualerixHttp 保存出错了 ");
        hideLoadingDialog();
        showToastShort(errorMsg);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the grid unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_REQUEST_ENROLL) {
                // Resolves the picked content URI to a file path, then sends it through the
                // process screen so gallery photos are cropped the same way as taken ones.
                String photoPath = ImageUtils.getPath(data.getData(), this);
                Logger.d("[zzk] path: " + photoPath);
                Router("/faceid/process")
                        .withString("photoPath", photoPath)
                        .navigation(this, PROCESS_REQUEST_ENROLL);
            } else if (requestCode == PROCESS_REQUEST_ENROLL) {
                String photoPath = data.getStringExtra("photoPath");
                String cropPhotoPath = data.getStringExtra("cropPhotoPath");

                // The same original photo is rejected with a toast and not added again.
                if (mPhotoPaths.containsKey(photoPath)) {
                    showToastLong(R.string.activity_face_add_photo_recur);
                    return;
                }
                mPhotoPaths.put(photoPath, cropPhotoPath);

                FaceInfo faceInfo = new FaceInfo();
                faceInfo.setPhotoUrl(photoPath);
                faceInfo.setCropPhotoUrl(cropPhotoPath);
                FaceListItem item = new FaceListItem(faceInfo);
                item.setOldItem(false);
                // A count of 1 means only the add slot is present, so the first added photo is
                // marked as cover, matching mCoverIndex's start of 1.
                if (mAdapter.getItemCount() == 1) {
                    item.setCover(true);
                }
                mAdapter.addItem(item);
                Logger.d("photo->" + photoPath);
                Logger.d("crop photo->" + cropPhotoPath);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guide overlay is hidden on every resume, for example when the user comes back from
        // the gallery picker.
        clGuideLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void pickPhotoFromGallery() {
        // only images are offered in the picker
        Intent imageIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        imageIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(imageIntent, "Select File"), IMAGE_REQUEST_ENROLL);
    }

    @Override
    public String moduleTag() {
        // Module name this activity reports to its base class.
        return "faceid";
    }
}
