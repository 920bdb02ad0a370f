/*
 * Abstract IntentService base that passes its name straight to IntentService's constructor.
 */
package com.qualerix.glass.mobileapp.filemanager.service;

import android.app.IntentService;

/**
 * Description:  Service父类<br/>
 */

public abstract class BaseService extends IntentService {


    public BaseService(String name) {
        super(name);

    }
}
