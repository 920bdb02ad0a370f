/*
 * Stand-in for the LifeSmart web app SDK's LSNCallback (com.ilifesmart...scorpio, not served): the
 * answer of an LSNStub call, a JSON object.
 */
package com.ilifesmart.ha.webapp.scorpio;

import org.json.JSONObject;

public interface LSNCallback {

    void onFinish(JSONObject json);
}
