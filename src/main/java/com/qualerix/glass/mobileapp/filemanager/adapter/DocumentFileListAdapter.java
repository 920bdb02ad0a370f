/*
 * Binds file items into document-style rows showing name, size, update time, a downloaded marker
 * and either a PDF icon or a thumbnail. It also implements the selection state that
 * FileListAdapter declares. Every selection method updates both each item's check flag and
 * mCurrentSelectList so the two agree, then refreshes the rows. Download and delete pass the
 * current selection, or one given item, to the shared FileManagerHelper, and delete first drops
 * the items from the adapter's data.
 */
package com.qualerix.glass.mobileapp.filemanager.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.qualerix.glass.mobileapp.appbase.QualerixConstant;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.filemanager.R;
import com.qualerix.glass.mobileapp.filemanager.model.FileItemBean;
import com.qualerix.glass.mobileapp.filemanager.utils.FileManagerHelper;
import com.qualerix.glass.mobileapp.filemanager.utils.FileManagerUtil;
import com.qualerix.glass.mobileapp.lib.base.imageload.SimpleImageView;
import com.qualerix.mobile.lib.base.util.FileUtils;
import com.qualerix.glass.mobileapp.lib.base.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentFileListAdapter extends FileListAdapter{

    public DocumentFileListAdapter() {
        super(R.layout.activity_filemanager_document_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, FileItemBean bean) {
        SimpleImageView imageView = helper.getView(R.id.filemanager_item_document_img);
        ImageView checkView = helper.getView(R.id.filemanager_item_check_img);
        ImageView playImageView = helper.getView(R.id.filemanager_item_document_video);
        TextView tvSize = helper.getView(R.id.filemanager_item_document_size);
        TextView tvname = helper.getView(R.id.filemanager_item_document_tv_name);
        TextView tvTime = helper.getView(R.id.filemanager_item_document_tv_updatetime);
        ImageView downloadFlag = helper.getView(R.id.filemanager_item_document_downloaded);

        if (bean.isVideo) {
            playImageView.setVisibility(View.VISIBLE);
        } else {
            playImageView.setVisibility(View.GONE);
        }

        // In select mode the check icon only mirrors the item's flag and is not clickable. Outside
        // it the icon stays unchecked, but a tap reports the item to the select listener if one is
        // set.
        if (mIsSelectMode) {
            checkView.setImageResource(bean.isCheck() ? R.drawable.common_selected : R.drawable.common_unselected);
            checkView.setClickable(false);

        } else {
            checkView.setImageResource(R.drawable.common_unselected);
            checkView.setClickable(true);
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectItemClickListener != null) {
                        selectItemClickListener.onSelectClick(bean);
                    }
                }
            });
        }

        // The downloaded marker shows when a local copy exists at ROOT_DIR plus the item path, the
        // same location FileShowActivity plays and renders from.
        if(FileUtils.fileIsExists(QualerixConstant.ROOT_DIR + bean.path)){
            downloadFlag.setVisibility(View.VISIBLE);
        }else {
            downloadFlag.setVisibility(View.GONE);
        }

        tvSize.setText(FileManagerUtil.Getlengthize(bean.info.getFileSize()));

        tvname.setText(bean.info.getFileName());
        tvTime.setText(TimeUtils.formatTimeWithLine(bean.info.getFileUpdateTime()));

        // PDFs show a fixed icon instead of the server thumbnail.
        Uri uri = Uri.parse(String.format(QualerixConstant.REQUEST_FILE_GET_THUMBS, bean.info.url));
        if(bean.isPdf){
            imageView.setActualImageResource(R.drawable.ic_filemanager_pdf);
        }else{
            imageView.setImageURI(uri);
        }
    }

    /**
     * Rebuilds the selection from scratch: true checks every item and adds each one once, false
     * unchecks all and leaves the list empty. Unlike the other selection methods it does not check
     * the data for null.
     */
    @Override
    public void selectAll(boolean select) {

        List<FileItemBean> allList = getData();
        mCurrentSelectList.clear();

        for (int i = 0; i < allList.size(); i++) {
            if (select) {
                FileItemBean item = allList.get(i);
                item.setCheck(true);
                mCurrentSelectList.add(item);
            } else {
                allList.get(i).setCheck(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Starts selection with just the item at index from. For example, from = 2 in five items
     * leaves only item 2 selected and the other four unchecked, while an index outside the list
     * selects nothing.
     */
    @Override
    public void enterSelectMode(int from) {
        mIsSelectMode = true;

        mCurrentSelectList.clear();
        List<FileItemBean> allList = getData();

        if (allList != null && allList.size() != 0) {
            for (int i = 0; i < allList.size(); i++) {
                FileItemBean item = allList.get(i);
                if (i == from) {
                    allList.get(from).setCheck(true);
                    mCurrentSelectList.add(item);
                } else {
                    allList.get(i).setCheck(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void exitSelectMode() {
        // Leaves select mode with every flag cleared and the selection empty.
        mIsSelectMode = false;

        mCurrentSelectList.clear();
        List<FileItemBean> allList = getData();
        if (allList != null && allList.size() != 0) {
            for (int i = 0; i < allList.size(); i++) {
                allList.get(i).setCheck(false);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Toggles one item and reports the resulting state. With 5 items, 2 selected gives
     * NOTALLCHECKED, 5 gives ALLCHECKED and 0 gives ALLENCHECKED; ALLENCHECKED is also returned
     * when the data is empty.
     */
    @Override
    public CheckState setItemSelect(int position) {
        CheckState state = CheckState.ALLENCHECKED;
        List<FileItemBean> allList = getData();

        if (allList != null && allList.size() != 0) {
            FileItemBean item = allList.get(position);
            if (item != null) {
                boolean selected = ! item.isCheck();
                item.setCheck(selected);
                notifyItemChanged(position);
                if (selected) {
                    mCurrentSelectList.add(item);
                } else {
                    mCurrentSelectList.remove(item);
                }
            }

            if (mCurrentSelectList.size() != 0 && mCurrentSelectList.size() < allList.size()) {
                state = CheckState.NOTALLCHECKED;
            } else if (mCurrentSelectList.size() == allList.size()) {
                state = CheckState.ALLCHECKED;
            }
        }
        return state;

    }

    /**
     * Same comparison as setItemSelect but without toggling; when both the data and the selection
     * are empty the sizes match and it returns ALLCHECKED.
     */
    @Override
    public CheckState getCheckState() {
        CheckState state = CheckState.ALLENCHECKED;
        if (mCurrentSelectList.size() != 0 && mCurrentSelectList.size() < getData().size()) {
            state = CheckState.NOTALLCHECKED;
        } else if (mCurrentSelectList.size() == getData().size()) {
            state = CheckState.ALLCHECKED;
        }
        return state;
    }

    /**
     * 选择下载
     */
    @Override
    public void downloadItem(QualerixActivity activity) {
        // Passes the mCurrentSelectList field itself to the helper.
        FileManagerHelper.getInstance().downloadFile(activity, mCurrentSelectList);
    }

    @Override
    public void downloadItem(QualerixActivity activity, ArrayList<FileItemBean> fileItems) {
        FileManagerHelper.getInstance().downloadFile(activity, fileItems);
    }

    @Override
    public void deleteItem(QualerixActivity activity) {
        // Removes the selected items from the shown data and refreshes the rows, then gives the
        // helper that same selection list.
        for (FileItemBean item : mCurrentSelectList){
            getData().remove(item);
        }
        notifyDataSetChanged();

        FileManagerHelper.getInstance().deleteFile(activity, mCurrentSelectList);
    }

    /**
     * Removes one item and wraps it in a one-element list for the helper; the selection list is
     * left as it was.
     */
    @Override
    public void deleteItem(QualerixActivity activity, FileItemBean item) {
        getData().remove(item);
        notifyDataSetChanged();

        ArrayList<FileItemBean> items = new ArrayList<>();
        items.add(item);

        FileManagerHelper.getInstance().deleteFile(activity, items);
    }

}
