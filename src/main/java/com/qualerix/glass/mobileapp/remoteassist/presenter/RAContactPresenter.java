/*
 * Fetches the contact list through DataManager when the fragment loads its data, or whenever
 * getContactList is called again. A success replaces DataManager's cached contacts before the
 * fragment is told, so later edits start from this list. A failure leaves the cache as it was and
 * only tells the fragment. The fragment is reached only while it is still bound, since the answer
 * can arrive after it is gone.
 */
package com.qualerix.glass.mobileapp.remoteassist.presenter;

import com.qualerix.glass.mobileapp.appbase.mvp.QualerixFragmentPresenter;
import com.qualerix.glass.mobileapp.remoteassist.adapter.contact.ContactItem;
import com.qualerix.glass.mobileapp.remoteassist.data.DataListener;
import com.qualerix.glass.mobileapp.remoteassist.data.DataManager;
import com.qualerix.glass.mobileapp.remoteassist.data.resp.ContactListResp;
import com.qualerix.glass.mobileapp.remoteassist.fragemnt.RAContactFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's contacts from the cloud into DataManager's cache and the contact list.
 */
public class RAContactPresenter extends QualerixFragmentPresenter<RAContactFragment> {

    public RAContactPresenter(RAContactFragment fragment) {
        super(fragment);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        getContactList();
    }

    public void getContactList() {
        DataManager.getInstance().getContactList(new DataListener<ContactListResp>() {
            @Override
            public void onSucceed(ContactListResp result) {
                // No data is an empty list.
                List<ContactItem> contacts = result.getData() == null ? new ArrayList<>() : result.getData();
                // The list is cached even when the fragment is no longer bound.
                DataManager.getInstance().setContacts(contacts);
                if (isFragmentBind()) {
                    getFragment().onContactList(contacts);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (isFragmentBind()) {
                    getFragment().onContactError();
                }
            }
        });
    }
}
