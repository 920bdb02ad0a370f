/*
 * A document list screen built on the shared file-manager fragment. It puts a
 * DocumentFileListAdapter in a vertical linear list. Tapping an item's select control enters
 * multi-select mode the same way a long press does. Its own request code is copied into the shared
 * static REQUEST_CODE_SELECT_FILE so that file-picker results can be matched.
 */
package com.qualerix.glass.mobileapp.filemanager.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixFragmentPresenter;
import com.qualerix.glass.mobileapp.filemanager.adapter.DocumentFileListAdapter;
import com.qualerix.glass.mobileapp.filemanager.adapter.FileListAdapter;
import com.qualerix.glass.mobileapp.filemanager.model.FileItemBean;

public class FileManagerDocumentFragment extends FileManagerFragment {

    private static int DOCUMENT_REQUEST_CODE_SELECT_FILE = 0x11;

    public FileManagerDocumentFragment() {
        fragmentType = FragmentType.DOCUMENT;
    }

    @Override
    public void initAdapter() {
        DocumentFileListAdapter mDocumentFileListAdapter = new DocumentFileListAdapter();
        mAdapter = mDocumentFileListAdapter;
        // This runs only in normal mode (0). indexOf looks up the tapped bean in fileItemList, and
        // that index becomes the position passed to enterSelectMode.
        mAdapter.setSelectItemClickListener(new FileListAdapter.SelectItemClickListener() {
            @Override
            public void onSelectClick(FileItemBean fileItemBean) {
                if (mActionStatus == 0) {
                    handleAction(1, fileItemList.indexOf(fileItemBean));
                }
            }
        });
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected QualerixFragmentPresenter initPresenter() {
        return null;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void initResultCode() {
        // REQUEST_CODE_SELECT_FILE is static, so its value is whatever the subclass that last ran
        // initResultCode wrote (0x11 here).
        REQUEST_CODE_SELECT_FILE = DOCUMENT_REQUEST_CODE_SELECT_FILE;
    }
}
