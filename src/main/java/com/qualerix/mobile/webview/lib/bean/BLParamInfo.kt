/*
 * Carries an action with its params and end point strings, each empty by default.
 */
package com.qualerix.mobile.webview.lib.bean

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean

class BLParamInfo : BaseBean() {

    var action: String = ""
    var params: String = ""
    var endPointInfo: String = ""
    var subEndPointInfo: String = ""

}
