/*
 * Carries the outcome of a query for users' online status: a success flag and the account items.
 * Both are fixed at construction.
 */
package com.qualerix.glass.mobileapp.remoteassist.sdk.Zenrimex.JCWrapper.JCEvent;

import com.zenrimex.cloud.JCAccountItem;

import java.util.List;

/**
 * The result of a query for users' online status.
 */
public class JCAccountQueryStatusEvent {

    public final boolean result;
    public final List<JCAccountItem> accountItemList;

    /**
     * The list is stored as passed in, not copied.
     */
    public JCAccountQueryStatusEvent(boolean result, List<JCAccountItem> accountItemList) {
        this.result = result;
        this.accountItemList = accountItemList;
    }
}
