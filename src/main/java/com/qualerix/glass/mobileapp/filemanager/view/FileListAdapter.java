/*
 * Adapter for the file manager's thumbnail list with a multi-select mode. convert binds each row
 * from a FileItemBean. Selection state is kept twice: in each bean's check flag and in
 * mCurrentSelectList, and every method that changes checks updates both. The usual flow is
 * enterSelectMode, then setItemSelect toggles, then downloadItem or deleteItem act on the list,
 * then exitSelectMode clears everything.
 */
package com.qualerix.glass.mobileapp.filemanager.view;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualerix.glass.mobileapp.appbase.QualerixConstant;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.filemanager.R;
import com.qualerix.glass.mobileapp.filemanager.model.FileItemBean;
import com.qualerix.glass.mobileapp.filemanager.utils.FileManagerHelper;
import com.qualerix.glass.mobileapp.lib.base.imageload.SimpleImageView;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseQuickAdapter<FileItemBean, BaseViewHolder> {
    private boolean mIsSelectMode = false;
    /**
     * Holds the checked beans in the order they were checked; download and delete read from this
     * list.
     */
    private ArrayList<FileItemBean> mCurrentSelectList = new ArrayList<>();

    public FileListAdapter() {
        super(R.layout.activity_filemanager_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileItemBean item) {
        SimpleImageView imageView = helper.getView(R.id.filemanager_item_img);
        ImageView checkImg = helper.getView(R.id.filemanager_item_check_img);
        ImageView playImg = helper.getView(R.id.filemanager_item_play_img);
        // The play icon is shown only for video items.
        if (item.isVideo) {
            playImg.setVisibility(View.VISIBLE);
        } else {
            playImg.setVisibility(View.GONE);
        }
        // Outside select mode the checkbox is reset to unselected and made INVISIBLE, so it keeps
        // its layout space.
        if (mIsSelectMode) {
            checkImg.setVisibility(View.VISIBLE);
            checkImg.setImageResource(item.isCheck() ? R.drawable.common_selected : R.drawable.common_unselected);
        } else {
            checkImg.setImageResource(R.drawable.common_unselected);
            checkImg.setVisibility(View.INVISIBLE);
        }
        // The thumbnail URI is built by formatting the item's url into the thumbnail request
        // template.
        imageView.setImageURI(Uri.parse(String.format(QualerixConstant.REQUEST_FILE_GET_THUMBS, item.info.url)));

    }

    /**
     * Rebuilds the selection from scratch so repeated calls never add duplicates; with check false
     * the list stays empty. It does not change mIsSelectMode.
     */
    public void selectAll(boolean check) {
        List<FileItemBean> items = getData();
        mCurrentSelectList.clear();
        for (int i = 0; i < items.size(); i++) {
            if (check) {
                FileItemBean bean = items.get(i);
                bean.setCheck(true);
                mCurrentSelectList.add(bean);
            } else {
                FileItemBean bean = items.get(i);
                bean.setCheck(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Turns select mode on with only the item at position checked; with 5 items and position 2,
     * only item 2 is checked and the list holds just that item. An out-of-range position leaves
     * nothing checked.
     */
    public void enterSelectMode(int position) {
        mIsSelectMode = true;
        mCurrentSelectList.clear();
        List<FileItemBean> items = getData();
        if (items != null && items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                FileItemBean bean = items.get(i);
                if (i == position) {
                    items.get(position).setCheck(true);
                    mCurrentSelectList.add(bean);
                } else {
                    items.get(i).setCheck(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void exitSelectMode() {
        mIsSelectMode = false;
        mCurrentSelectList.clear();
        List<FileItemBean> items = getData();
        if (items != null && items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setCheck(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 图片单选
     *
     * @return 当前选择数目，若选0张，则返回true，反之返回false
     */
    public boolean setItemSelect(int position) {
        boolean isNull = true;
        List<FileItemBean> items = getData();
        if (items == null || items.size() == 0) return true;
        FileItemBean bean = items.get(position);
        if (bean != null) {
            boolean check = !bean.isCheck();
            bean.setCheck(check);
            notifyItemChanged(position);
            if (check) {
                isNull = false;
                mCurrentSelectList.add(bean);
            } else {
                mCurrentSelectList.remove(bean);
            }
        }
        // Needed because the toggled item may have been unchecked while others stay selected.
        if (mCurrentSelectList.size() != 0) {
            isNull = false;
        }
        return isNull;
    }

    public void downloadItem(QualerixActivity qualerixActivity) {
        FileManagerHelper.getInstance().downloadFile(qualerixActivity, mCurrentSelectList);
    }


    /**
     * Removes the selected beans from the displayed data first, then passes the same selection
     * list to the helper for deletion; the list itself is not cleared here.
     */
    public void deleteItem(QualerixActivity qualerixActivity) {
        for (FileItemBean item : mCurrentSelectList) {
            getData().remove(item);
        }
        notifyDataSetChanged();
        FileManagerHelper.getInstance().deleteFile(qualerixActivity, mCurrentSelectList);
    }

    /**
     * Wraps a single item in a one-element list so the helper gets the same list form; the
     * selection list is left untouched.
     */
    public void deleteItem(QualerixActivity qualerixActivity, FileItemBean item) {
        getData().remove(item);
        notifyDataSetChanged();
        ArrayList<FileItemBean> list = new ArrayList<>();
        list.add(item);
        FileManagerHelper.getInstance().deleteFile(qualerixActivity, list);
    }

}
