/*
 * Stand-in for the RTC SDK's one-to-one calls (com.zenrimex.cloud, not served): a call to a number
 * goes through the RTC service (RtcService) to whoever is online under it; its item is in the list
 * at once and goes when either end hangs up, or at once when nobody holds the number. Answer,
 * messages and the video each side sends come back from the service; the callbacks run on the main
 * thread.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class JCCall {

    /** Why a call item went: hung up, nobody online under the number, an end went offline. */
    public static final int REASON_NONE = 0;
    public static final int REASON_NOT_FOUND = 1;
    public static final int REASON_OFFLINE = 2;

    private static JCCall instance;

    /** How many calls the client may hold at once. */
    public int maxCallNum = 1;
    private final JCClient client;
    private final JCCallCallback callback;
    private final List<JCCallItem> items = new ArrayList<>();

    private JCCall(JCClient client, JCCallCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    public static JCCall create(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        if (instance == null) {
            instance = new JCCall(client, callback);
            client.callPeer = instance.peer;
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /** Whether several audio calls join into one conference; calls here are one to one. */
    public void setConference(boolean conference) {
    }

    public List<JCCallItem> getCallItems() {
        return items;
    }

    /** Calls the number; false when not logged in, the number is empty or the calls are full. */
    public boolean call(String number, boolean video) {
        if (client.getState() != JCClient.STATE_LOGINED || TextUtils.isEmpty(number) || items.size() >= maxCallNum) {
            return false;
        }
        RtcService.Session session = new RtcService.Session(client.user, number, video);
        JCCallItem item = new JCCallItem(session, client.user);
        item.active = true;
        items.add(item);
        post(() -> callback.onCallItemAdd(item));
        if (!RtcService.get().dial(session)) {
            post(() -> remove(item, REASON_NOT_FOUND, "nobody is online under " + number));
        }
        return true;
    }

    /** Hangs up; the item goes on both sides with the reason. */
    public boolean term(JCCallItem item, int reason, String description) {
        if (!items.contains(item)) {
            return false;
        }
        RtcService.get().hangUp(item.session, reason, description);
        return true;
    }

    /** Starts or stops sending this side's video. */
    public boolean enableUploadVideoStream(JCCallItem item) {
        if (!items.contains(item)) {
            return false;
        }
        RtcService.get().uploadVideo(item.session, client.user, !item.getUploadVideoStreamSelf());
        return true;
    }

    /** Sends a message to the other end of a talking call. */
    public boolean sendMessage(JCCallItem item, String type, String content) {
        return items.contains(item) && RtcService.get().send(item.session, client.user, type, content);
    }

    /** Starts or stops recording the call's sound (there is no sound here to write). */
    public boolean audioRecord(JCCallItem item, boolean enable, String filePath) {
        if (!items.contains(item)) {
            return false;
        }
        item.audioRecord = enable;
        post(() -> callback.onCallItemUpdate(item, new JCCallItem.ChangeParam()));
        return true;
    }

    /** Starts or stops recording one side's video (there are no frames here to write). */
    public boolean videoRecord(JCCallItem item, boolean enable, boolean remote, int width, int height,
                               String filePath, boolean bothSides) {
        if (!items.contains(item)) {
            return false;
        }
        if (remote) {
            item.remoteVideoRecord = enable;
        } else {
            item.localVideoRecord = enable;
        }
        post(() -> callback.onCallItemUpdate(item, new JCCallItem.ChangeParam()));
        return true;
    }

    private void remove(JCCallItem item, int reason, String text) {
        if (items.remove(item)) {
            callback.onCallItemRemove(item, reason, text);
        }
    }

    private JCCallItem find(RtcService.Session session) {
        for (JCCallItem item : items) {
            if (item.session == session) {
                return item;
            }
        }
        return null;
    }

    /** Runs on the client thread while this call object lives. */
    private void post(Runnable runnable) {
        JCClientThreadImpl.getInstance().post(() -> {
            if (instance == this) {
                runnable.run();
            }
        });
    }

    /** What the service tells this client about its calls. */
    private final RtcService.Peer peer = new RtcService.Peer() {
        @Override
        public void onRing(RtcService.Session session) {
            post(() -> {
                JCCallItem item = new JCCallItem(session, session.callee);
                items.add(item);
                callback.onCallItemAdd(item);
            });
        }

        @Override
        public void onAnswer(RtcService.Session session) {
            update(session);
        }

        @Override
        public void onVideo(RtcService.Session session) {
            update(session);
        }

        @Override
        public void onMessage(RtcService.Session session, String type, String content) {
            post(() -> {
                JCCallItem item = find(session);
                if (item != null) {
                    callback.onMessageReceive(type, content, item);
                }
            });
        }

        @Override
        public void onEnd(RtcService.Session session, int reason, String text) {
            post(() -> {
                JCCallItem item = find(session);
                if (item != null) {
                    remove(item, reason, text);
                }
            });
        }

        private void update(RtcService.Session session) {
            post(() -> {
                JCCallItem item = find(session);
                if (item != null) {
                    callback.onCallItemUpdate(item, new JCCallItem.ChangeParam());
                }
            });
        }
    };
}
