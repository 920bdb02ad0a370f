/*
 * Connects RAIndexActivity's tab layout and view pager fields to views found by id, and nulls them
 * on unbind. No click handlers are bound.
 */
package com.qualerix.glass.mobileapp.remoteassist.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualerix.glass.mobileapp.remoteassist.R;

public class RAIndexActivity_ViewBinding implements Unbinder {
  private RAIndexActivity target;

  public RAIndexActivity_ViewBinding(RAIndexActivity target) {
    // The decor view is the search root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RAIndexActivity_ViewBinding(RAIndexActivity target, View source) {
    this.target = target;

    // Throws if either id is missing or the view is not of the expected type.
    target.mIndexTab = Utils.findRequiredViewAsType(source, R.id.ra_index_tab, "field 'mIndexTab'", TabLayout.class);
    target.mIndexViewPager = Utils.findRequiredViewAsType(source, R.id.ra_index_view_pager, "field 'mIndexViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    RAIndexActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndexTab = null;
    target.mIndexViewPager = null;
  }
}
