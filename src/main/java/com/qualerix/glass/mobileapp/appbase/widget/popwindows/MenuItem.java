package com.qualerix.glass.mobileapp.appbase.widget.popwindows;

/**
 * PopupWindow 选项 icon 和 name
 */
public class MenuItem {
    /**
     * 选项 icon
     */
    private int   mIconId;
    /**
     * 选项名称
     */
    private int mNameId;

    /**
     *
     * @param iconId 选项 icon
     * @param stringId 选项 name
     */
    public MenuItem(int iconId, int stringId) {
        mIconId = iconId;
        mNameId = stringId;
    }

    /**
     * The icon id stays 0; use this only where no icon is bound, such as the cancel item.
     */
    public MenuItem(int stringId) {
        mNameId = stringId;
    }

    public int getIconId() {
        return mIconId;
    }

    public int getNameId() {
        return mNameId;
    }
}
