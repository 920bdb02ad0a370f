package com.qualerix.glass.mobileapp.faceid.view;

/**
 * actions listener of pop window
 */
public interface IActionPopWindlowListen {

    /**
     * select all or no all listener
     *
     * @param isQuote is select all
     */
    void onActionSelectAll(boolean isQuote);

    /**
     * delete listener
     */

    void onActionDelete();
}
