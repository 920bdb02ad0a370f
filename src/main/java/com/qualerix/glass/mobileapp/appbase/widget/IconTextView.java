package com.qualerix.glass.mobileapp.appbase.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView for the small text icons of the screens (back arrow, clear, eye, ...), set as strings
 * such as R.string.icon_*. Those strings hold plain Unicode symbols, so the default font draws
 * them and the view adds nothing to TextView.
 */
public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
