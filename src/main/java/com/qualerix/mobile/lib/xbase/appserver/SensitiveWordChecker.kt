/*
 * Asks the app server whether a text contains sensitive words, sending it as the content query
 * parameter, and reports the outcome to an optional VoidCallback. The nested adapter receives the
 * HTTP result on the UI thread and turns it into that callback's success or failure.
 */
package com.qualerix.mobile.lib.xbase.appserver

import com.qualerix.mobile.lib.base.VoidCallback
import com.qualerix.glass.mobileapp.lib.base.http.HttpRequest
import com.qualerix.glass.mobileapp.lib.base.http.callback.HttpCallback
import com.qualerix.mobile.lib.xbase.env.RKEnvManager

object SensitiveWordChecker {

    fun checkSensitiveWord(str: String, callback: VoidCallback?) {
        HttpRequest.get()
            .url("${RKEnvManager.app().getAPPServiceUrl()}/v2.1/global/sensitive")
            .param("content", str)
            .callbackOnUiThread()
            .build()
            .enqueue(Void::class.java, SensitiveWordCallback(callback))
    }

    class SensitiveWordCallback(private val callback: VoidCallback?) : HttpCallback<Void> {

        override fun onSucceed(o: Void?) {
            handleSucceed(o)
        }

        fun handleSucceed(v: Void?) {
            callback?.onSucceed()
        }

        override fun onFailed(errorCode: String?, errorMsg: String?) {
            // A missing error code or message falls back to a default, so the callback gets
            // non-null strings.
            callback?.onFailed(errorCode ?: "-1", errorMsg ?: "check sensitive word failed")
        }
    }
}
