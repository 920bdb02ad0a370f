package com.qualerix.glass.mobileapp.remoteassist;

import android.app.Application;

import com.qualerix.glass.mobileapp.lib.event.EventUserLogin;
import com.qualerix.glass.mobileapp.lib.event.EventUserLogout;
import com.qualerix.glass.mobileapp.lib.module.IModuleInit;
import com.qualerix.glass.mobileapp.remoteassist.sdk.RASDKManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Remote assistance's start (named in modules.properties): the RTC SDK's manager is set up, and the
 * RTC login follows the app's sign-in and sign-out.
 */
public class RemoteAssistModuleInit implements IModuleInit {

    @Override
    public void moduleInit(Application application) {
        RASDKManager.getInstance().initialize(application);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(EventUserLogin event) {
        RASDKManager.getInstance().doLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogout(EventUserLogout event) {
        RASDKManager.getInstance().doLogout();
    }
}
