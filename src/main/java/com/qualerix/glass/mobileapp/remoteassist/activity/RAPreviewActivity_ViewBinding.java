/*
 * Connects RAPreviewActivity's annotated fields and click handler to its views with ButterKnife.
 * The constructor looks up each view by R id, stores it in the activity, and routes clicks on the
 * five buttons to target.onClick; unbind undoes all of this.
 */
package com.qualerix.glass.mobileapp.remoteassist.activity;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualerix.glass.mobileapp.remoteassist.R;

public class RAPreviewActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  private RAPreviewActivity target;

  /**
   * Each clickable view is kept so unbind can detach its listener.
   */
  private View viewCamera;

  private View viewCameraSwitch;

  private View viewErase;

  private View viewMark;

  private View viewCallOver;

  /**
   * Uses the window's decor view as the root for every id lookup.
   */
  public RAPreviewActivity_ViewBinding(RAPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The findRequired helpers throw when an id is missing or has the wrong type, putting the quoted
   * field or method description in the message.
   */
  public RAPreviewActivity_ViewBinding(final RAPreviewActivity target, View source) {
    this.target = target;

    View view;
    target.mPreviewView = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'mPreviewView'", ConstraintLayout.class);
    target.mPreviewBackground = Utils.findRequiredViewAsType(source, R.id.ra_contact_background, "field 'mPreviewBackground'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ra_contact_preview_camera, "field 'mPreviewCamera' and method 'onClick'");
    target.mPreviewCamera = Utils.castView(view, R.id.ra_contact_preview_camera, "field 'mPreviewCamera'", ImageButton.class);
    viewCamera = view;
    // DebouncingOnClickListener drops a click that arrives before the previous bound click's
    // re-enable has run on the main thread, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ra_contact_preview_camera_switch, "field 'mPreviewCameraSwitch' and method 'onClick'");
    target.mPreviewCameraSwitch = Utils.castView(view, R.id.ra_contact_preview_camera_switch, "field 'mPreviewCameraSwitch'", ImageButton.class);
    viewCameraSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ra_contact_preview_erase, "field 'mPreviewErase' and method 'onClick'");
    target.mPreviewErase = Utils.castView(view, R.id.ra_contact_preview_erase, "field 'mPreviewErase'", ImageButton.class);
    viewErase = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ra_contact_preview_mark, "field 'mPreviewMark' and method 'onClick'");
    target.mPreviewMark = Utils.castView(view, R.id.ra_contact_preview_mark, "field 'mPreviewMark'", ImageButton.class);
    viewMark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mCallInfo = Utils.findRequiredViewAsType(source, R.id.ra_contact_preview_call_info, "field 'mCallInfo'", TextView.class);
    target.mCallNetStatus = Utils.findRequiredViewAsType(source, R.id.ra_contact_preview_call_net_status, "field 'mCallNetStatus'", ImageView.class);
    target.mViewDoodleLayer = Utils.findRequiredViewAsType(source, R.id.ra_contact_preview_doodle_layer, "field 'mViewDoodleLayer'", ViewGroup.class);
    // Only the click is bound here; no activity field holds this button.
    view = Utils.findRequiredView(source, R.id.ra_contact_preview_call_over, "method 'onClick'");
    viewCallOver = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * A second call throws. Otherwise the activity's view fields are cleared, so its code must
   * null-check them after unbinding, and every click listener is removed.
   */
  @Override
  public void unbind() {
    RAPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreviewView = null;
    target.mPreviewBackground = null;
    target.mPreviewCamera = null;
    target.mPreviewCameraSwitch = null;
    target.mPreviewErase = null;
    target.mPreviewMark = null;
    target.mCallInfo = null;
    target.mCallNetStatus = null;
    target.mViewDoodleLayer = null;

    viewCamera.setOnClickListener(null);
    viewCamera = null;
    viewCameraSwitch.setOnClickListener(null);
    viewCameraSwitch = null;
    viewErase.setOnClickListener(null);
    viewErase = null;
    viewMark.setOnClickListener(null);
    viewMark = null;
    viewCallOver.setOnClickListener(null);
    viewCallOver = null;
  }
}
