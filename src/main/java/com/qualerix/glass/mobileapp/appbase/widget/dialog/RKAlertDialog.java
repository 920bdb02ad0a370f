package com.qualerix.glass.mobileapp.appbase.widget.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * The alert dialogs of fragments, built like the activities' MessageDialog.
 */
public class RKAlertDialog {

    public static AlertDialog.Builder make(Context context) {
        return new MessageDialog.Builder(context);
    }
}
