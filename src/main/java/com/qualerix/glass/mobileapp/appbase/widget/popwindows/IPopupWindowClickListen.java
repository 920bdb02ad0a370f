package com.qualerix.glass.mobileapp.appbase.widget.popwindows;

/**
 * 底部菜单选项的 item 点击事件接口
 */
public interface IPopupWindowClickListen {
    /**
     * 点击 item 的事件具体实现
     *
     * @param position 点击的哪一项
     */
    void onPopupWindowClick(int position);
}
