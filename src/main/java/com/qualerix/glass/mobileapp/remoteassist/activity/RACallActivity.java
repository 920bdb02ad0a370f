package com.qualerix.glass.mobileapp.remoteassist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qualerix.glass.mobileapp.appbase.widget.toast.CenterToast;
import com.qualerix.glass.mobileapp.remoteassist.R;
import com.qualerix.glass.mobileapp.remoteassist.adapter.contact.ContactItem;
import com.qualerix.glass.mobileapp.remoteassist.sdk.RASDKManager;

/**
 * Places the call to a contact (extras "extra_contact", "extra_call_type": 1 a video call) and
 * opens the call screen; no screen of its own. A call that can't be placed (no number, the RTC
 * client not logged in) is told in a toast.
 */
public class RACallActivity extends Activity {

    public static final int CALL_TYPE_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContactItem contact = getIntent().getParcelableExtra("extra_contact");
        boolean video = getIntent().getIntExtra("extra_call_type", CALL_TYPE_VIDEO) == CALL_TYPE_VIDEO;
        if (contact != null && RASDKManager.getInstance().call.call(contact.getPhone(), video)) {
            startActivity(new Intent(this, RAPreviewActivity.class));
        } else {
            CenterToast.make(getApplicationContext())
                    .setText(R.string.ra_call_failed)
                    .build()
                    .show();
        }
        finish();
    }
}
