/*
 * A gallery screen built on the shared file-manager fragment. It fills a three-column grid with a
 * GalleryFileListAdapter and copies its own request code into the shared static
 * REQUEST_CODE_SELECT_FILE.
 */
package com.qualerix.glass.mobileapp.filemanager.fragment;

import android.support.v7.widget.GridLayoutManager;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixFragmentPresenter;
import com.qualerix.glass.mobileapp.filemanager.adapter.GalleryFileListAdapter;

public class FileManagerGalleryFragment extends FileManagerFragment {

    private static int GALLERY_REQUEST_CODE_SELECT_FILE = 0x21;

    public FileManagerGalleryFragment() {
        fragmentType = FragmentType.GALLERY;
    }

    @Override
    public void initAdapter() {
        mAdapter = new GalleryFileListAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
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
        // This overwrites the shared static, so picker results are matched against 0x21 after this
        // fragment's initResultCode has run.
        REQUEST_CODE_SELECT_FILE = GALLERY_REQUEST_CODE_SELECT_FILE;
    }
}
