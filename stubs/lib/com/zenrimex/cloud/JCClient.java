/*
 * Stand-in for the RTC SDK's client (com.zenrimex.cloud, not served): one per app, it logs in to
 * the RTC service (RtcService, in the JVM) under a user and password, keeps its state (3 = logged
 * in), its display name and its configuration values as given, and tells its callbacks, on the main
 * thread, how login, logout and its state go.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class JCClient {

    public static final int STATE_NOT_INIT = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOGINING = 2;
    public static final int STATE_LOGINED = 3;
    public static final int STATE_LOGOUTING = 4;

    /** Reasons of onLogin and onLogout: none, or the service refused the user and password. */
    public static final int REASON_NONE = 0;
    public static final int REASON_AUTH = 1;

    private static JCClient instance;

    final Context context;
    private final List<JCClientCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<String, String> config = new HashMap<>();
    private int state = STATE_IDLE;
    private String displayName;
    /** The number logged in under, and who takes its calls (JCCall). */
    String user;
    RtcService.Peer callPeer;

    private JCClient(Context context, JCClientCallback callback) {
        this.context = context;
        callbacks.add(callback);
    }

    public static JCClient create(Context context, String appKey, JCClientCallback callback, Object createParam) {
        if (instance == null) {
            instance = new JCClient(context.getApplicationContext(), callback);
        }
        return instance;
    }

    /** Ends the client; the service takes it offline, and no callback runs any more. */
    public static void destroy() {
        if (instance != null) {
            if (instance.user != null) {
                RtcService.get().logout(instance.user);
            }
            instance.state = STATE_NOT_INIT;
            instance = null;
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setConfig(String key, String value) {
        config.put(key, value);
    }

    public String getConfig(String key) {
        return config.get(key);
    }

    public int getState() {
        return state;
    }

    public void addCallback(JCClientCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(JCClientCallback callback) {
        callbacks.remove(callback);
    }

    /** Sends the login; false when the client is not idle or a value is empty. */
    public boolean login(final String user, final String password) {
        if (state != STATE_IDLE || TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            return false;
        }
        setState(STATE_LOGINING);
        post(() -> {
            int reason = RtcService.get().login(user, password, displayName, callPeer);
            if (reason == REASON_NONE) {
                this.user = user;
            }
            setState(reason == REASON_NONE ? STATE_LOGINED : STATE_IDLE);
            for (JCClientCallback callback : callbacks) {
                callback.onLogin(reason == REASON_NONE, reason);
            }
        });
        return true;
    }

    /** Sends the logout; false when not logged in. */
    public boolean logout() {
        if (state != STATE_LOGINED) {
            return false;
        }
        setState(STATE_LOGOUTING);
        post(() -> {
            RtcService.get().logout(user);
            user = null;
            setState(STATE_IDLE);
            for (JCClientCallback callback : callbacks) {
                callback.onLogout(REASON_NONE);
            }
        });
        return true;
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        for (JCClientCallback callback : callbacks) {
            callback.onClientStateChange(oldState, newState);
        }
    }

    /** Runs on the client thread while this client lives. */
    private void post(Runnable runnable) {
        JCClientThreadImpl.getInstance().post(() -> {
            if (instance == this) {
                runnable.run();
            }
        });
    }
}
