/*
 * Row holder for the contact list. The base constructor fills the name text and call container
 * from the layout ids named in the annotations.
 */
package com.qualerix.glass.mobileapp.remoteassist.adapter.contact;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.qualerix.glass.mobileapp.remoteassist.R;
import com.qualerix.glass.mobileapp.remoteassist.adapter.RABaseViewHolder;

public class RAContactViewHolder extends RABaseViewHolder {
    /**
     * These fields are left package-private so the binding class in the same package can assign
     * them.
     */
    @BindView(R.id.ra_contact_name)
    TextView contactNameTv;
    @BindView(R.id.ra_contact_call_layout)
    FrameLayout contactCallLayout;

    public RAContactViewHolder(View view) {
        super(view);
    }
}
