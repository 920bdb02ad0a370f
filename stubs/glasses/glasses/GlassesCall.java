/*
 * The glasses' side of remote assistance, part of the glasses stand-in (a device): while the glasses
 * run they are online at the RTC service (the RTC SDK stand-in's RtcService, in the same JVM) under
 * their number; a call from the phone rings on them, the wearer answers (the glasses' camera video
 * goes up in a video call) or hangs up, they send messages and keep those they receive, and they
 * tell what the wearer sees.
 */
package glasses;

import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.RtcService;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlassesCall implements RtcService.Peer {

    /** Setting: the glasses' number at the RTC service, digits as the phone's dial pad types them. */
    public String number = "20000001";

    /** The messages received, each "TYPE content", oldest first. */
    public final List<String> messages = new CopyOnWriteArrayList<>();

    private volatile RtcService.Session session;
    private volatile String lastEnd;

    /** Online under the number, with the name the phone shows. */
    void goOnline(String name) {
        if (RtcService.get().login(number, MD5Utils.getMD5String(number), name, this) != 0) {
            throw new IllegalStateException("the RTC service refused the glasses");
        }
    }

    void goOffline() {
        RtcService.get().logout(number);
    }

    public boolean isRinging() {
        RtcService.Session call = session;
        return call != null && call.getAnsweredAt() == 0;
    }

    public boolean isTalking() {
        RtcService.Session call = session;
        return call != null && call.getAnsweredAt() != 0;
    }

    /** The wearer answers the call ringing; false when none rings. */
    public boolean answer() {
        if (!isRinging()) {
            return false;
        }
        RtcService.get().answer(session);
        return true;
    }

    /** The wearer hangs up; false when there is no call. */
    public boolean hangUp() {
        RtcService.Session call = session;
        if (call == null) {
            return false;
        }
        RtcService.get().hangUp(call, JCCall.REASON_NONE, "hung up on the glasses");
        return true;
    }

    /** Sends a message to the phone in the call; false when not talking. */
    public boolean send(String type, String content) {
        RtcService.Session call = session;
        return call != null && RtcService.get().send(call, number, type, content);
    }

    /** The call's state and the messages received, as the wearer sees them. */
    public String describe() {
        RtcService.Session call = session;
        StringBuilder text = new StringBuilder("glasses " + number + ": ");
        if (call == null) {
            text.append("no call").append(lastEnd == null ? "" : " (the last one ended: " + lastEnd + ")");
        } else if (call.getAnsweredAt() == 0) {
            text.append("ringing, a ").append(call.video ? "video" : "voice").append(" call from ")
                    .append(call.name(call.other(number)));
        } else {
            long seconds = (System.currentTimeMillis() - call.getAnsweredAt()) / 1000;
            text.append(String.format(Locale.US, "talking with %s, %02d:%02d; camera %s; the phone's video %s",
                    call.name(call.other(number)), seconds / 60, seconds % 60, call.isUploading(number) ? "on" : "off",
                    call.isUploading(call.other(number)) ? "on" : "off"));
        }
        text.append("\nmessages received: ").append(messages.size());
        for (String message : messages) {
            text.append("\n  ").append(message);
        }
        return text.toString();
    }

    @Override
    public void onRing(RtcService.Session call) {
        session = call;
    }

    @Override
    public void onAnswer(RtcService.Session call) {
    }

    @Override
    public void onVideo(RtcService.Session call) {
    }

    @Override
    public void onMessage(RtcService.Session call, String type, String content) {
        messages.add(type + " " + content);
    }

    @Override
    public void onEnd(RtcService.Session call, int reason, String text) {
        if (call == session) {
            session = null;
            lastEnd = text + " (reason " + reason + ")";
        }
    }
}
