/*
 * Empty alignment parameter holder with no fields or methods.
 */
package com.qualerix.facelib.citrusfacesdk.Param;

public class ParamAlign {

}
