/*
 * Switches QualerixMobileSDK.env to "dev", "pre" and an unknown name. After each switch it checks
 * the three URLs that RKEnvManager.app() gives, and checks that HttpRequest maps the app-service
 * host to AppServerHttpAdapter and the gateway host to HttpGWAdapter2. The After method sets the
 * env back to "release", so later tests see the release hosts.
 */
package com.qualerix.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.appserver.adapter.AppServerHttpAdapter;
import com.qualerix.mobile.lib.xbase.env.AppEnvHelper;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.httpgw.adapter.HttpGWAdapter2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * QualerixMobileSDK.env: "dev", "pre" and any other name pick the hosts AppEnvHelper names for
 * dev, pre and release, and the SDK's adapters serve those hosts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QualerixMobileSDKEnvTest {

    @After
    public void backToRelease() {
        QualerixMobileSDK.env("release");
    }

    @Test
    public void envPicksTheHostsOfThatEnv() {
        // Initialized before any switch, because assertHosts looks up adapters on this HttpRequest
        // instance.
        HttpRequest.initialize();

        QualerixMobileSDK.env("dev");
        assertHosts("mobile-service-test", "apigwrest-dev.open", "account-dev");
        // Only dev also turns on the debug flag in AppCenter's info.
        assertTrue(AppCenter.Companion.getInfo().getDebug());

        QualerixMobileSDK.env("pre");
        assertHosts("mobile-service-pre", "apigwrest-pre.open", "account");

        QualerixMobileSDK.env("test");
        // "test" is neither dev nor pre, so it gets the release hosts: mobile-service-pro,
        // apigwrest.open and account.
        assertHosts("mobile-service-pro", "apigwrest.open", "account");
    }

    private static void assertHosts(String appService, String gateway, String account) {
        AppEnvHelper env = RKEnvManager.app();
        assertEquals("https://" + appService + ".vendor.example", env.getAPPServiceUrl());
        assertEquals("https://" + gateway + ".vendor.example", env.getHttpGWUrl());
        assertEquals("https://" + account + ".vendor.example", env.getAccountServiceUrl());
        HttpRequest http = HttpRequest.getInstance();
        // Adapters are looked up by host alone, taken from each URL with Uri.getHost.
        assertTrue(http.getHttpRequestAdapter(Uri.parse(env.getAPPServiceUrl()).getHost()) instanceof AppServerHttpAdapter);
        assertTrue(http.getHttpRequestAdapter(Uri.parse(env.getHttpGWUrl()).getHost()) instanceof HttpGWAdapter2);
    }
}
