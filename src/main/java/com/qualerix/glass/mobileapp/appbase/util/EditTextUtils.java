package com.qualerix.glass.mobileapp.appbase.util;

import android.text.TextUtils;
import android.widget.EditText;

import com.qualerix.glass.mobileapp.appbase.widget.MultiEditText;

/**
 * Phone number input: numbers are shown in groups "138 1234 5678" and sent without the spaces.
 */
public class EditTextUtils {

    /**
     * A mainland China number has 11 digits and starts with 1; any other country's number is taken
     * when it has 6 to 15 digits (the international maximum).
     */
    public static boolean checkPhoneNumber(boolean isChina, String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        return isChina ? phoneNum.matches("1\\d{10}") : phoneNum.matches("\\d{6,15}");
    }

    /**
     * The text without any spaces.
     */
    public static String filterSpace(String text) {
        return text == null ? "" : text.replace(" ", "");
    }

    /**
     * Groups the digits as 3, 4, then the rest: "13812345678" gives "138 1234 5678".
     */
    public static String formatPhoneNum(String phoneNum) {
        String digits = filterSpace(phoneNum);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Called from a TextWatcher's onTextChanged with its arguments: regroups the field's text when
     * it is not grouped yet. The cursor stays behind the digit it followed, so deleting a space
     * only moves it left. The text is set only when it differs, which ends the round through the
     * watcher.
     */
    public static void phoneNumTextChange(CharSequence s, int start, int before, MultiEditText multiEditText) {
        EditText editText = multiEditText.getEditText();
        String text = editText.getText().toString();
        String formatted = formatPhoneNum(text);
        if (formatted.equals(text)) {
            return;
        }
        int digitsBefore = filterSpace(text.substring(0, Math.max(0, editText.getSelectionStart()))).length();
        int cursor = 0;
        for (int digits = 0; cursor < formatted.length() && digits < digitsBefore; cursor++) {
            if (formatted.charAt(cursor) != ' ') {
                digits++;
            }
        }
        editText.setText(formatted);
        editText.setSelection(cursor);
    }
}
