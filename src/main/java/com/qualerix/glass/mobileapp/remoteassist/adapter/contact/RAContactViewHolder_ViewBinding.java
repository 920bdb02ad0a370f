/*
 * Fills and clears the two view fields of a contact row holder. ButterKnife finds this class by
 * the holder's name plus "_ViewBinding".
 */
package com.qualerix.glass.mobileapp.remoteassist.adapter.contact;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualerix.glass.mobileapp.remoteassist.R;

public class RAContactViewHolder_ViewBinding implements Unbinder {
    private RAContactViewHolder target;

    public RAContactViewHolder_ViewBinding(RAContactViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the row layout or the view has
        // another type, and the quoted field name appears in that error.
        target.contactNameTv = Utils.findRequiredViewAsType(source, R.id.ra_contact_name, "field 'contactNameTv'", TextView.class);
        target.contactCallLayout = Utils.findRequiredViewAsType(source, R.id.ra_contact_call_layout, "field 'contactCallLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        RAContactViewHolder target = this.target;
        // A second unbind call hits this check, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contactNameTv = null;
        target.contactCallLayout = null;
    }
}
