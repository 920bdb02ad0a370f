/*
 * Declares an empty public class in the utils package, with no fields or methods.
 */
package com.qualerix.citrus.utils;

public class ImgProc {
}
