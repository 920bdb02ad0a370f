/*
 * Stand-in for the RTC SDK's conference query result (com.zenrimex.cloud, not served): a type only.
 */
package com.zenrimex.cloud;

public class JCMediaChannelQueryInfo {
}
