/*
 * The RTC service that the RTC SDK stand-in (com.zenrimex.cloud, not served) talks to: a server
 * that commands calls, which can't be had, so a plain stand-in in the JVM, shared by the app's
 * client and the glasses stand-in. It admits a user whose password is the MD5 of the user name (as
 * the app makes them), keeps who is online under which number, rings the one called, and hands
 * answer, hang-up, messages and each side's video upload to both ends of a call. It also keeps the
 * files the SDK's engine moves to it, until they expire.
 */
package com.zenrimex.cloud;

import com.qualerix.mobile.lib.base.util.MD5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class RtcService {

    /** An end of calls, online under a number; told what happens to its calls. */
    public interface Peer {
        void onRing(Session session);

        void onAnswer(Session session);

        void onVideo(Session session);

        void onMessage(Session session, String type, String content);

        void onEnd(Session session, int reason, String text);
    }

    /** One call between two numbers. */
    public static final class Session {
        public final String id = UUID.randomUUID().toString();
        public final String caller;
        public final String callee;
        public final boolean video;
        private final Map<String, String> names = new ConcurrentHashMap<>();
        private final Set<String> uploading = ConcurrentHashMap.newKeySet();
        private volatile long answeredAt;

        public Session(String caller, String callee, boolean video) {
            this.caller = caller;
            this.callee = callee;
            this.video = video;
        }

        public String other(String me) {
            return caller.equals(me) ? callee : caller;
        }

        /** The name the number went online with, or the number. */
        public String name(String number) {
            String name = names.get(number);
            return name == null || name.isEmpty() ? number : name;
        }

        /** When the callee answered (ms), or 0. */
        public long getAnsweredAt() {
            return answeredAt;
        }

        public boolean isUploading(String number) {
            return uploading.contains(number);
        }
    }

    private static final RtcService INSTANCE = new RtcService();

    private final Map<String, Peer> online = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final List<Session> sessions = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();

    public static RtcService get() {
        return INSTANCE;
    }

    /** Takes the user online when the password is the MD5 of the user; 0, or why not. */
    public synchronized int login(String user, String password, String displayName, Peer peer) {
        if (!MD5Utils.getMD5String(user).equals(password)) {
            return JCClient.REASON_AUTH;
        }
        online.put(user, peer);
        names.put(user, displayName == null ? "" : displayName);
        return JCClient.REASON_NONE;
    }

    /** Takes the user offline; the user's calls end on both sides. */
    public synchronized void logout(String user) {
        for (Session session : new ArrayList<>(sessions)) {
            if (session.caller.equals(user) || session.callee.equals(user)) {
                hangUp(session, JCCall.REASON_OFFLINE, user + " went offline");
            }
        }
        online.remove(user);
    }

    public synchronized boolean isOnline(String user) {
        return online.containsKey(user);
    }

    /** Rings the one called; false when nobody is online under that number. */
    public synchronized boolean dial(Session session) {
        Peer callee = online.get(session.callee);
        if (callee == null || !online.containsKey(session.caller)) {
            return false;
        }
        session.names.put(session.caller, names.get(session.caller));
        session.names.put(session.callee, names.get(session.callee));
        if (session.video) {
            session.uploading.add(session.caller);
        }
        sessions.add(session);
        callee.onRing(session);
        return true;
    }

    /** The callee answers: both talk, the callee's video going up in a video call. */
    public synchronized void answer(Session session) {
        if (!sessions.contains(session) || session.answeredAt != 0) {
            return;
        }
        session.answeredAt = System.currentTimeMillis();
        if (session.video) {
            session.uploading.add(session.callee);
        }
        for (Peer peer : peers(session)) {
            peer.onAnswer(session);
        }
    }

    /** Either end hangs up: the call goes on both sides, with the reason. */
    public synchronized void hangUp(Session session, int reason, String text) {
        if (!sessions.remove(session)) {
            return;
        }
        for (Peer peer : peers(session)) {
            peer.onEnd(session, reason, text);
        }
    }

    /** A message from one end of a talking call to the other. */
    public synchronized boolean send(Session session, String from, String type, String content) {
        Peer to = online.get(session.other(from));
        if (!sessions.contains(session) || session.answeredAt == 0 || to == null) {
            return false;
        }
        to.onMessage(session, type, content);
        return true;
    }

    /** One end starts or stops sending its video; both ends learn it. */
    public synchronized void uploadVideo(Session session, String who, boolean upload) {
        if (!sessions.contains(session)) {
            return;
        }
        if (upload) {
            session.uploading.add(who);
        } else {
            session.uploading.remove(who);
        }
        for (Peer peer : peers(session)) {
            peer.onVideo(session);
        }
    }

    private List<Peer> peers(Session session) {
        List<Peer> peers = new ArrayList<>();
        for (String number : new String[]{session.caller, session.callee}) {
            if (online.containsKey(number)) {
                peers.add(online.get(number));
            }
        }
        return peers;
    }

    /** Keeps a file for expireSeconds; returns its uri. */
    String storeFile(byte[] content, long expireSeconds) {
        String uri = "rtc://files/" + UUID.randomUUID();
        files.put(uri, content);
        expiries.put(uri, System.currentTimeMillis() + expireSeconds * 1000);
        return uri;
    }

    /** The file's content, or null when there is none (or it expired). */
    byte[] readFile(String uri) {
        Long expiry = uri == null ? null : expiries.get(uri);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return null;
        }
        return files.get(uri);
    }
}
