/*
 * Reads and writes a named field by reflection, searching the object's runtime class first and
 * then each superclass, so the most derived declaration wins; both methods swallow every failure.
 */
package com.qualerix.mobile.lib.base.util

import java.lang.reflect.Field

object ReflectUtils {

    fun <T> getField(any: Any, fieldName: String): T? {
        var field: Field? = null
        var clazz: Class<*>? = any.javaClass
        // Walk up the class hierarchy until the field is found
        while (clazz != null) {
            try {
                field = clazz.getDeclaredField(fieldName)
            } catch (e: NoSuchFieldException) {
                clazz = clazz.superclass
                continue
            }
            break
        }

        if (field != null) {
            field.isAccessible = true

            // A missing or unreadable field yields null; the cast to T is unchecked, so a wrong
            // type surfaces only where the caller uses the value.
            try {
                return field.get(any) as T
            } catch (e: Exception) {

            }

        }
        return null
    }

    fun setField(any: Any, fieldName: String, value: Any?) {
        var field: Field? = null
        var clazz: Class<*>? = any.javaClass
        // Walk up the class hierarchy until the field is found
        while (clazz != null) {
            try {
                field = clazz.getDeclaredField(fieldName)
            } catch (e: NoSuchFieldException) {
                clazz = clazz.superclass
                continue
            }
            break
        }

        if (field != null) {
            field.isAccessible = true
            // A missing field or a rejected value, such as one of a mismatched type, is ignored
            // silently.
            try {
                field.set(any, value)
            } catch (e: Exception) {

            }

        }
    }

}
