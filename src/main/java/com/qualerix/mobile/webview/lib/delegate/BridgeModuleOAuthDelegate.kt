package com.qualerix.mobile.webview.lib.delegate

import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IThirdAuthCallback

/**
 * Results arrive through the callback, not a return value. miHome alone needs extra data, matching
 * the did, bindKey and callbackURL fields of AppAuthInfo.
 */
interface BridgeModuleOAuthDelegate {

    /**
     * 微信授权
     * @param callback 结果回调
     *
     */
    fun wx(callback: IThirdAuthCallback)

    /**
     * 喜马拉雅授权
     * @param callback 结果回调
     *
     */
    fun xmly(callback: IThirdAuthCallback)

    /**
     * 米家授权
     * @param did
     * @param bindKey
     * @param requestCode
     * @param callbackURL
     * @param callback 结果回调
     *
     */
    fun miHome(did: String, bindKey: String, requestCode: Int, callbackURL: String, callback: IThirdAuthCallback)

    /**
     * qq授权
     * @param callback 结果回调
     *
     */
    fun qq(callback: IThirdAuthCallback)

}
