package com.qualerix.mobile.webview.lib.bean

import com.qualerix.mobile.lib.entity.BaseBean

/**
 * All fields default to empty strings; PASSWORD is kept exactly as given.
 */
class WifiInfo: BaseBean() {

    var SSID: String = ""
    var BSSID: String = ""
    var PASSWORD: String = ""

}
