/*
 * Event object naming a module by tag, plus optional Activity classes to leave untouched when that
 * module's activities are finished.
 */
package com.qualerix.mobile.lib.entity.event;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventModuleFinish {
    private String moduleTag;
    /**
     * 需要忽略的activity
     */
    private Class<? extends Activity>[] ignoreActivities;

    /**
     * Leaves ignoreActivities null, which getIgnoreActivityList turns into an empty list.
     */
    public EventModuleFinish(String moduleTag) {
        this.moduleTag = moduleTag;
    }

    /**
     * Called with only a tag, the varargs give a zero-length array rather than null; an explicit
     * null array is stored as null.
     */
    public EventModuleFinish(String moduleTag, Class<? extends Activity>... ignoreActivities) {
        this.moduleTag = moduleTag;
        this.ignoreActivities = ignoreActivities;
    }

    public String getModuleTag() {
        return moduleTag;
    }

    public void setModuleTag(String moduleTag) {
        this.moduleTag = moduleTag;
    }

    /**
     * Empty ArrayList for null, else a fixed-size list backed by the array, so changes through
     * set() reach the stored array.
     */
    public List<Class<? extends Activity>> getIgnoreActivityList() {
        if (ignoreActivities == null) {
            return new ArrayList<>();
        } else {
            return Arrays.asList(ignoreActivities);
        }
    }

    public void setIgnoreActivities(Class<Activity>[] ignoreActivities) {
        this.ignoreActivities = ignoreActivities;
    }
}
