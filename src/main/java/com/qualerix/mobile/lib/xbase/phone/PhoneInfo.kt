/*
 * Captures the device's identity and Android build properties in a BaseBean. Each value is read
 * once, when the object is constructed, so later reads return that snapshot.
 */
package com.qualerix.mobile.lib.xbase.phone

import android.os.Build

import com.qualerix.mobile.lib.base.util.SystemUtils
import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean

class PhoneInfo : BaseBean() {

    /**
     * IMEI:International Mobile Equipment Identity,国际移动设备识别码。
     * 是移动设备的唯一标识码
     */
    val imei: String = SystemUtils.getIMEI()

    /**
     * API level of the running OS, for example 29 on Android 10.
     */
    val sdkInt: Int = Build.VERSION.SDK_INT

    val release: String = Build.VERSION.RELEASE

    val model: String = Build.MODEL

    /**
     * The remaining fields copy android.os.Build constants as they are.
     */
    val brand: String = Build.BRAND
    val board: String = Build.BOARD
    val product: String = Build.PRODUCT
    val bootLoader: String = Build.BOOTLOADER
    val device: String = Build.DEVICE
    val buildDisplay: String = Build.DISPLAY
    val fingerprint: String = Build.FINGERPRINT
    val hardware: String = Build.HARDWARE
    val buildId: String = Build.ID
    val buildHost: String = Build.HOST
    val manufacturer: String = Build.MANUFACTURER
}
