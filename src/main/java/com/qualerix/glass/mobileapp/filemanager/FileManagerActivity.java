/*
 * Hosts the file manager screen as a swipeable pager of fragments and is reached through the
 * "/file_manager/index" route. The gallery page is always present. A document page and its tab
 * header are added only when the intent extra isGenerationOne is false, and it defaults to true.
 * Tab clicks and swipes both go through onGalleryChecked and onDocumentChecked. These keep
 * isFirstPage, the tab highlight, the underline and each fragment's selection flag in step.
 * setmTitleBarSelected switches the title bar into edit mode and shows a cancel button. Pressing
 * cancel returns to normal mode and calls onRightBtnClicked on the fragment of the page being
 * shown. initVariables uses views found in initView, so initView has to run first.
 */
package com.qualerix.glass.mobileapp.filemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.glass.mobileapp.filemanager.fragment.FileManagerDocumentFragment;
import com.qualerix.glass.mobileapp.filemanager.fragment.FileManagerGalleryFragment;

import java.util.ArrayList;

@Route(path = "/file_manager/index")
public class FileManagerActivity extends QualerixActivity {

    private TitleBar mTitleBar;
    private ViewPager filemanager_vp_main;
    private TextView filemanager_tv_title_gallery;
    private TextView filemanager_tv_title_document;
    private View filemanager_view_titleline_gallery;
    private View filemanager_view_titleline_document;
    private LinearLayout filemanager_ll_titleparent;
    private View filemanager_view_line;

    // 0: normal, 1: edit
    private int mActionStatus = 0;
    private ArrayList<Fragment> fragmentslist;
    private MyFragementAdapter fragmentPagerAdapter;
    /**
     * True while the gallery page (index 0) is shown. The tab handlers use it to skip work when
     * the requested page is already active.
     */
    public boolean isFirstPage = true;

    private FileManagerGalleryFragment fileManagerGalleryFragment;
    private FileManagerDocumentFragment fileManagerDocumentFragment;
    private boolean isGenerationOne = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filemanager_main;
    }

    @Override
    protected void initView() {
        mTitleBar = findViewById(R.id.filemanager_main_titleBar);
        filemanager_vp_main = findViewById(R.id.filemanager_vp_main);
        filemanager_tv_title_gallery = findViewById(R.id.filemanager_tv_title_gallery);
        filemanager_tv_title_document = findViewById(R.id.filemanager_tv_title_document);
        filemanager_view_titleline_gallery = findViewById(R.id.filemanager_view_titleline_gallery);
        filemanager_view_titleline_document = findViewById(R.id.filemanager_view_titleline_document);
        filemanager_ll_titleparent = findViewById(R.id.filemanager_ll_titleparent);
        filemanager_view_line = findViewById(R.id.filemanager_view_line);
        // Matches the initial isFirstPage = true so that the gallery tab starts highlighted.
        filemanager_tv_title_gallery.setSelected(true);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // Defaults to true when the extra is absent, which gives the single-page gallery-only
        // layout.
        isGenerationOne = getIntent().getBooleanExtra("isGenerationOne", true);
        fragmentslist = new ArrayList<>();
        fileManagerGalleryFragment = new FileManagerGalleryFragment();
        fragmentslist.add(fileManagerGalleryFragment);
        // The document fragment is created only in this branch; otherwise the field stays null and
        // the pager holds one page.
        if (!isGenerationOne) {
            fileManagerDocumentFragment = new FileManagerDocumentFragment();
            fragmentslist.add(fileManagerDocumentFragment);
            filemanager_ll_titleparent.setVisibility(View.VISIBLE);
            filemanager_view_line.setVisibility(View.VISIBLE);
        } else {
            filemanager_ll_titleparent.setVisibility(View.GONE);
            filemanager_view_line.setVisibility(View.GONE);
        }
        // The adapter keeps a reference to this same list, so list positions 0 and 1 map to the
        // gallery and document pages.
        fragmentPagerAdapter = new MyFragementAdapter(getSupportFragmentManager(), fragmentslist);
        filemanager_vp_main.setAdapter(fragmentPagerAdapter);
    }

    @Override
    protected void initListeners() {
        mTitleBar.setTitle(getString(R.string.fliemanager_main_title));
        mTitleBar.setRightText(R.string.fliemanager_main_right_cancel);
        mTitleBar.setRightVisibility(false);
        mTitleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightBtnClick();
            }
        });
        filemanager_tv_title_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGalleryChecked();
            }
        });
        filemanager_tv_title_document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDocumentChecked();
            }
        });
        // Swipes call the same handlers as tab clicks. Those handlers call setCurrentItem, which
        // can fire onPageSelected again; they flip isFirstPage first, so the repeated call stops
        // at their guard.
        filemanager_vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        onGalleryChecked();
                        break;
                    case 1:
                        onDocumentChecked();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected QualerixActivityPresenter initPresenter() {
        // The screen has no presenter; its logic is in this activity and its fragments.
        return null;
    }

    private void onGalleryChecked() {
        // Skips the work if the gallery is already shown, which also stops the repeated call from
        // setCurrentItem.
        if (isFirstPage) {
            return;
        }
        // The flag is set before setCurrentItem so that a nested onPageSelected(0) finds it
        // already true and returns.
        isFirstPage = true;
        filemanager_vp_main.setCurrentItem(0);
        filemanager_tv_title_gallery.setSelected(true);
        filemanager_tv_title_document.setSelected(false);
        filemanager_view_titleline_gallery.setVisibility(View.VISIBLE);
        filemanager_view_titleline_document.setVisibility(View.GONE);
        fileManagerGalleryFragment.onSelectedChange(true);
        // Only reached after moving off the document page, which needs the two-page setup, so the
        // document fragment exists here.
        fileManagerDocumentFragment.onSelectedChange(false);
    }

    private void onDocumentChecked() {
        if (!isFirstPage) {
            return;
        }
        // The flag is cleared before setCurrentItem for the same re-entry reason as in
        // onGalleryChecked.
        isFirstPage = false;
        filemanager_vp_main.setCurrentItem(1);
        filemanager_tv_title_gallery.setSelected(false);
        filemanager_tv_title_document.setSelected(true);
        filemanager_view_titleline_gallery.setVisibility(View.GONE);
        filemanager_view_titleline_document.setVisibility(View.VISIBLE);
        // When isGenerationOne is true the document tab is hidden and the pager has one page, so
        // this code runs only in the two-page setup.
        fileManagerGalleryFragment.onSelectedChange(false);
        fileManagerDocumentFragment.onSelectedChange(true);
    }

    private void onRightBtnClick() {
        // The cancel button acts only in edit mode (status 1). It resets the title bar and then
        // tells the fragment of the page being shown, chosen by isFirstPage.
        if (mActionStatus == 1) {
            mActionStatus = 0;
            setmTitleBarNormal();
            if (isFirstPage) {
                fileManagerGalleryFragment.onRightBtnClicked();
            } else {
                fileManagerDocumentFragment.onRightBtnClicked();
            }
        }
    }

    /**
     * Enters edit mode and shows the cancel button, so that onRightBtnClick will act on the next
     * press.
     */
    public void setmTitleBarSelected() {
        mActionStatus = 1;
        mTitleBar.setRightVisibility(true);
    }

    /**
     * Leaves edit mode and hides the button without notifying any fragment, unlike
     * onRightBtnClick.
     */
    public void setmTitleBarNormal() {
        mActionStatus = 0;
        mTitleBar.setRightVisibility(false);
    }

    @Override
    public String moduleTag() {
        return "filemanager";
    }

    /**
     * Serves the fragments straight from the shared list by position; the page count follows the
     * list size, which is 1 or 2.
     */
    public class MyFragementAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private ArrayList<Fragment> list;

        public MyFragementAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.fragmentManager = fm;
            this.list = list;
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
