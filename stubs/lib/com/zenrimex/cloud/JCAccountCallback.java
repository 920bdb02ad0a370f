/*
 * Stand-in for the RTC SDK's account callback (com.zenrimex.cloud, not served).
 */
package com.zenrimex.cloud;

import java.util.List;

public interface JCAccountCallback {

    void onQueryUserStatusResult(int operationId, boolean result, List<JCAccountItem> accounts);
}
