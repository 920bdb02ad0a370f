/*
 * Stand-in for the RTC SDK's media channel callback (com.zenrimex.cloud, not served).
 */
package com.zenrimex.cloud;

public interface JCMediaChannelCallback {

    void onMediaChannelStateChange(int state, int oldState);

    void onMediaChannelPropertyChange(JCMediaChannel.PropChangeParam propChangeParam);

    void onJoin(boolean result, int reason, String channelId);

    void onLeave(int type, String managerNumber);

    void onLeave(int leaveRequestId, boolean clearConference, int participantSize, String reason);

    void onStop(boolean result, int reason);

    void onQuery(int operationId, boolean result, int reason, JCMediaChannelQueryInfo queryInfo);

    void onParticipantJoin(JCMediaChannelParticipant participant);

    void onParticipantLeft(JCMediaChannelParticipant participant);

    void onParticipantUpdate(JCMediaChannelParticipant participant, JCMediaChannelParticipant.ChangeParam changeParam);

    void onMessageReceive(String type, String content, String fromUserId);

    void onInviteSipUserResult(int operationId, boolean result, int reason);
}
