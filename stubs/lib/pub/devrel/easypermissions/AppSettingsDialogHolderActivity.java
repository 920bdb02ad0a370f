/*
 * Stand-in for easypermissions' AppSettingsDialogHolderActivity (see EasyPermissions.java for
 * why): a see-through activity that only shows AppSettingsDialog's dialog. OK opens this app's page
 * in the system settings and hands its result on; Cancel ends with RESULT_CANCELED. It must be
 * declared in the app's manifest.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public class AppSettingsDialogHolderActivity extends Activity implements DialogInterface.OnClickListener {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_RATIONALE = "rationale";
    static final String EXTRA_POSITIVE = "positive";
    static final String EXTRA_NEGATIVE = "negative";
    private static final int APP_SETTINGS_RC = 7534;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setCancelable(false)
                .setTitle(intent.getStringExtra(EXTRA_TITLE))
                .setMessage(intent.getStringExtra(EXTRA_RATIONALE))
                .setPositiveButton(intent.getStringExtra(EXTRA_POSITIVE), this)
                .setNegativeButton(intent.getStringExtra(EXTRA_NEGATIVE), this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)), APP_SETTINGS_RC);
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
