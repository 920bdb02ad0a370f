package com.qualerix.mobile.lib.xbase.device.thirdcustom;

/**
 * The device's third-party contacts settings, handed out by RKDeviceCenter.contacts(). No caller
 * uses an operation of it yet.
 */
public class ContactsHelper {
}
