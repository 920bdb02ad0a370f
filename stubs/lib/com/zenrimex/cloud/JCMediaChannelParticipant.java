/*
 * Stand-in for the RTC SDK's conference participant (com.zenrimex.cloud, not served): a type only,
 * as no conference is held.
 */
package com.zenrimex.cloud;

public class JCMediaChannelParticipant {

    /** What changed for a participant. */
    public static class ChangeParam {
    }
}
