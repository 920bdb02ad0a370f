/*
 * Declares an empty public class in the Param package, with no fields or methods.
 */
package com.qualerix.citrus.citrusfacesdk.Param;

public class ParamTrack {
}
