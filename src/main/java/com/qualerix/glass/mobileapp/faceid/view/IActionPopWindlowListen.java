package com.qualerix.glass.mobileapp.faceid.view;

/**
 * actions listener of pop window
 */
public interface IActionPopWindlowListen {

    /**
     * select all or no all listener
     *
     * @param isSelect is select all
     */
    void onActionSelectAll(boolean isSelect);

    /**
     * delete listener
     */

    void onActionDelete();
}
