/*
 * Stand-in for easypermissions' AppSettingsDialog (see EasyPermissions.java for why). show() starts
 * AppSettingsDialogHolderActivity for DEFAULT_SETTINGS_REQ_CODE; its dialog asks the user to allow
 * the permissions in the system settings. The activity gets onActivityResult with that code: after
 * the settings page when OK was chosen, at once with RESULT_CANCELED on Cancel.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Intent;

public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity mActivity;
    private final Intent mIntent;

    private AppSettingsDialog(Builder builder) {
        mActivity = builder.mActivity;
        mIntent = new Intent(mActivity, AppSettingsDialogHolderActivity.class)
                .putExtra(AppSettingsDialogHolderActivity.EXTRA_TITLE, mActivity.getString(builder.mTitleResId))
                .putExtra(AppSettingsDialogHolderActivity.EXTRA_RATIONALE, builder.mRationale)
                .putExtra(AppSettingsDialogHolderActivity.EXTRA_POSITIVE, mActivity.getString(builder.mPositiveResId))
                .putExtra(AppSettingsDialogHolderActivity.EXTRA_NEGATIVE, mActivity.getString(builder.mNegativeResId));
    }

    public void show() {
        mActivity.startActivityForResult(mIntent, DEFAULT_SETTINGS_REQ_CODE);
    }

    public static class Builder {

        private final Activity mActivity;
        private int mTitleResId;
        private String mRationale;
        private int mPositiveResId;
        private int mNegativeResId;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setTitle(int titleResId) {
            mTitleResId = titleResId;
            return this;
        }

        public Builder setRationale(String rationale) {
            mRationale = rationale;
            return this;
        }

        public Builder setPositiveButton(int textResId) {
            mPositiveResId = textResId;
            return this;
        }

        public Builder setNegativeButton(int textResId) {
            mNegativeResId = textResId;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
