/*
 * Delete-contact response that adds nothing to what it inherits from StatusBean.
 */
package com.qualerix.glass.mobileapp.remoteassist.data.resp;

import com.qualerix.glass.mobileapp.remoteassist.data.bean.StatusBean;

public class ContactDeleteResp extends StatusBean {
}
