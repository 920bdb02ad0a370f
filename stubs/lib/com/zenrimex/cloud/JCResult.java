/*
 * Stand-in for the RTC SDK's engine result (com.zenrimex.cloud, not served).
 */
package com.zenrimex.cloud;

public class JCResult {

    public boolean succ;
    public long longValue;
    public int cookie;
}
