package com.qualerix.mobile.webview.lib.bean;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

import java.util.List;

/**
 * The navigation bar a BroadLink page asks for through setNavBar: the left items, the center title
 * and the right items.
 */
public class BroadLinkNavBar extends BaseBean {

    private List<BLActionBean> left;
    private BLActionBean center;
    private List<BLActionBean> right;

    public List<BLActionBean> getLeft() {
        return left;
    }

    public BLActionBean getCenter() {
        return center;
    }

    public List<BLActionBean> getRight() {
        return right;
    }
}
