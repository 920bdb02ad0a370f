/*
 * Stand-in for the RTC SDK's group member (com.zenrimex.cloud, not served): a type only.
 */
package com.zenrimex.cloud;

public class JCGroupMember {
}
