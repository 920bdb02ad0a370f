package com.qualerix.glass.mobileapp.appbase.widget.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.glass.mobileapp.appbase.R;
import com.qualerix.glass.mobileapp.appbase.widget.adapter.BaseListAdapter;

/**
 * One bottom-menu row: its icon (absent in the cancel row) and its name.
 */
public class PopupMenuItemHolder extends BaseListAdapter.ViewHolder {

    public ImageView icon;
    public TextView name;

    public PopupMenuItemHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.common_popup_menu_item_icon);
        name = itemView.findViewById(R.id.common_popup_menu_item_name);
    }
}
