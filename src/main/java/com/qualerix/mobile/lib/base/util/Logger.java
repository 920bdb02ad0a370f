/*
 * Each print finds the calling class from the stack, checks it against the ignore set, joins the
 * messages and writes them at the given priority.
 */
package com.qualerix.mobile.lib.base.util;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Log output for the app and the SDK. The tag is the simple name of the calling class; classes
 * named through addIgnoreClazz log nothing.
 */
public class Logger {

    /**
     * A copy-on-write set needs no lock for the lookup made on every log call, while classes are
     * added only rarely.
     */
    private static final Set<String> IGNORE_CLAZZ = new CopyOnWriteArraySet<>();

    public static void addIgnoreClazz(String clazzName) {
        IGNORE_CLAZZ.add(clazzName);
    }

    public static void d(String... msgs) {
        print(Log.DEBUG, msgs);
    }

    public static void i(String... msgs) {
        print(Log.INFO, msgs);
    }

    public static void w(String... msgs) {
        print(Log.WARN, msgs);
    }

    public static void e(String... msgs) {
        print(Log.ERROR, msgs);
    }

    private static void print(int priority, String... msgs) {
        String caller = callerClassName();
        if (IGNORE_CLAZZ.contains(caller)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            for (String msg : msgs) {
                sb.append(msg);
            }
        }
        // The tag is the part of the name after the last dot, e.g. com.a.Foo logs under the tag
        // Foo.
        Log.println(priority, caller.substring(caller.lastIndexOf('.') + 1), sb.toString());
    }

    private static String callerClassName() {
        // The first frame outside Logger is the caller, which skips print, callerClassName and the
        // level method.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(Logger.class.getName())) {
                int inner = name.indexOf('$');
                // Inner and anonymous classes map to their outer class, e.g. Foo$1 becomes Foo, so
                // an ignore entry for Foo also covers them.
                return inner > 0 ? name.substring(0, inner) : name;
            }
        }
        return Logger.class.getName();
    }
}
