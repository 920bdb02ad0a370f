/*
 * Supplies the pages of a view pager from a caller-supplied list, giving each page a fragment and
 * a title. The adapter keeps a reference to the list, not a copy. A null list behaves as an empty
 * one.
 */
package com.qualerix.glass.mobileapp.remoteassist.adapter.index;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class RAIndexAdapter extends FragmentPagerAdapter {
    private List<FragmentInfo> fragmentInfos;

    public RAIndexAdapter(FragmentManager fm, List<FragmentInfo> fragmentInfos) {
        super(fm);
        this.fragmentInfos = fragmentInfos;
    }

    /**
     * Holds one page's title, an int icon and a ready fragment instance; the adapter hands the
     * fragment back as it is.
     */
    public static class FragmentInfo {
        public String title;
        public int icon;
        public Fragment fragment;

        public FragmentInfo(String title, int icon, Fragment fragment) {
            this.title = title;
            this.icon = icon;
            this.fragment = fragment;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be within the list, because get throws otherwise; null is returned only
        // when there is no list.
        return fragmentInfos == null ? null : fragmentInfos.get(position).fragment;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager does not ask for any item.
        return fragmentInfos == null ? 0 : fragmentInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentInfos == null ? null : fragmentInfos.get(position).title;
    }

}
