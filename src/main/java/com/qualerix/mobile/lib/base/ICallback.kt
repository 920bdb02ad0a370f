package com.qualerix.mobile.lib.base

interface ICallback<in DATA, in CODE, in MESSAGE> {

    // No-op by default
    fun onSucceed(data: DATA?) {
    }

    // TODO: warning use IVoidCallback
    @Deprecated("use IVoidCallback or VoidCallback instead", ReplaceWith("com.qualerix.mobile.lib.base.IVoidCallback", "com.qualerix.mobile.lib.base.VoidCallback"))
    fun onSucceed() {
        // Delegates with null data, so an override of onSucceed(data) alone also sees this call.
        onSucceed(null)
    }

    // No-op by default
    fun onFailed(code: CODE, message: MESSAGE) {
    }

}
