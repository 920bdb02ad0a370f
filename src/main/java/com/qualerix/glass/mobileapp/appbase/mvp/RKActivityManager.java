/*
 * Process-wide registry of base activities kept most-recent-first in one list, plus an EventBus
 * subscriber that finishes activities by module tag or class when events arrive. add moves an
 * activity to the front, remove drops it, and the top-activity queries read the first element.
 * Every list access except isActivityListEmpty locks on the class object. On a session-invalid
 * event it routes to the account login screen from the top activity when that is not in the
 * account module, finishes every activity outside that module and clears stored user info.
 */
package com.qualerix.glass.mobileapp.appbase.mvp;

import android.app.Activity;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.glass.mobileapp.lib.event.EventActivityFinish;
import com.qualerix.glass.mobileapp.lib.event.EventModuleFinish;
import com.qualerix.glass.mobileapp.lib.event.EventUserLogout;
import com.qualerix.mobile.lib.entity.event.EventUserLoginInvalid;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/******************************************************
 * @Description: Activity 管理类
 ******************************************************/
public class RKActivityManager {

    /**
     * Index 0 is the most recently added activity, and each activity appears at most once because
     * add removes any earlier entry first.
     */
    private LinkedList<BaseActivity> activityList;

    private static volatile RKActivityManager mInstance = null;

    private RKActivityManager() {
        activityList = new LinkedList<>();
        // Registration happens here, so the subscriber methods receive events only after
        // getInstance was first called; nothing shown unregisters it.
        EventBus.getDefault().register(this);
    }

    public static RKActivityManager getInstance() {
        // Double-checked locking; volatile on mInstance makes other threads see a fully
        // constructed instance.
        if (mInstance == null) {
            synchronized (RKActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new RKActivityManager();
                }
            }
        }
        return mInstance;
    }

    public void add(BaseActivity activity) {
        synchronized (RKActivityManager.class) {
            // Re-adding an existing activity moves it to the front rather than duplicating it; for
            // example, [B, A] plus add(A) gives [A, B].
            if (activityList.contains(activity)) {
                Logger.w("ActivityList have this activity. so remove it.");
                activityList.remove(activity);
            }

            activityList.addFirst(activity);
            Logger.i(activity.getClass().getSimpleName() + " add to the Top.");
        }
    }

    public void remove(BaseActivity activity) {
        synchronized (RKActivityManager.class) {
            activityList.remove(activity);
            Logger.i("Remove the ", activity.getClass().getSimpleName());
        }

    }

    public BaseActivity getTopActivity() {
        synchronized (RKActivityManager.class) {
            // getFirst throws NoSuchElementException on an empty list, and the same holds for
            // isTopActivity and isTopModule, so callers check isActivityListEmpty first as
            // onSessionInvalid does.
            Logger.i("The top activity: ", activityList.getFirst().getClass().getSimpleName());
            return activityList.getFirst();
        }
    }

    public boolean isTopActivity(String className) {
        synchronized (RKActivityManager.class) {
            Logger.i("The className: ", className, "; The top activity: " + activityList.getFirst().getClass().getName());
            return activityList.getFirst().getClass().getName().equals(className);
        }
    }

    public boolean isTopModule(String moduleTag) {
        synchronized (RKActivityManager.class) {
            Logger.i("The top module: ", activityList.getFirst().moduleTag());
            // The top activity's moduleTag() must be non-null, since equals is called on it.
            return activityList.getFirst().moduleTag().equals(moduleTag);
        }
    }

    public void finishModule(String moduleTag, List<Class<? extends Activity>> ignoreActivityList) {
        synchronized (RKActivityManager.class) {
            for (BaseActivity activity : activityList) {
                // ignoreActivityList must be non-null; matching is by exact class, so listing a
                // superclass does not protect its subclasses.
                if (activity.moduleTag().equals(moduleTag) && !ignoreActivityList.contains(activity.getClass())) {
                    activity.finish();
                }
            }
        }
    }

    public void finishActivity(List<Class<? extends Activity>> activityList) {
        synchronized (RKActivityManager.class) {
            for (BaseActivity activity : this.activityList) {
                // The parameter shadows the field, so the field is read through this.activityList;
                // matching is by exact class.
                if (activityList.contains(activity.getClass())) {
                    activity.finish();
                }
            }
        }
    }

    public void finishAllModule() {
        synchronized (RKActivityManager.class) {
            for (BaseActivity activity : activityList) {
                activity.finish();
            }
        }
    }

    public void finishAllIgnoreModule(String moduleTag) {
        synchronized (RKActivityManager.class) {
            for (BaseActivity activity : activityList) {
                // For example, with tags [home, account, device] and moduleTag account, the home
                // and device activities are finished.
                if (!activity.moduleTag().equals(moduleTag)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Read without the class lock, unlike the other list accesses.
     */
    public boolean isActivityListEmpty() {
        return CollectionUtils.isEmpty(activityList);
    }

    /********************************
     ** EventBus Area
     ********************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleFinishEvent(EventModuleFinish event) {
        // Events without a module tag are ignored; ThreadMode.MAIN delivers them on the main
        // thread.
        if (event == null || TextUtils.isEmpty(event.getModuleTag())) {
            Logger.d(getClass().getSimpleName() + "Event is null.");
            return;
        }
        finishModule(event.getModuleTag(), event.getIgnoreActivityList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityFinishEvent(EventActivityFinish event) {
        // Ignored when the event lists no classes; the check reads getFinishActivities, while
        // finishActivity receives getFinishActivityList.
        if (event == null || event.getFinishActivities() == null || event.getFinishActivities().length == 0) {
            Logger.d(getClass().getSimpleName() + "Event is null.");
            return;
        }
        finishActivity(event.getFinishActivityList());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUserLogOut(EventUserLogout event) {
        if (event == null) {
            Logger.e("QualerixToken: onUserLogOut Event is null.");
            return;
        }
        Logger.d("QualerixToken: onUserLogOut get the log out Event.");
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSessionInvalid(EventUserLoginInvalid event) {
        if (event == null) {
            Logger.e("QualerixToken: onSessionInvalid Event is null.");
            return;
        }
        Logger.e("QualerixToken: onSessionInvalid get the log out Event.");
        // Login is opened through the current top activity, when one is registered, before anything
        // is finished. After that, every non-account activity is finished and the stored
        // user info is cleared.
        if (!isActivityListEmpty() && !isTopModule("account")) {
            Logger.e("QualerixToken: onSessionInvalid The account module is not in the top, so to start it.");
            getTopActivity().Router("/account/login").navigation();
        }
        finishAllIgnoreModule("account");
        RKStorageCenter.getInstance().clearUserInfo();
    }

    private void doHaveNoDevice() {
        // Throws on an empty list, since isTopModule reads the first element; the top check only
        // logs, and the finishing below happens either way.
        if (!isTopModule("device")) {
            Logger.d("The device module is not in the top, so to start it.");
        }
        finishAllIgnoreModule("device");
    }
}
