package com.qualerix.glass.mobileapp.remoteassist.presenter;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixActivityPresenter;
import com.qualerix.glass.mobileapp.remoteassist.activity.RAContactManageActivity;
import com.qualerix.glass.mobileapp.remoteassist.adapter.contact.ContactItem;
import com.qualerix.glass.mobileapp.remoteassist.data.DataListener;
import com.qualerix.glass.mobileapp.remoteassist.data.DataManager;
import com.qualerix.glass.mobileapp.remoteassist.data.resp.ContactDeleteResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds, edits and deletes a contact: the cached list so changed goes to the cloud whole, and is
 * cached once the cloud has taken it. A contact is known by its phone (ContactItem.equals).
 */
public class RAContactManagePresenter extends QualerixActivityPresenter<RAContactManageActivity> {

    public RAContactManagePresenter(RAContactManageActivity activity) {
        super(activity);
    }

    /**
     * The original (null when adding) is replaced by the contact; without one the contact is added.
     */
    public void addContact(ContactItem contact, ContactItem original) {
        List<ContactItem> contacts = new ArrayList<>(DataManager.getInstance().getContacts());
        int index = original == null ? -1 : contacts.indexOf(original);
        if (index >= 0) {
            contacts.set(index, contact);
        } else {
            contacts.add(contact);
        }
        notifyContactList(contacts);
    }

    public void deleteContact(ContactItem contact) {
        List<ContactItem> contacts = new ArrayList<>(DataManager.getInstance().getContacts());
        contacts.remove(contact);
        notifyContactList(contacts);
    }

    private void notifyContactList(List<ContactItem> contacts) {
        DataManager.getInstance().notifyContactList(contacts, new DataListener<ContactDeleteResp>() {
            @Override
            public void onSucceed(ContactDeleteResp result) {
                DataManager.getInstance().setContacts(contacts);
                if (isActivityBind()) {
                    getActivity().onAddSuccess();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (isActivityBind()) {
                    getActivity().onAddError(msg);
                }
            }
        });
    }
}
