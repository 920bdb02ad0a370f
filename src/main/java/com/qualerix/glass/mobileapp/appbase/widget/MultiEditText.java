/*
 * Wraps an EditText inflated from common_multi_edit_text together with two IconTextViews, and
 * passes most calls straight through to the inner field. Two flags drive the icons:
 * isShowClearIcon feeds updateClearIcon, which the internal TextWatcher reruns after every edit,
 * and isEyesOpen feeds applyEyes, which sets the transformation method and the eye glyph together.
 * Callers enable the icons with setShowClearIcon or setShowPasswordIcon after inflation.
 */
package com.qualerix.glass.mobileapp.appbase.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qualerix.glass.mobileapp.appbase.R;

/**
 * An input line with two optional icons at its end: a clear icon that empties the field (shown
 * while enabled and the field holds text) and an eye icon for passwords. With the eye the text
 * starts hidden; each tap shows or hides it and tells the EyesIconListener.
 */
public class MultiEditText extends LinearLayout {

    private EditText mEditText;
    private IconTextView mClearIcon;
    private IconTextView mEyesIcon;
    /**
     * Only permits the clear icon; the field must also hold text before the icon shows.
     */
    private boolean isShowClearIcon;
    /**
     * True while the password is shown as plain text.
     */
    private boolean isEyesOpen;
    private EyesIconListener mEyesIconListener;

    public interface EyesIconListener {
        /**
         * @param isOpen true when the password is now shown
         */
        void eyesChange(boolean isOpen);
    }

    public MultiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.common_multi_edit_text, this);
        mEditText = findViewById(R.id.common_multi_edit_text);
        mClearIcon = findViewById(R.id.common_multi_edit_clear);
        mEyesIcon = findViewById(R.id.common_multi_edit_eyes);

        // setText("") fires the internal watcher, so the clear icon hides itself with no extra
        // call.
        mClearIcon.setOnClickListener(v -> mEditText.setText(""));
        mEyesIcon.setOnClickListener(v -> {
            // The flag is flipped before applyEyes and the listener, so both see the new state.
            isEyesOpen = !isEyesOpen;
            applyEyes();
            if (mEyesIconListener != null) {
                mEyesIconListener.eyesChange(isEyesOpen);
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText calls and clear-icon taps, so
                // visibility follows the text.
                updateClearIcon();
            }
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getTextString() {
        return mEditText.getText().toString();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    public void setFilters(InputFilter[] filters) {
        mEditText.setFilters(filters);
    }

    /**
     * Watchers added here run alongside the internal one that keeps the clear icon in step.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    public void setShowClearIcon(boolean show) {
        isShowClearIcon = show;
        updateClearIcon();
    }

    /**
     * Shows the eye icon and hides the text until it is tapped.
     */
    public void setShowPasswordIcon(boolean show) {
        mEyesIcon.setVisibility(show ? VISIBLE : GONE);
        // Passing false only hides the icon; whatever transformation is in place stays.
        if (show) {
            isEyesOpen = false;
            applyEyes();
        }
    }

    public void setEyesIconListener(EyesIconListener listener) {
        mEyesIconListener = listener;
    }

    public void setOnTextFocusChangeListener(OnFocusChangeListener listener) {
        mEditText.setOnFocusChangeListener(listener);
    }

    private void applyEyes() {
        mEditText.setTransformationMethod(isEyesOpen ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Moves the cursor to the end of the text so typing continues there after the switch.
        mEditText.setSelection(mEditText.getText().length());
        mEyesIcon.setText(isEyesOpen ? R.string.common_icon_eyes_open : R.string.common_icon_eyes_close);
    }

    private void updateClearIcon() {
        // Both conditions must hold: after setShowClearIcon(true) with "abc" typed the icon is
        // VISIBLE, and once the text is empty it goes GONE.
        mClearIcon.setVisibility(isShowClearIcon && !TextUtils.isEmpty(mEditText.getText()) ? VISIBLE : GONE);
    }
}
