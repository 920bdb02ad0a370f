/*
 * Base for the file list adapters. It holds the select-mode flag, the list of currently selected
 * items and an optional select-click listener, and declares the selection, download and delete
 * operations that each row layout implements.
 */
package com.qualerix.glass.mobileapp.filemanager.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.filemanager.model.FileItemBean;
import com.qualerix.mobile.lib.base.util.CollectionUtils;

import java.util.ArrayList;

public abstract class FileListAdapter extends BaseQuickAdapter<FileItemBean, BaseViewHolder> {
    public boolean mIsSelectMode = false;
    public ArrayList<FileItemBean> mCurrentSelectList = new ArrayList<>();
    SelectItemClickListener selectItemClickListener;

    /**
     * Summary of how much of the list is selected; the subclasses return ALLENCHECKED when nothing
     * in a non-empty list is selected.
     */
    public enum CheckState {
        ALLCHECKED, NOTALLCHECKED, ALLENCHECKED
    }

    public FileListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setSelectItemClickListener(SelectItemClickListener listener){
        selectItemClickListener = listener;
    }

    /**
     * Returns zero for an empty or null selection list, otherwise its size.
     */
    public int getSelectedCount() {
        if (CollectionUtils.isEmpty(mCurrentSelectList)) {
            return 0;
        }

        return mCurrentSelectList.size();
    }


    public abstract void selectAll(boolean select);
    public abstract void enterSelectMode(int from);
    public abstract void exitSelectMode();
    public abstract CheckState setItemSelect(int position);
    public abstract CheckState getCheckState() ;
    public abstract void downloadItem(QualerixActivity activity);
    public abstract void downloadItem(QualerixActivity activity, ArrayList<FileItemBean> fileItems);
    public abstract void deleteItem(QualerixActivity activity);
    public abstract void deleteItem(QualerixActivity activity, FileItemBean item);

    /**
     * The document rows call this with the item whose check icon was tapped outside select mode.
     */
    public interface SelectItemClickListener{
        void onSelectClick(FileItemBean item);
    }

}
