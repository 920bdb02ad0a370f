/*
 * Event object that carries the Activity classes to be finished, giving receivers either the raw
 * array or a list view of it.
 */
package com.qualerix.mobile.lib.entity.event;

import android.app.Activity;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventActivityFinish extends BaseBean {

    private Class<? extends Activity>[] finishActivities;

    public void setFinishActivities(Class<? extends Activity>[] finishActivities) {
        this.finishActivities = finishActivities;
    }

    public Class<? extends Activity>[] getFinishActivities() {
        return finishActivities;
    }

    /**
     *
     *  param: 需要移除的Activity
     */
    public EventActivityFinish(Class<? extends Activity>[] finishActivities) {
        this.finishActivities = finishActivities;
    }

    /**
     * Never returns null: a null array gives a new empty ArrayList; otherwise Arrays.asList wraps
     * the array itself, so the list is fixed-size (add or remove throws) and set() writes through
     * to the array.
     */
    public List<Class<? extends Activity>> getFinishActivityList() {
        if (finishActivities == null) {
            return new ArrayList<>();
        } else {
            return Arrays.asList(finishActivities);
        }
    }
}
