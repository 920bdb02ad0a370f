/*
 * Carries SSID, BSSID and password strings, each empty by default.
 */
package com.qualerix.mobile.webview.lib.bean

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean

class WifiInfo: BaseBean() {

    var SSID: String = ""
    var BSSID: String = ""
    var PASSWORD: String = ""

}
