/*
 * String-typed IVoidCallback base; subclasses need only implement onSucceed.
 */
package com.qualerix.mobile.lib.base

abstract class VoidCallback : IVoidCallback<String, String> {

    override fun onFailed(code: String, message: String) {
        super.onFailed(code, message)
    }

}
