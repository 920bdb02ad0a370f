/*
 * Binds scanned Wi-Fi entries to rows of the binder_item_wifi_choose layout through
 * BaseQuickAdapter, showing each SSID and signal icon. Callers replace the whole list with
 * setItemViewList or empty it with clearAllItemView. Both hand the list to setNewData and then
 * force a full redraw.
 */
package com.qualerix.glass.mobileapp.binderdevice.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualerix.glass.mobileapp.binderdevice.R;
import com.qualerix.glass.mobileapp.binderdevice.adapter.item.WifiChooseItem;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends BaseQuickAdapter<WifiChooseItem, BaseViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so clearAllItemView empties the caller's list as
     * well.
     */
    private List<WifiChooseItem> mListData = new ArrayList<>();

    public WifiListAdapter() {
        super(R.layout.binder_item_wifi_choose);
    }

    @Override
    protected void convert(BaseViewHolder helper, WifiChooseItem item) {
        TextView tvName = helper.getView(R.id.device_item_wifi_name);
        ImageView imgLevel = helper.getView(R.id.device_item_wifi_level_icon);

        tvName.setText(item.mSSID);
        imgLevel.setImageResource(item.mLevelIcon);
    }

    public void setItemViewList(List<WifiChooseItem> viewDats) {
        this.mListData = viewDats;
        setNewData(mListData);
        notifyDataSetChanged();
    }

    public void clearAllItemView() {
        mListData.clear();
        setNewData(mListData);
        notifyDataSetChanged();
    }
}
