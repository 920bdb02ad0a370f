package com.qualerix.glass.mobileapp.appbase.widget.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.qualerix.glass.mobileapp.appbase.R;

/**
 * The app's message dialog: a title and/or message with up to two buttons, built by
 * MessageDialog.Builder in the app's colours. Like any alert dialog, a button click runs its
 * listener (if any) and closes the dialog.
 */
public final class MessageDialog {

    private MessageDialog() {
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context, R.style.common_alert_dialog);
        }
    }
}
