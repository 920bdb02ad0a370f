package com.qualerix.mobile.lib.xbase.device;

/**
 * The info of alien (third-party) devices, handed out by RKDeviceCenter.alien(). No caller uses
 * an operation of it yet.
 */
public class AlienInfoHelper {
}
