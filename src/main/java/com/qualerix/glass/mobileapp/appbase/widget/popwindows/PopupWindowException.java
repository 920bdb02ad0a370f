/*
 * Unchecked exception thrown by BasePopupWindow's constructor for an invalid layout id; a null or
 * empty message becomes "PopupWindowException".
 */
package com.qualerix.glass.mobileapp.appbase.widget.popwindows;

import android.text.TextUtils;

/**
 * PopupWindow 异常
 */
public class PopupWindowException extends RuntimeException {

    public PopupWindowException(String detailMessage) {
        super(TextUtils.isEmpty(detailMessage) ? "PopupWindowException" : detailMessage);
    }
}
