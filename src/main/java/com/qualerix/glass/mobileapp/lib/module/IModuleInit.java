package com.qualerix.glass.mobileapp.lib.module;

import android.app.Application;

/**
 * A module's start, run by the Application for each class named in the asset modules.properties.
 */
public interface IModuleInit {

    void moduleInit(Application application);
}
