/*
 * Stand-in for the RTC SDK's call item (com.zenrimex.cloud, not served): one call as this client
 * sees it, read from its session at the RTC service (who the other end is, whether they talk, since
 * when, whose video goes up) plus what this side records.
 */
package com.zenrimex.cloud;

public class JCCallItem {

    /** Ringing, or talking once answered. */
    public static final int STATE_PENDING = 1;
    public static final int STATE_TALKING = 3;

    /** The network as the call reports it: no media yet, or media flowing well. */
    public static final int NET_STATUS_NONE = 0;
    public static final int NET_STATUS_GOOD = 1;

    final RtcService.Session session;
    private final String me;
    boolean active;
    boolean audioRecord;
    boolean localVideoRecord;
    boolean remoteVideoRecord;

    JCCallItem(RtcService.Session session, String me) {
        this.session = session;
        this.me = me;
    }

    /** The other end's number. */
    public String getUserId() {
        return session.other(me);
    }

    public String getDisplayName() {
        return session.name(getUserId());
    }

    public boolean getActive() {
        return active;
    }

    public boolean getVideo() {
        return session.video;
    }

    public int getState() {
        return session.getAnsweredAt() == 0 ? STATE_PENDING : STATE_TALKING;
    }

    /** When talking began (ms), or 0. */
    public long getTalkingBeginTime() {
        return session.getAnsweredAt();
    }

    public int getNetStatus() {
        return getState() == STATE_TALKING ? NET_STATUS_GOOD : NET_STATUS_NONE;
    }

    /** No call is put on hold here, by either side. */
    public boolean getHold() {
        return false;
    }

    public boolean getHeld() {
        return false;
    }

    public boolean getAudioRecord() {
        return audioRecord;
    }

    public boolean getLocalVideoRecord() {
        return localVideoRecord;
    }

    public boolean getRemoteVideoRecord() {
        return remoteVideoRecord;
    }

    public boolean getUploadVideoStreamSelf() {
        return session.isUploading(me);
    }

    public boolean getUploadVideoStreamOther() {
        return session.isUploading(getUserId());
    }

    /** The other end's video stream, to render. */
    public String getRenderId() {
        return session.id + "/" + getUserId();
    }

    /** What changed in an update. */
    public static class ChangeParam {
    }
}
