/*
 * Holds the app's custom push-receive permission name as a constant.
 */
package com.qualerix.glass.mobileapp;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.qualerix.glass.mobileapp.permission.MIPUSH_RECEIVE";
    }
}
