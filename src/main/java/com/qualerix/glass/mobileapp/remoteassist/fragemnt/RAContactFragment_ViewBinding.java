/*
 * Binds the contact fragment's title bar and list fields to views found by id in the source view,
 * and clears them again on unbind. findRequiredViewAsType throws if a view is missing or of the
 * wrong type, and the quoted field name goes into its message.
 */
package com.qualerix.glass.mobileapp.remoteassist.fragemnt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.glass.mobileapp.remoteassist.R;

public class RAContactFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null after that marks the binding as cleared.
     */
    private RAContactFragment target;

    @UiThread
    public RAContactFragment_ViewBinding(RAContactFragment target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ra_contact_title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mContactRv = Utils.findRequiredViewAsType(source, R.id.ra_contact_recycle_view, "field 'mContactRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RAContactFragment target = this.target;
        // unbind works once per binding; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to views that belong to the old
        // layout.
        target.mTitleBar = null;
        target.mContactRv = null;
    }
}
