package com.qualerix.glass.mobileapp.appbase.widget.adapter;

import com.qualerix.glass.mobileapp.appbase.widget.adapter.holder.PopupMenuItemHolder;
import com.qualerix.glass.mobileapp.appbase.widget.popwindows.MenuItem;

import java.util.List;

/**
 * The rows of a bottom menu: view type 0 for the entries, 1 for the last row, the cancel entry.
 */
public class PopupMenuAdapter extends BaseListAdapter<MenuItem, PopupMenuItemHolder> {

    public PopupMenuAdapter(List<MenuItem> menus, ViewCreator<MenuItem, PopupMenuItemHolder> creator) {
        super(menus, creator);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getCount() - 1 ? 1 : 0;
    }
}
