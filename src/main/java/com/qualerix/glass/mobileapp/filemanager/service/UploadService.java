/*
 * IntentService registered under the name UploadService; onHandleIntent takes no action on the
 * intents delivered to it.
 */
package com.qualerix.glass.mobileapp.filemanager.service;

import android.content.Intent;

/**
 * Description:  上传Service<br/>
 */

public class UploadService extends BaseService {

    public UploadService() {
        super("UploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
