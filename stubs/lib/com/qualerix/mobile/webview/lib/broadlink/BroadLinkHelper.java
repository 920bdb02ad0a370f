/*
 * Stand-in for BroadLinkHelper, the web bridge's wrapper of the BroadLink device SDK, which neither
 * the tree holds nor a registry serves. The SDK starts only with a licence the page hands to
 * startInitBLSDK; that check stays in force, so this stand-in refuses every licence (a result whose
 * status is not 0), and every later call, the SDK being not initialised, answers so the same way.
 * Results are the SDK's JSON text, handed to the callback at once.
 */
package com.qualerix.mobile.webview.lib.broadlink;

import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IBLCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadLinkHelper {

    static final int LICENSE_REFUSED = -1001;
    static final int NOT_INITIALISED = -1002;

    public void startInitBLSDK(String license, IBLCallback callback) {
        callback.onResult(result(LICENSE_REFUSED, "The license is not valid."));
    }

    public void destroyBLSDK(IBLCallback callback) {
        notInitialised(callback);
    }

    public void accountManagement(String action, String params, IBLCallback callback) {
        notInitialised(callback);
    }

    public void familyManagement(String action, String params, IBLCallback callback) {
        notInitialised(callback);
    }

    public void productManagement(String action, String params, IBLCallback callback) {
        notInitialised(callback);
    }

    public void iRService(String action, String params, IBLCallback callback) {
        notInitialised(callback);
    }

    public void deviceConfig(String action, String params, IBLCallback callback) {
        notInitialised(callback);
    }

    public void deviceControl(String action, String endPointInfo, String subEndPointInfo, String params, IBLCallback callback) {
        notInitialised(callback);
    }

    public void subDeviceManagement(String action, String endPointInfo, String params, IBLCallback callback) {
        notInitialised(callback);
    }

    public void getLocation(IBLCallback callback) {
        notInitialised(callback);
    }

    private static void notInitialised(IBLCallback callback) {
        callback.onResult(result(NOT_INITIALISED, "The SDK is not initialised."));
    }

    private static String result(int status, String msg) {
        try {
            return new JSONObject().put("status", status).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
