/*
 * Builds a row of single-character EditText boxes, one per configured box count, and lays them out
 * side by side with fixed gaps. Every box gets the same watcher and key handling. Typing a
 * character moves focus to the first empty box, and DEL clears the focused box and steps focus
 * back through backFocus. After every text change, checkAndCommit joins the box contents in order
 * and hands the string to the listener. The endTime and isDelete fields are shared by these
 * callbacks to decide when a cleared box pulls focus back.
 */
package com.qualerix.glass.mobileapp.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qualerix.glass.mobileapp.appbase.R;

public class ScodeView extends ViewGroup {
    private static final String TAG = "VerificationCodeInput";

    private int box = 4;// 输入框个数
    private int boxWidth = 40;// 输入宽
    private int boxHeight = 51;// 输入框高
    private int childHPadding = 15;// 输入框水平间隔
    private int childVPadding = 0;// 输入框垂直间隔
    private static final String TYPE_NUMBER = "number";
    private static final String TYPE_PASSWORD = "password";
    private static final String TYPE_TEXT = "text";
    private static final String TYPE_PHONE = "phone";
    private String inputType = TYPE_NUMBER;// 输入类型

    private Drawable boxBgFocus = null;// 选中框颜色
    private Drawable boxBgNormal = null;// 普通框颜色
    /**
     * Milliseconds of the last clear made by backFocus.
     */
    private long endTime;
    private Listener listener;
    /**
     * Set once a DEL key is pressed. From then on, an emptied box no longer calls backFocus from
     * the text watcher, since the key listener has already moved focus.
     */
    private boolean isDelete;

    public interface Listener {
        void onComplete(String content);
    }

    public ScodeView(Context context) {
        this(context, null);
    }

    public ScodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // Reads box count, gaps, backgrounds, input type and box size from the ScodeView
        // attributes. Gaps default to 0 here, and the box size keeps the field values of 40 by 51
        // when unset.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScodeView);
        box = a.getInt(R.styleable.ScodeView_box, 4);
        childHPadding = (int) a.getDimension(R.styleable.ScodeView_child_h_padding, 0);
        childVPadding = (int) a.getDimension(R.styleable.ScodeView_child_v_padding, 0);
        boxBgFocus = a.getDrawable(R.styleable.ScodeView_box_bg_focus);
        boxBgNormal = a.getDrawable(R.styleable.ScodeView_box_bg_normal);
        // Null when the attribute is absent; then no branch in initViews matches and the boxes
        // keep EditText's default input type.
        inputType = a.getString(R.styleable.ScodeView_scode_inputType);
        boxWidth = (int) a.getDimension(R.styleable.ScodeView_child_width, boxWidth);
        boxHeight = (int) a.getDimension(R.styleable.ScodeView_child_height, boxHeight);
        a.recycle();
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initViews() {
        for (int i = 0; i < box; i++) {
            EditText editText = new EditText(getContext());
            // LinearLayout params carry the margins; generateLayoutParams returns the same type.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(boxWidth, boxHeight);
            layoutParams.topMargin = layoutParams.bottomMargin = childVPadding;
            // Only boxes after the first get a left gap, so n boxes have n - 1 gaps.
            layoutParams.leftMargin = i == 0 ? 0 : childHPadding;
            layoutParams.rightMargin = 0;
            layoutParams.gravity = Gravity.CENTER;
            setBg(editText, false);
            editText.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_black_color));
            editText.setTextSize(30);

            editText.setLayoutParams(layoutParams);
            editText.setGravity(Gravity.CENTER);

            // Each box holds one character.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            editText.setCursorVisible(false);
            // The id is the box's index, from 0 to box - 1.
            editText.setId(i);
            editText.setEms(1); // 小技巧
            if (TYPE_NUMBER.equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (TYPE_PASSWORD.equals(inputType)) {
                // The password type only masks text; the input type stays the EditText default.
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else if (TYPE_TEXT.equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (TYPE_PHONE.equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            // Each box gets its own watcher and key listener, all working on the shared fields.
            editText.addTextChangedListener(textWatcher());
            editText.setOnKeyListener(onKeyListener());
            addView(editText, i);
        }
    }

    private TextWatcher textWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box that was not cleared through DEL pulls focus back. A filled box
                // sends focus forward to the first empty box.
                if (s.length() == 0) {
                    if (!isDelete) {
                        backFocus();
                    }
                } else {
                    focus();
                }
                // Runs after every change, so the listener also receives partial codes.
                checkAndCommit();
            }
        };
    }

    private OnKeyListener onKeyListener() {
        return new OnKeyListener() {
            @Override
            public synchronized boolean onKey(View v, final int keyCode, KeyEvent event) {
                // The DEL key is consumed here, so the box never deletes its own text. On key down
                // backFocus clears the focused box and steps back; key up does nothing more.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        isDelete = true;
                        backFocus();
                    }
                    return true;
                }
                return false;
            }
        };
    }

    private void backFocus() {
        long currTime = System.currentTimeMillis();
        // Scans from the last box down and acts only on the focused one.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            EditText editText = (EditText) getChildAt(i);
            // Clearing text can re-enter here through afterTextChanged; the 100 ms gate keeps that
            // from clearing a second box.
            if (editText.hasFocus() && currTime - endTime > 100) {
                endTime = currTime;
                editText.setText("");
                // The first box keeps focus after being cleared, since there is no box before it.
                if (i > 0) {
                    EditText preView = (EditText) getChildAt(i - 1);
                    preView.requestFocus();
                }
                break;
            }
        }
    }

    /**
     * Focus goes to the leftmost empty box, not just the next one; when every box is filled, focus
     * stays where it is.
     */
    private void focus() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            EditText editText = (EditText) getChildAt(i);
            if (editText.getText().length() < 1) {
                editText.requestFocus();
                break;
            }
        }
    }

    /**
     * A null drawable for the requested state leaves the background unchanged.
     */
    private void setBg(EditText editText, boolean hasFocus) {
        if (boxBgNormal != null && !hasFocus) {
            editText.setBackground(boxBgNormal);
        } else if (boxBgFocus != null && hasFocus) {
            editText.setBackground(boxBgFocus);
        }
    }

    private void checkAndCommit() {
        // Empty boxes are skipped, so the string can be shorter than box. Example: boxes "1", "",
        // "3", "" give "13".
        StringBuilder stringBuffer = new StringBuilder();
        for (int i = 0; i < box; i++) {
            EditText editText = (EditText) getChildAt(i);
            String s = editText.getText().toString();
            if (s.length() != 0) {
                stringBuffer.append(s);
            }
        }
        Log.d(TAG, "checkAndCommit:" + stringBuffer.toString());
        if (null != listener) {
            listener.onComplete(stringBuffer.toString());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enables or disables each box.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            childView.setEnabled(enabled);
        }
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children use LinearLayout.LayoutParams, so params from XML are built as the same type.
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(getClass().getName(), "onMeasure");
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }

        // All boxes are sized from the first child's measurements. Example: boxes 40 wide with a
        // gap of 15 give four boxes a width of 40*4 + 15*3 = 205. The height adds childVPadding
        // above and below.
        if (count > 0) {
            View childView = getChildAt(0);
            int childViewMeasureHeight = childView.getMeasuredHeight();
            int childViewMeasureWidth = childView.getMeasuredWidth();
            int height = childViewMeasureHeight + childVPadding * 2;
            setMeasuredDimension(
                    resolveSize(childViewMeasureWidth * box + childHPadding * (box - 1), widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec));
        }
    }

    /**
     * Position all children within this layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(getClass().getName(), "onLayout");
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View childView = getChildAt(i);
            // Each layout pass forces every box visible.
            childView.setVisibility(View.VISIBLE);
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();
            // Boxes are placed left to right from 0, each one box width and one gap after the
            // previous. Example: width 40 and gap 15 put box 2 at 110.
            int left = (width + childHPadding) * i;
            int top = childVPadding;
            int right = left + width;
            int bottom = top + height;
            childView.layout(left, top, right, bottom);
        }
    }
}
