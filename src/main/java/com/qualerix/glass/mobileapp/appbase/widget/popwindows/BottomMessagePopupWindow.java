/*
 * Bottom sheet showing a title and a message, with one button that dismisses it. It is 400dp high
 * and uses the toggle animation, outside-tap dismissal and a 0.5 parent dim. The views are found
 * in initViews during the base constructor, and this constructor then fills them from the given
 * string resource ids.
 */
package com.qualerix.glass.mobileapp.appbase.widget.popwindows;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualerix.glass.mobileapp.appbase.R;
import com.qualerix.mobile.lib.base.util.SizeUtils;

/**
 * 底部提示信息展示的 PopupWindow
 */
public class BottomMessagePopupWindow extends BasePopupWindow {
    /**
     * 标题
     */
    private TextView mTitle;
    /**
     * 内容
     */
    private TextView mContent;

    public BottomMessagePopupWindow(Context context, int title, int content) {
        super(context);

        mTitle.setText(title);
        mContent.setText(content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_bottom_popup_message;
    }

    @Override
    protected void setPopupWindowConfig() {
        // 设置 PopupWindow 的高
        setHeight(SizeUtils.dp2px(400));
        // 设置动画
        setAnimationStyle(R.style.toggle_dialog_anim);
        // 设置可点击，设置此参数获得焦点，否则无法点击
        setFocusable(true);
        // 点击其他地方消失
        setOutsideTouchable(true);
        // 设置父窗口背景透明度
        setBackgroundAlpha(0.5f);
    }

    @Override
    protected void initViews() {
        mTitle = (TextView) mRootView.findViewById(R.id.pop_message_title);
        mContent = (TextView) mRootView.findViewById(R.id.pop_message_content);
        // The single button only closes the popup; no callback is reported.
        mRootView.findViewById(R.id.pop_message_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
