/*
 * Wires the dial fragment to its layout. It finds the number field and twelve buttons by id in the
 * source view, routes each button's click to the fragment's onClick and the delete button's long
 * press to onLongClick, and keeps every button in a field so unbind can remove the listeners
 * later. Clicks pass through DebouncingOnClickListener, which ignores further clicks until the
 * main thread has enabled them again after the last one, so a fast double tap across these buttons
 * counts once. The long-press listener has no debounce. unbind may run only once.
 */
package com.qualerix.glass.mobileapp.remoteassist.fragemnt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualerix.glass.mobileapp.remoteassist.R;

public class RADialFragment_ViewBinding implements Unbinder {
    private RADialFragment target;

    /**
     * view through view12 hold the buttons in binding order: digits 1 to 9 in view to view9, then
     * 0 in view10, delete in view11 and call in view12. unbind releases them in the same order.
     */
    private View view;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;
    private View view7;
    private View view8;
    private View view9;
    private View view10;
    private View view11;
    private View view12;

    @UiThread
    public RADialFragment_ViewBinding(final RADialFragment target, View source) {
        this.target = target;

        // This local view hides the field of the same name. Each step assigns the local, then
        // copies it into its own field, so the field keeps the button after the local moves on.
        View view;
        target.mCallNumberTv = Utils.findRequiredViewAsType(source, R.id.ra_contact_dial_call_number, "field 'mCallNumberTv'", EditText.class);
        // The quoted text names the handler and goes into the error message if the id is missing.
        view = Utils.findRequiredView(source, R.id.ra_contact_dial_btn_1, "method 'onClick'");
        this.view = view;
        // The anonymous listener captures the final target parameter rather than this.target,
        // which is why the parameter is declared final.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ra_contact_dial_btn_2, "method 'onClick'");
        this.view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ra_contact_dial_btn_3, "method 'onClick'");
        this.view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ra_contact_dial_btn_4, "method 'onClick'");
        this.view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ra_contact_dial_btn_5, "method 'onClick'");
        this.view5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ra_contact_dial_btn_6, "method 'onClick'");
        this.view6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ra_contact_dial_btn_7, "method 'onClick'");
        this.view7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ra_contact_dial_btn_8, "method 'onClick'");
        this.view8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ra_contact_dial_btn_9, "method 'onClick'");
        this.view9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // btn_0 is bound after btn_9, so it lands in view10 and not in the first field.
        view = Utils.findRequiredView(source, R.id.ra_contact_dial_btn_0, "method 'onClick'");
        this.view10 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Delete is the only view with two listeners, and its error text names both handlers.
        view = Utils.findRequiredView(source, R.id.ra_contact_dial_btn_delete, "method 'onClick' and method 'onLongClick'");
        this.view11 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Plain listener with no debounce; the fragment's boolean is passed straight back to the
        // view.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLongClick(p0);
            }
        });
        // Call is bound last, into view12, and goes through the same onClick as the digits.
        view = Utils.findRequiredView(source, R.id.ra_contact_dial_btn_call, "method 'onClick'");
        this.view12 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is read and cleared first, so a second unbind throws instead of clearing twice.
        RADialFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCallNumberTv = null;

        // A null listener detaches the anonymous one that holds the fragment; the field is then
        // cleared so the binding keeps no view.
        view.setOnClickListener(null);
        view = null;
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
        view5.setOnClickListener(null);
        view5 = null;
        view6.setOnClickListener(null);
        view6 = null;
        view7.setOnClickListener(null);
        view7 = null;
        view8.setOnClickListener(null);
        view8 = null;
        view9.setOnClickListener(null);
        view9 = null;
        view10.setOnClickListener(null);
        view10 = null;
        // Delete needs both of its listeners removed, click and long click, before its field is
        // cleared.
        view11.setOnClickListener(null);
        view11.setOnLongClickListener(null);
        view11 = null;
        view12.setOnClickListener(null);
        view12 = null;
    }
}
