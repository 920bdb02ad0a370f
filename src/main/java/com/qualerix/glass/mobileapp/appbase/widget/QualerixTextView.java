/*
 * Subclasses IconTextView with the same three constructors. Its setText override only delegates to
 * the parent, so the view behaves as IconTextView does.
 */
package com.qualerix.glass.mobileapp.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class QualerixTextView extends IconTextView {

    public QualerixTextView(Context context) {
        super(context);
    }

    public QualerixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QualerixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence txt, TextView.BufferType type) {
        super.setText(txt, type);
    }
}
