/*
 * Shows a two-tab home screen, contacts first and dial second, with each page's fragment obtained
 * from a route path. initTab builds the FragmentInfo list, and initViewPager hands that list to
 * the adapter. setupWithViewPager makes the tabs, and setTabItemView then gives each tab a custom
 * icon-and-title view. The list is shared state read by all three steps, so its order sets the tab
 * order.
 */
package com.qualerix.glass.mobileapp.remoteassist.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import butterknife.BindView;

import com.qualerix.glass.mobileapp.remoteassist.R;
import com.qualerix.glass.mobileapp.remoteassist.R2;
import com.qualerix.glass.mobileapp.remoteassist.adapter.index.RAIndexAdapter;
import com.qualerix.glass.mobileapp.remoteassist.presenter.RAIndexPresenter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/remote_assist/index")
public class RAIndexActivity extends RABaseActivity<RAIndexPresenter> {

    @BindView(R2.id.ra_index_tab)
    TabLayout mIndexTab;
    @BindView(R2.id.ra_index_view_pager)
    ViewPager mIndexViewPager;
    private RAIndexAdapter mIndexAdapter;
    private List<RAIndexAdapter.FragmentInfo> mFragmentInfos;

    @Override
    protected int getLayoutId() {
        return R.layout.ra_activity_index;
    }

    @Override
    protected RAIndexPresenter initPresenter() {
        return new RAIndexPresenter(this);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // Order matters: initTab must fill mFragmentInfos before initViewPager passes it to the
        // adapter and reads it for the tab views.
        initTab();
        initViewPager();
    }

    @Override
    protected void initListeners() {

    }

    private void initTab() {
        mFragmentInfos = new ArrayList<>();

        mFragmentInfos.add(new RAIndexAdapter.FragmentInfo(
                getString(R.string.ra_index_contact_title),
                R.drawable.ra_index_contact_selector,
                (Fragment) Router("/remote_assist/index/contact").navigation()
        ));

        mFragmentInfos.add(new RAIndexAdapter.FragmentInfo(
                getString(R.string.ra_index_dial_title),
                R.drawable.ra_index_dial_selector,
                (Fragment) Router("/remote_assist/index/dial").navigation()
        ));
    }

    private void setTabItemView() {
        for (int i = 0; i < mFragmentInfos.size(); i++) {
            // Tabs exist only after setupWithViewPager. If the tab count is smaller than the list,
            // getTabAt returns null and setCustomView fails.
            TabLayout.Tab tab = mIndexTab.getTabAt(i);
            tab.setCustomView(R.layout.ra_index_tab_item);

            RAIndexAdapter.FragmentInfo info = mFragmentInfos.get(i);
            ViewHolder holder = new ViewHolder(tab.getCustomView());
            holder.tabIcon.setImageResource(info.icon);
            holder.tabTitle.setText(info.title);
            // Keeps the holder reachable from the tab itself, so its icon and title can be changed
            // without another lookup.
            tab.setTag(holder);
        }
    }

    private void initViewPager() {
        mIndexAdapter = new RAIndexAdapter(getSupportFragmentManager(), mFragmentInfos);
        mIndexViewPager.setAdapter(mIndexAdapter);
        mIndexTab.setupWithViewPager(mIndexViewPager);
        setTabItemView();
    }

    /**
     * Caches the title and icon views of one ra_index_tab_item layout.
     */
    class ViewHolder {
        TextView tabTitle;
        ImageView tabIcon;

        private ViewHolder(View view) {
            tabTitle = view.findViewById(R.id.ra_index_tab_title);
            tabIcon = view.findViewById(R.id.ra_index_tab_icon);
        }
    }

    @Override
    public String moduleTag() {
        return "remote_assist";
    }
}
