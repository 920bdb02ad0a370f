/*
 * Binds ICallback's code and message types to String; each override only calls the interface
 * default, so success and failure do nothing until a subclass overrides them.
 */
package com.qualerix.mobile.lib.base

abstract class Callback<in D> : ICallback<D, String, String> {

    override fun onSucceed(data: D?) {
        super.onSucceed(data)
    }

    // TODO: warning use IVoidCallback
    @Deprecated("use IVoidCallback or VoidCallback instead", ReplaceWith("com.qualerix.mobile.lib.base.IVoidCallback", "com.qualerix.mobile.lib.base.VoidCallback"))
    override fun onSucceed() {
        super.onSucceed()
    }

    override fun onFailed(code: String, message: String) {
        super.onFailed(code, message)
    }

}
