/*
 * Declares an empty public class with no fields or methods.
 */
package com.qualerix.citrus.citrusfacesdk;

public class Attribute {
}
