package com.qualerix.glass.mobileapp.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.glass.mobileapp.appbase.R;

/**
 * The 44dp bar at the top of a screen: a left icon (a back arrow until setLeftIcon changes it), a
 * centred title and a right action given as text or as an icon string. The right action shows
 * greyed out while disabled.
 */
public class TitleBar extends RelativeLayout {

    private IconTextView mLeftIcon;
    private TextView mTitle;
    private IconTextView mRightText;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.common_title_bar, this);
        mLeftIcon = findViewById(R.id.common_title_bar_left);
        mTitle = findViewById(R.id.common_title_bar_title);
        mRightText = findViewById(R.id.common_title_bar_right);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * An empty icon leaves the left side blank.
     */
    public void setLeftIcon(String icon) {
        mLeftIcon.setText(icon);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        mLeftIcon.setOnClickListener(listener);
    }

    public void setRightText(int resId) {
        mRightText.setText(resId);
    }

    public void setRightText(CharSequence text) {
        mRightText.setText(text);
    }

    /**
     * A fixed colour in place of the enabled/disabled colours.
     */
    public void setRightTextColorInt(int color) {
        mRightText.setTextColor(color);
    }

    public void setRightTextSize(float sp) {
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setRightVisibility(boolean visible) {
        mRightText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A disabled right action is greyed out and takes no clicks.
     */
    public void setRightEnable(boolean enable) {
        mRightText.setEnabled(enable);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        mRightText.setOnClickListener(listener);
    }
}
