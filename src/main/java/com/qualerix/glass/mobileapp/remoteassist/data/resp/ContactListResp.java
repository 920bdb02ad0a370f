/*
 * Contact-list response that extends StatusBean directly, not BaseResp, so StatusBean's members
 * sit at the top level of the object next to the data list.
 */
package com.qualerix.glass.mobileapp.remoteassist.data.resp;

import com.qualerix.glass.mobileapp.remoteassist.adapter.contact.ContactItem;
import com.qualerix.glass.mobileapp.remoteassist.data.bean.StatusBean;

import java.util.List;

public class ContactListResp extends StatusBean {
    private List<ContactItem> data;

    public List<ContactItem> getData() {
        return data;
    }

    public ContactListResp setData(List<ContactItem> data) {
        this.data = data;
        return this;
    }
}
