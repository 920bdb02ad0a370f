/*
 * Binds each CardItem to the home card row layout; BaseQuickAdapter inflates that layout and calls
 * convert per item to fill the name text and icon.
 */
package com.qualerix.glass.mobileapp.home;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualerix.glass.mobileapp.R;
import com.qualerix.glass.mobileapp.home.bean.CardItem;

import java.util.List;

/**
 * 首页展示界面CardList的适配器类
 */
public class HomeCardListAdapter extends BaseQuickAdapter<CardItem, BaseViewHolder> {

    public HomeCardListAdapter(List<CardItem> items) {
        super(R.layout.home_activity_card_list_item, items);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, CardItem item) {
        TextView tvName = viewHolder.getView(R.id.tv_home_card_name);
        ImageView ivIcon = viewHolder.getView(R.id.img_home_card_icon);
        tvName.setText(item.getCardName());
        // The card image value is used as a drawable resource id, not a URL or bitmap.
        ivIcon.setImageResource(item.getCardImage());
    }

}
