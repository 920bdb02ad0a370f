package com.qualerix.mobile.webview.lib.bean

import com.qualerix.mobile.lib.entity.BaseBean

/**
 * Every field is a plain string that defaults to empty, not null.
 */
class BLParamInfo : BaseBean() {

    var action: String = ""
    var params: String = ""
    var endPointInfo: String = ""
    var subEndPointInfo: String = ""

}
