package com.qualerix.glass.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualerix.glass.mobileapp.appbase.device.DeviceCenter;
import com.qualerix.glass.mobileapp.host.AppHost;
import com.qualerix.mobile.lib.base.util.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cloud.CloudStandIn;

/**
 * The Application's start as the host runs it, on the cloud stand-in: the SDK starts, and on the
 * start after a sign-in the glasses bound in the cloud become the current device.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theStartAfterSignInMakesTheBoundGlassesTheCurrentDevice() throws Exception {
        CloudStandIn cloud = CloudStandIn.shared();
        // the first start: nobody is signed in, so no device
        idle(() -> false, 300);
        assertNull(DeviceCenter.getInstance().getCurrentDevice());

        String userId = cloud.account.addUser("start-user", MD5Utils.getMD5String("start-pw"));
        cloud.app.bindDevice(userId, CloudStandIn.object("id", "GLASSES-1", "sn", "GLS00000000000001",
                "device_type_id", "87EB530938A74472BF1A954EFB218EB3", "state", "online", "lan_ip", "127.0.0.1"));
        cloud.app.bindDevice(userId, CloudStandIn.object("id", "SPEAKER-1", "sn", "SPK1",
                "device_type_id", "SOME-OTHER-TYPE", "state", "online"));
        assertTrue(new AppHost().signIn("start-user", "start-pw"));

        // the next start of the app, whole
        RuntimeEnvironment.getApplication().onCreate();
        idle(() -> DeviceCenter.getInstance().getCurrentDevice() != null, 5000);

        assertEquals("GLASSES-1", DeviceCenter.getInstance().getDeviceId());
        assertEquals("87EB530938A74472BF1A954EFB218EB3", DeviceCenter.getInstance().getDeviceTypeId());
    }

    /** Runs the main looper until the condition holds or the time is up. */
    private static void idle(BooleanSupplier until, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
