/*
 * Renders face rows in which a null row stands for the add-face tile and every other row shows a
 * face crop plus either a cover badge or a name label. Rows are added or removed through the base
 * adapter, and each change triggers a full redraw. Cover state is stored on the rows themselves.
 * setCoverIndex leaves one cover among rows 1 onward. The mode chosen with setSelectMode only
 * affects rows flagged as tag, where it shows a selection mark, and getSelectedList gathers rows
 * whose selected flag is set.
 */
package com.qualerix.glass.mobileapp.faceid.adapter;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualerix.glass.mobileapp.faceid.R;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceListItemAdapter extends BaseQuickAdapter<FaceListItem, BaseViewHolder> {

    /**
     * hasReachedLimit compares the item count against this value plus one.
     */
    private static final int MAX_COUNT = 5;

    /**
     * Initial list handed to the base adapter. setCoverIndex, clear and getFaceAddList work on
     * this field directly.
     */
    private List<FaceListItem> mFaceAddList = new ArrayList<>();

    /**
     * Changed only by an accepted setCoverIndex call. convert logs it but draws the badge from
     * each row's own cover flag.
     */
    private int mCoverIndex = 1; // default set to 1 index

    private String mSelectMode = ListSelectMode.NORMAL;

    public FaceListItemAdapter() {
        super(R.layout.faceid_activity_add_single_item);
        setNewData(mFaceAddList);
    }

    /**
     * The full redraw after addData also updates the add tile, so its gray or enabled look follows
     * the new count.
     */
    public void addItem(FaceListItem faceListItem) {
        addData(faceListItem);
        notifyDataSetChanged();
    }

    public void addItemList(List<FaceListItem> faceListItemList) {
        addData(faceListItemList);
        notifyDataSetChanged();
    }

    /**
     * FaceListItem has no equals override, so the lookup only matches the same instance.
     */
    public void removeItem(FaceListItem faceListItem) {
        int position = getData().indexOf(faceListItem);
        remove(position);
        notifyDataSetChanged();
    }

    /**
     * The cleared field list is handed to the base adapter again so that the shown data is empty
     * too.
     */
    public void clear() {
        mFaceAddList.clear();
        setNewData(mFaceAddList);
        notifyDataSetChanged();
    }

    public void setSelectMode(@ListSelectMode String mode) {
        this.mSelectMode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, FaceListItem item) {
        // View holders are reused, so each branch below hides views that an earlier row may have
        // shown.
        ImageView faceCoverImage = helper.getView(R.id.img_face_cover);
        TextView faceCoverTip = helper.getView(R.id.tvFaceCover);
        ImageView faceSelectImage = helper.getView(R.id.img_face_selector);
        TextView faceTagTextView = helper.getView(R.id.tv_face_tag);
        SimpleDraweeView faceImage = helper.getView(R.id.img_face_item);
        LinearLayout addFaceView = helper.getView(R.id.ll_add_face);

        // setting the top head icon, add icon or normal face image
        if (item == null) {
            addFaceView.setVisibility(View.VISIBLE);
            faceImage.setVisibility(View.GONE);
            faceSelectImage.setVisibility(View.GONE);
            faceTagTextView.setVisibility(View.GONE);
            faceCoverImage.setVisibility(View.GONE);
            faceCoverTip.setVisibility(View.GONE);

            ImageView addItemIcon = addFaceView.findViewById(R.id.icon_tv_face_add);
            TextView addItemTip = addFaceView.findViewById(R.id.icon_tv_face_tip);

            if (hasReachedLimit()) {
                addFaceView.setBackgroundResource(R.drawable.ic_face_item_circle_gray);
                addItemIcon.setEnabled(false);
                addItemTip.setTextColor(ContextCompat.getColor(mContext, R.color.common_gray_text));
            } else {
                addFaceView.setBackgroundResource(R.drawable.ic_face_item_circle);
                addItemIcon.setEnabled(true);
                addItemTip.setTextColor(ContextCompat.getColor(mContext, R.color.qualerix_main_color));
            }
        } else {
            addFaceView.setVisibility(View.GONE);
            faceTagTextView.setVisibility(View.GONE);
            faceSelectImage.setVisibility(View.GONE);
            faceImage.setVisibility(View.VISIBLE);

            // The local crop file is used when a path is set. An empty or null local path falls
            // through to the remote address built from the uuid.
            if (TextUtils.isEmpty(item.getCropPhotoLocalUrl())) {
                faceImage.setImageURI(Uri.parse(item.getCropPhotoUrl()));
            } else {
                faceImage.setImageURI(Uri.fromFile(new File(item.getCropPhotoLocalUrl())));
            }

            // The position is used only in the log line.
            int position = getData().indexOf(item);
            // Rows not flagged as tag show the cover badge and its tip exactly when the row's
            // FaceInfo is marked as cover.
            if (!item.isTag()) {  // normal status
                Logger.d("FaceAddItemAdapter convert position=" + position + ", mCoverIndex=" + mCoverIndex);
                if (item.isCover()) {
                    faceCoverImage.setVisibility(View.VISIBLE);
                    faceCoverTip.setVisibility(View.VISIBLE);
                    faceCoverImage.setImageResource(R.drawable.ic_face_cover);
                } else {
                    faceCoverImage.setVisibility(View.GONE);
                    faceCoverTip.setVisibility(View.GONE);
                }
            } else {
                // The selection mark appears only in select mode. Otherwise it stays hidden by the
                // reset above.
                if (mSelectMode == ListSelectMode.SELECT) {
                    faceSelectImage.setVisibility(View.VISIBLE);
                    if (item.isSelected()) {
                        faceSelectImage.setImageResource(R.drawable.common_selected);
                    } else {
                        faceSelectImage.setImageResource(R.drawable.common_unselected);
                    }
                }

                // The name label is capped at twelve ems on a single line and cut with an ellipsis
                // at the end.
                faceTagTextView.setVisibility(View.VISIBLE);
                faceTagTextView.setMaxEms(12);
                faceTagTextView.setMaxLines(1);
                faceTagTextView.setEllipsize(TextUtils.TruncateAt.END);
                faceTagTextView.setText(item.getFaceName());
            }
        }
    }

    /**
     * Accepts only indices from 1 to size minus 1, so index 0 is never reset or made the cover.
     * For example, with four rows setCoverIndex(2) clears the cover on rows 1 and 3 and sets it on
     * row 2. A call with 0 or 4 changes nothing and leaves mCoverIndex as it was.
     */
    public void setCoverIndex(int index) {
        int itemCount = mFaceAddList.size();
        if (!(index >= itemCount || index < 1)) { // if the cover index granted, reset all, and set the granted index item
            // reset all cover status
            for (int i = 1; i < itemCount; i++) {
                mFaceAddList.get(i).setCover(false);
            }

            // set cover status
            mFaceAddList.get(index).setCover(true);
            mCoverIndex = index;
        }
    }

    public int getCoverIndex() {
        return mCoverIndex;
    }

    /**
     * Scans the base adapter's data in order, so selected rows come back in display order. An
     * empty result means no row is selected.
     */
    public List<FaceListItem> getSelectedList() {
        List<FaceListItem> selectedList = new ArrayList<>();
        for (FaceListItem item : getData()) {
            if (item.isSelected()) {
                selectedList.add(item);
            }
        }

        return selectedList;
    }

    /**
     * With MAX_COUNT at 5, a count of 6 returns true and a count of 5 returns false. The count
     * comes from the base adapter's getItemCount.
     */
    public boolean hasReachedLimit() {
        return getItemCount() >= (MAX_COUNT + 1);
    }

    /**
     * Returns the field itself rather than a copy, so changes made by callers are seen by
     * setCoverIndex and clear without any redraw.
     */
    public List<FaceListItem> getFaceAddList() {
        return mFaceAddList;
    }
}
