/*
 * Reified helpers that turn org.json values into typed objects by writing them back to text and
 * passing that to JSONHelper.fromJson.
 */
package com.qualerix.mobile.lib.base.jsonutil

import com.qualerix.mobile.lib.base.json.JSONHelper
import org.json.JSONArray
import org.json.JSONObject

inline fun <reified T> toObject(obj: JSONObject): T? = JSONHelper.fromJson(obj.toString(), T::class.java)

inline fun <reified T> toList(array: JSONArray): List<T> {
    val result = mutableListOf<T>()
    for (i in 0 until array.length()) {
        // getJSONObject throws if an element is not a JSON object; an empty array returns an empty
        // list.
        val o = array.getJSONObject(i)
        // Entries that cannot be parsed are skipped
        JSONHelper.fromJson(o.toString(), T::class.java)?.let {
            result.add(it)
        }
    }
    return result
}
