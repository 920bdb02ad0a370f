/*
 * Stand-in for the RTC SDK's doodle interactor (com.zenrimex.cloud, not served): the view a doodle's
 * marks are drawn on, bound to the doodle.
 */
package com.zenrimex.cloud;

public interface JCDoodleInteractor {
}
