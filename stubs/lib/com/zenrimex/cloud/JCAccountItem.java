/*
 * Stand-in for the RTC SDK's account status (com.zenrimex.cloud, not served): a type only.
 */
package com.zenrimex.cloud;

public class JCAccountItem {
}
