/*
 * Subclasses the support-library FileProvider without adding anything, giving a separate provider
 * class.
 */
package com.qualerix.glass.mobileapp.util;

import android.support.v4.content.FileProvider;

public class BuglyProvider extends FileProvider {

}
