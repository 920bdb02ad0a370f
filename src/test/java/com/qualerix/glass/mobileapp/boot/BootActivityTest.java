/*
 * Tests the permission request on the app's first screen through AppHost: each test launches the
 * app, answers the request in a scripted way and checks where the app goes. answerPermissions
 * takes either a grant flag or a set of permissions to deny, plus whether the denial is permanent.
 * tearDown closes every activity after each test.
 */
package com.qualerix.glass.mobileapp.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.qualerix.glass.mobileapp.home.HomeActivity;
import com.qualerix.glass.mobileapp.host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The permission gate at the app's start: all granted opens Home; a denial closes the app; a
 * permanent denial sends the user to the app's settings with the list.
 */
@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.closeAll();
    }

    @Test
    public void allGrantedOpensHomeAndBootFinishes() throws Exception {
        assertTrue(host.launch() instanceof BootActivity);

        // Grants everything, with no permanent denial.
        host.answerPermissions(true, false);

        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));
        // Boot has finished, leaving Home as the only activity.
        assertEquals(1, host.activities());
    }

    @Test
    public void oneDeniedClosesTheApp() throws Exception {
        host.launch();

        host.answerPermissions(Collections.singleton(Manifest.permission.CAMERA), false);

        // Nothing stays open: no activity shows within a second.
        assertFalse(host.waitUntil(() -> host.top() != null, 1000));
    }

    @Test
    public void aPermanentDenialShowsTheSettingsDialogWithTheList() throws Exception {
        host.launch();

        host.answerPermissions(Collections.singleton(Manifest.permission.RECORD_AUDIO), true);

        // The dialog lists only the permanently denied permission.
        assertTrue(host.screen().stream().anyMatch(line -> line.contains(Manifest.permission.RECORD_AUDIO)));
        assertFalse(host.screen().stream().anyMatch(line -> line.contains(Manifest.permission.CAMERA)));
        assertTrue(host.tap("Cancel"));
        // Cancel closes the app.
        assertNull(host.top());
    }

    @Test
    public void allowingTheDeniedPermissionInTheSettingsOpensHome() throws Exception {
        host.launch();
        host.answerPermissions(Collections.singleton(Manifest.permission.RECORD_AUDIO), true);
        assertTrue(host.tap("OK"));
        // OK started an intent outside the app; the last one recorded opens the app details
        // settings.
        Intent settings = host.outside.get(host.outside.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Grants the permission as if in settings, then delivers the return; even RESULT_CANCELED
        // leads on to Home.
        shadowOf(host.top()).receiveResult(settings, Activity.RESULT_CANCELED, null);

        assertTrue(host.waitUntil(() -> host.top() instanceof HomeActivity, 5000));
        assertEquals(1, host.activities());
    }
}
