/*
 * The private constructor prevents instances; the companion holds replaceable, process-wide app,
 * third-party and router configuration objects.
 */
package com.qualerix.mobile.lib.xbase.app

class AppCenter private constructor() {

    companion object {

        var info: AppInfo = AppInfo()

        var thirdInfo: ThirdPartyAppInfo = ThirdPartyAppInfo()

        var routerInfo: RouterInfo = RouterInfo()

    }

}
