/*
 * Data-free callback: onSucceed must be implemented, while onFailed defaults to nothing.
 */
package com.qualerix.mobile.lib.base

interface IVoidCallback<in CODE, in MESSAGE> {
    fun onSucceed()

    // No-op by default
    fun onFailed(code: CODE, message: MESSAGE) {
    }
}
