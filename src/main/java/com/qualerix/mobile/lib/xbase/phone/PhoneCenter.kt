/*
 * Exposes one shared PhoneInfo through the companion, and PhoneCenter itself cannot be
 * instantiated.
 */
package com.qualerix.mobile.lib.xbase.phone

class PhoneCenter private constructor() {

    /**
     * 伴随对象
     */
    companion object {

        val info = PhoneInfo()
    }
}
