/*
 * Bottom sheet with a title, a message and two buttons, 300dp high, sliding in with the toggle
 * animation and dismissed by an outside tap. The base constructor runs initViews, which finds the
 * views and wires the buttons, before this constructor sets the title and content text. Callers
 * chain setPositiveButton and setNegativeButton after construction to set labels and callbacks.
 * The click handlers read the listener fields at click time, so setting them later is enough.
 */
package com.qualerix.glass.mobileapp.appbase.widget.popwindows;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualerix.glass.mobileapp.appbase.R;
import com.qualerix.mobile.lib.base.util.SizeUtils;

/**
 * 底部两个选择的 PopupWindow
 */
public class BottomChoosePopupWindow extends BasePopupWindow {
    /**
     * 标题
     */
    private TextView mTitle;
    /**
     * 内容
     */
    private TextView mContent;
    /**
     * 确定按钮监听
     */
    private DialogInterface.OnClickListener mPositiveClickListener;
    /**
     * 取消按钮监听
     */
    private DialogInterface.OnClickListener mNegativeClickListener;
    /**
     * 确定按钮
     */
    private Button mPositiveButton;
    /**
     * 取消按钮
     */
    private Button mNegativeButton;

    /**
     * title and content are string resource ids. The TextViews are only assigned during super(),
     * so they can be set here but not earlier.
     */
    public BottomChoosePopupWindow(Context context, int title, int content) {
        super(context);
        mTitle.setText(title);
        mContent.setText(content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_bottom_popup_chosse;
    }

    /**
     * Overrides the base MATCH_PARENT height and the no-outside-touch default; the 0.5 alpha
     * replaces the base 0.7 before any show.
     */
    @Override
    protected void setPopupWindowConfig() {
        // 设置 PopupWindow 的高
        setHeight(SizeUtils.dp2px(300));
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

        mPositiveButton = (Button) mRootView.findViewById(R.id.pop_positive_button);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPositiveClickListener) {
                    // The positive callback gets a null DialogInterface and which = 0. The popup
                    // is not dismissed here, so the listener must call dismiss() if it should
                    // close.
                    mPositiveClickListener.onClick(null, 0);
                }
            }
        });

        mNegativeButton = (Button) mRootView.findViewById(R.id.pop_negative_button);
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mNegativeClickListener) {
                    // Without a negative listener the button simply closes the popup; with one,
                    // closing is left to the listener.
                    mNegativeClickListener.onClick(null, 0);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 设置确定按钮
     * @param textId
     * @param listener
     */
    public BottomChoosePopupWindow setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        if (null != mPositiveButton) {
            mPositiveButton.setText(textId);
        }
        // Returns this so both buttons can be set in one chained expression.
        mPositiveClickListener = listener;
        return this;
    }

    /**
     * 设置取消按钮
     * @param textId
     * @param listener
     */
    public BottomChoosePopupWindow setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        if (null != mNegativeButton) {
            mNegativeButton.setText(textId);
        }
        mNegativeClickListener = listener;
        return this;
    }
}
