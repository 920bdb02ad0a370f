package com.qualerix.glass.mobileapp.appbase.mvp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by the Application: keeps RKActivityManager's list in step with the app's screens.
 * A BaseActivity goes to the top of the list when created and leaves it when destroyed, so the
 * list follows the back stack. Other activities are not tracked.
 */
public class RKActivityManagerCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof BaseActivity) {
            RKActivityManager.getInstance().add((BaseActivity) activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof BaseActivity) {
            RKActivityManager.getInstance().remove((BaseActivity) activity);
        }
    }
}
