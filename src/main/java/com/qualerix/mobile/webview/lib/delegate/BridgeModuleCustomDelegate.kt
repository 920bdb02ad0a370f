/*
 * A single host callback that takes a string key and an integer count.
 */
package com.qualerix.mobile.webview.lib.delegate

interface BridgeModuleCustomDelegate {

    fun qqMusicSkip(key: String, count: Int)

}
