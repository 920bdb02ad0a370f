/*
 * Makes random version-4 UUID strings in the 36-character dashed form.
 */
package com.qualerix.mobile.lib.base.util;

import java.util.UUID;

public class UUIDUtils {

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }
}
