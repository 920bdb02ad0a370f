/*
 * Stand-in for the RTC SDK's chat message (com.zenrimex.cloud, not served): a type only.
 */
package com.zenrimex.cloud;

public class JCMessageChannelItem {
}
