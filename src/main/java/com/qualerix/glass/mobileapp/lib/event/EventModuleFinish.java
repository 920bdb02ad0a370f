/*
 * Pairs a module tag with optional Activity classes to ignore. The varargs constructor stores the
 * given array, and getIgnoreActivityList turns it into a fixed-size list view, or returns a new
 * empty list when no array was set.
 */
package com.qualerix.glass.mobileapp.lib.event;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventModuleFinish {
    private String moduleTag;
    private Class<? extends Activity>[] ignoreActivities;

    /**
     * Java picks this constructor for a call with only a tag, which leaves ignoreActivities null.
     */
    public EventModuleFinish(String tag) {
        moduleTag = tag;
    }

    public EventModuleFinish(String tag, Class<? extends Activity>... activities) {
        moduleTag = tag;
        ignoreActivities = activities;
    }

    public String getModuleTag() {
        return moduleTag;
    }

    public void setModuleTag(String moduleTag) {
        this.moduleTag = moduleTag;
    }

    public List<Class<? extends Activity>> getIgnoreActivityList() {
        if (ignoreActivities == null) {
            return new ArrayList<>();
        }
        return Arrays.asList(ignoreActivities);
    }

    public void setIgnoreActivities(Class<Activity>[] ignoreActivities) {
       this.ignoreActivities = ignoreActivities;
    }
}
