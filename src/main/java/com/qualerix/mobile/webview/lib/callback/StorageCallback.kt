package com.qualerix.mobile.webview.lib.callback

/**
 * result is nullable, so implementations must handle a null result.
 */
interface StorageCallback {
    /**
     * 获取存储数据返回
     * @param [result] 返回结果
     */
    fun onResult(result: String?)
}
