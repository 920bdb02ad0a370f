/*
 * Request body that carries a master id, a channel and a list of contact items. Each setter
 * returns the same instance, so calls chain, e.g. new
 * ContactListReq().setMasterId(id).setChannel(ch).setFriends(list).
 */
package com.qualerix.glass.mobileapp.remoteassist.data.req;

import com.qualerix.glass.mobileapp.remoteassist.adapter.contact.ContactItem;

import java.util.List;

public class ContactListReq {
    private String masterId;
    private String channel;
    /**
     * The list is stored by reference and not copied, so later changes to the caller's list show
     * through getFriends().
     */
    private List<ContactItem> friends;

    public String getMasterId() {
        return masterId;
    }

    public ContactListReq setMasterId(String masterId) {
        this.masterId = masterId;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public ContactListReq setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public List<ContactItem> getFriends() {
        return friends;
    }

    public ContactListReq setFriends(List<ContactItem> friends) {
        this.friends = friends;
        return this;
    }
}
