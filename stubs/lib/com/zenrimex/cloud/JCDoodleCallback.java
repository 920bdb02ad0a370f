/*
 * Stand-in for the RTC SDK's doodle callback (com.zenrimex.cloud, not served): told each action the
 * doodle generates.
 */
package com.zenrimex.cloud;

public interface JCDoodleCallback {

    void onDoodleActionGenerated(JCDoodleAction action);
}
