/*
 * Connects RAContactManageActivity's four view fields and its delete click handler to views found
 * by id in a root view, and clears them on unbind. The constructor must run after the layout is
 * set, and unbind may run once.
 */
package com.qualerix.glass.mobileapp.remoteassist.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualerix.glass.mobileapp.appbase.widget.MultiEditText;
import com.qualerix.glass.mobileapp.appbase.widget.TitleBar;
import com.qualerix.glass.mobileapp.remoteassist.R;

public class RAContactManageActivity_ViewBinding implements Unbinder {
  private RAContactManageActivity target;

  private View deleteView;

  public RAContactManageActivity_ViewBinding(RAContactManageActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be in place.
    this(target, target.getWindow().getDecorView());
  }

  public RAContactManageActivity_ViewBinding(final RAContactManageActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type. The quoted text names
    // the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ra_contact_manage_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.ra_contact_manage_name_value, "field 'mNameEt'", MultiEditText.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.ra_contact_manage_phone_value, "field 'mPhoneEt'", MultiEditText.class);
    target.mDeleteLl = Utils.findRequiredView(source, R.id.ra_contact_manage_delete_ll, "field 'mDeleteLl'");
    view = Utils.findRequiredView(source, R.id.ra_contact_manage_delete, "method 'onClick'");
    deleteView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so one tap opens one
    // delete dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RAContactManageActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mNameEt = null;
    target.mPhoneEt = null;
    target.mDeleteLl = null;

    // Removing the listener drops its reference to the activity held by the delete view.
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
