package com.qualerix.glass.mobileapp.host;

import com.qualerix.glass.mobileapp.QualerixApplication;

import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;

import cloud.CloudStandIn;

/**
 * The app's Application as this host runs it (named in robolectric.properties): before the app's
 * own start, the host gives the phone its serial and the app its native library folder, brings up the cloud the SDK talks to (the
 * stand-in, which sets the qualerix.cloud setting), and registers ARouter's generated route tables,
 * which on a phone ARouter finds by scanning the APK's dex (its build plugin's job on the JVM).
 */
public class HostApplication extends QualerixApplication {

    public static final String PHONE_SERIAL = "QLXPHONE0001";
    private static boolean routesRegistered;

    @Override
    public void onCreate() {
        ShadowBuild.setSerial(PHONE_SERIAL);
        // Where an installed app's native libraries lie (Fresco's SoLoader reads it).
        getApplicationInfo().nativeLibraryDir = new File(getFilesDir().getParentFile(), "lib").getPath();
        try {
            CloudStandIn.shared();
        } catch (IOException e) {
            throw new IllegalStateException("The cloud stand-in can't start", e);
        }
        registerRoutes();
        super.onCreate();
    }

    private static synchronized void registerRoutes() {
        if (routesRegistered) {
            return;
        }
        routesRegistered = true;
        String folder = "com/alibaba/android/arouter/routes";
        try {
            Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                    .getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            Enumeration<URL> places = HostApplication.class.getClassLoader().getResources(folder);
            while (places.hasMoreElements()) {
                URL place = places.nextElement();
                if (!"file".equals(place.getProtocol())) {
                    continue;
                }
                String[] names = new File(place.toURI()).list();
                for (String name : names == null ? new String[0] : names) {
                    if (name.matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$\\w+\\.class")) {
                        register.invoke(null, folder.replace('/', '.') + "." + name.replace(".class", ""));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Can't register the routes", e);
        }
    }
}
