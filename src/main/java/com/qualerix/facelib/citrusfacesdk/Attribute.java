/*
 * Declares an empty public class with no fields or methods.
 */
package com.qualerix.facelib.citrusfacesdk;

public class Attribute{
}
