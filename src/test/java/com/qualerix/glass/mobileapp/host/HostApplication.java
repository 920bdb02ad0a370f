package com.qualerix.glass.mobileapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Size;

import com.qualerix.glass.mobileapp.QualerixApplication;
import com.qualerix.glass.mobileapp.lib.base.wifi.WifiEngine;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.socket.websocket.client.WebSocketClientHandler;
import com.qualerix.glass.mobileapp.remoteassist.RemoteAssistModuleInit;
import com.qualerix.glass.mobileapp.remoteassist.sdk.RASDKManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;

import cloud.CloudStandIn;

/**
 * The app's Application as this host runs it (named in robolectric.properties): before the app's
 * own start, the host gives the phone its serial, its Android id and the app its native library folder, brings up the cloud the SDK talks to (the
 * stand-in, which sets the qualerix.cloud setting), and registers ARouter's generated route tables,
 * which on a phone ARouter finds by scanning the APK's dex (its build plugin's job on the JVM),
 * and gives the phone its cameras.
 */
public class HostApplication extends QualerixApplication {

    public static final String PHONE_SERIAL = "QLXPHONE0001";
    /** The phone's Settings.Secure.ANDROID_ID (the SDK's phone id, as it has no IMEI to read). */
    public static final String PHONE_ANDROID_ID = "5c1e9a3b7d204f86";
    private static boolean routesRegistered;
    /** The phone's cameras stay when the app starts again on it (AppStartTest). */
    private boolean camerasAdded;

    @Override
    public void onCreate() {
        ShadowBuild.setSerial(PHONE_SERIAL);
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, PHONE_ANDROID_ID);
        // A phone's Wi-Fi scan gives a list, empty until networks are seen; Robolectric's gives null.
        shadowOf((WifiManager) getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        // Where an installed app's native libraries lie (Fresco's SoLoader reads it): the native
        // stand-ins' folder, the java.library.path the host runs with.
        getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.library.path")
                .split(File.pathSeparator)[0]).getAbsolutePath();
        try {
            CloudStandIn.shared();
        } catch (IOException e) {
            throw new IllegalStateException("The cloud stand-in can't start", e);
        }
        registerRoutes();
        forgetEarlierStart();
        addCameras();
        super.onCreate();
    }

    /**
     * Each test is a new start of the app, as a new process is on a phone, but library singletons
     * live on in the JVM: ARouter would keep the Application of the earlier start and start
     * activities on it, and EventBus's main-thread poster would wait for ever for its message, which
     * went with the earlier start's main looper; the app's WifiEngine would keep the WifiManager of
     * the earlier start. The SDK's account center would keep the user an earlier start signed in; a
     * new process reads it from the app's storage.
     */
    private static void forgetEarlierStart() {
        RKAccountCenter.getInstance().release();
        try {
            for (String router : new String[]{"com.alibaba.android.arouter.launcher.ARouter",
                    "com.alibaba.android.arouter.launcher._ARouter"}) {
                Field hasInit = Class.forName(router).getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.setBoolean(null, false);
            }
            // The SDK's database stays open on the earlier start's files; each test's app has new ones.
            Field database = Class.forName("com.qualerix.mobile.lib.xbase.storage.DatabaseManager")
                    .getDeclaredField("mInstance");
            database.setAccessible(true);
            database.set(null, null);
            Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
            poster.setAccessible(true);
            Object mainThreadPoster = poster.get(EventBus.getDefault());
            Field active = mainThreadPoster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            active.setBoolean(mainThreadPoster, false);
            Field wifiEngine = WifiEngine.class.getDeclaredField("instance");
            wifiEngine.setAccessible(true);
            wifiEngine.set(null, null);
            // The glasses' WebSocket client and its network receiver, registered on the earlier
            // start's Application (left behind when that start did not close Home).
            for (String name : new String[]{"mDefaultManager", "mNetworkChangedReceiver", "mReceiverContext"}) {
                Field field = WebSocketClientHandler.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            forgetRemoteAssist();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A back camera "0" and a front camera "1" (camera2) with JPEG and preview sizes: they open, but
     * a still capture gives no picture here (Robolectric's session ignores capture requests).
     */
    private void addCameras() {
        if (camerasAdded) {
            return;
        }
        camerasAdded = true;
        CameraManager cameras = (CameraManager) getSystemService(CAMERA_SERVICE);
        int[][] facingAndOrientation = {{CameraCharacteristics.LENS_FACING_BACK, 90},
                {CameraCharacteristics.LENS_FACING_FRONT, 270}};
        for (int id = 0; id < facingAndOrientation.length; id++) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
            shadow.set(CameraCharacteristics.LENS_FACING, facingAndOrientation[id][0]);
            shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, facingAndOrientation[id][1]);
            StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
            for (Size size : new Size[]{new Size(4032, 3024), new Size(1920, 1080), new Size(1280, 960),
                    new Size(640, 480)}) {
                sizes.addOutputSize(0x21, size); // JPEG (BLOB)
                sizes.addOutputSize(0x22, size); // preview (implementation defined)
            }
            shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
            shadowOf(cameras).addCamera(String.valueOf(id), characteristics);
        }
    }

    /**
     * Remote assistance's module of an earlier start would log in to the RTC service a second time
     * on each sign-in: its subscriber goes, and the manager lets its RTC client go (offline).
     */
    private static void forgetRemoteAssist() throws ReflectiveOperationException {
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof RemoteAssistModuleInit) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        RASDKManager.getInstance().uninitialize();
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
