/*
 * Carries an array of Activity classes. getFinishActivityList gives it as a list, or an empty list
 * when the array is null. toString is overridden to print the class array, which replaces
 * BaseBean's Gson JSON output and its debug log line.
 */
package com.qualerix.glass.mobileapp.lib.event;

import android.app.Activity;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventActivityFinish extends BaseBean {
    private Class<? extends Activity>[] finishActivities;

    public EventActivityFinish(Class<? extends Activity>[] finishActivities) {
        this.finishActivities = finishActivities;
    }

    public List<Class<? extends Activity>> getFinishActivityList() {
        if (finishActivities == null) {
            // A fresh ArrayList, unlike the Arrays.asList view below, allows adding and removing.
            return new ArrayList<>();
        }
        // A fixed-size view backed by the array: changes show through in both directions, and add
        // or remove throws.
        return Arrays.asList(finishActivities);
    }

    public Class<? extends Activity>[] getFinishActivities() {
        return finishActivities;
    }

    public void setFinishActivities(Class<? extends Activity>[] finishActivities) {
        this.finishActivities = finishActivities;
    }

    @Override
    public String toString() {
        return "EventActivityFinish{finishActivities=" + Arrays.toString(finishActivities) + "}";
    }
}
