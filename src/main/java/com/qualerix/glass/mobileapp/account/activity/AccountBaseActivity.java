/*
 * Shared base for the account screens: it defines the 8-to-20 password length bounds, renders
 * agreement text with two tinted, underlined clickable ranges, switches a bottom "next" button
 * between its clickable and unclickable looks, and validates a pair of password entries.
 * Subclasses bind their own presenter type and call these helpers from view setup and listeners.
 * Both button helpers set the background, clickable and enabled state together, so the three
 * always agree after either call.
 */
package com.qualerix.glass.mobileapp.account.activity;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualerix.glass.mobileapp.account.R;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivity;
import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.StringUtils;

public abstract class AccountBaseActivity<P extends QualerixActivityPresenter> extends QualerixActivity<P> {

    public static final int MIN_PWD_LENGTH = 8;
    public static final int MAX_PWD_LENGTH = 20;

    private static final String PROTOCOL_URL = "https://cdn.example/papp/protocol.html";
    private static final String PRIVACY_URL = "https://cdn.example/papp/policy.html";

    /**
     * Marks source[i, j) and the tail range [length-5, length-1) each with an underline and a
     * click span. For a 30-character source the tail range covers indices 25 to 28, which leaves
     * the final character unstyled. Both click handlers only log, and both tint their text to the
     * main color through updateDrawState.
     */
    public void setAgreementContent(String source, TextView textView, int i, int j) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(source);
        spannableString.setSpan(new UnderlineSpan(), i, j, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), spannableString.length() - 5, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan serviceClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Logger.d("serviceClickSpan is click ");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getCompatColor(R.color.qualerix_main_color));
            }
        };

        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Logger.d("privacyClickSpan is click ");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getCompatColor(R.color.qualerix_main_color));
            }
        };

        spannableString.setSpan(serviceClickSpan, i, j, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(privacyClickSpan, spannableString.length() - 5, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(spannableString);
        // A highlight color of 0 stops a pressed span from painting a background. The
        // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpans at all.
        textView.setHighlightColor(0);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setNextDisable(Button nextFab) {
        nextFab.setBackground(getCompatDrawable(R.drawable.common_bg_bottom_btn_unclickable));
        nextFab.setClickable(false);
        nextFab.setEnabled(false);
    }

    public void setNextEnable(Button nextFab) {
        nextFab.setBackground(getCompatDrawable(R.drawable.common_bg_bottom_btn_clickable_selector));
        nextFab.setClickable(true);
        nextFab.setEnabled(true);
    }

    /**
     * The checks run in order: equality, then length in the closed range 8..20, then
     * StringUtils.isContainTwoOfEnNumSymbol. The first failure shows its toast and returns false.
     * pwd1 must be non-null because equals is called on it. For example, a matching 7-character
     * pair passes the first check and fails at the length check.
     */
    public boolean checkPwd(String pwd1, String pwd2, Button button) {
        if (!pwd1.equals(pwd2)) {
            showToastShort(R.string.account_pwd_diff_error);
            setNextEnable(button);
            return false;
        }
        if (pwd1.length() < MIN_PWD_LENGTH || pwd1.length() > MAX_PWD_LENGTH) {
            showToastShort(R.string.account_pwd_length_error);
            return false;
        }
        if (!StringUtils.isContainTwoOfEnNumSymbol(pwd1)) {
            showToastShort(R.string.account_pwd_length_error);
            setNextEnable(button);
            return false;
        }
        return true;
    }
}
