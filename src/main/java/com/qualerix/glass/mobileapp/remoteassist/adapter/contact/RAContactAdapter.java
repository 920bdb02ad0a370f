/*
 * Binds each contact to a list row showing the name. A tap on the row's call area opens the call
 * screen with that contact passed as a Parcelable extra and call type 1.
 */
package com.qualerix.glass.mobileapp.remoteassist.adapter.contact;

import android.content.Context;
import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualerix.glass.mobileapp.remoteassist.R;
import com.qualerix.glass.mobileapp.remoteassist.activity.RACallActivity;

public class RAContactAdapter extends BaseQuickAdapter<ContactItem, RAContactViewHolder> {
    private Context mContext;
    public RAContactAdapter(Context context) {
        super(R.layout.ra_recycle_item_contact);
        mContext = context;
    }

    @Override
    protected void convert(RAContactViewHolder helper, ContactItem item) {
        helper.contactNameTv.setText(item.getName());
        // convert runs every time a holder is bound, so the listener is replaced and always
        // captures the item currently shown in that row.
        helper.contactCallLayout.setOnClickListener((view)->{
            Intent intent = new Intent(mContext, RACallActivity.class);
            intent.putExtra("extra_contact", item);
            intent.putExtra("extra_call_type", 1);
            mContext.startActivity(intent);
        });
    }
}
