/*
 * Single-level picker shown at the bottom of the screen, built on a MultiPicker whose second and
 * third levels are left empty. Callers supply the option list with setDatasource and an optional
 * callback with setOnPickerDismiss, then call show or showWithValue. The picker's right button
 * reports its first-level value to the callback and closes the popup; the left button only closes
 * it.
 */
package com.qualerix.glass.mobileapp.appbase.widget.popwindows;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.qualerix.glass.mobileapp.appbase.R;
import com.qualerix.glass.mobileapp.appbase.widget.MultiPicker;
import com.qualerix.mobile.lib.base.util.SizeUtils;

import java.util.List;

/**
 * 一级的选择器
 */
public class OnePickerPopWindow extends BasePopupWindow {

    private MultiPicker picker;

    /**
     * Picker 完成了之后的回调
     */
    private onPickerDismiss onPickerDismiss;

    public OnePickerPopWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pop_timerpicker;
    }

    @Override
    protected void setPopupWindowConfig() {
        // 设置 PopupWindow 的高
        setHeight(SizeUtils.dp2px(285));
        // 设置动画
        setAnimationStyle(R.style.toggle_dialog_anim);
    }

    @Override
    protected void initViews() {
        picker = (MultiPicker) mRootView.findViewById(R.id.common_time_picker);
        picker.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPickerDismiss != null) {
                    // The callback runs before dismiss(), so it sees the picker's current value,
                    // and it fires only if one was set.
                    onPickerDismiss.onOkDismiss(picker.getFirstValue());
                }
                dismiss();
            }
        });
        picker.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 展示界面
     */
    public void show() {
        // Anchored at the bottom of the Activity window with no offset; the height is the 285dp
        // from setPopupWindowConfig.
        showAtLocation(Gravity.BOTTOM, 0, 0);
    }

    public void showWithValue(String value) {
        // Preselects value in the first level only; the two deeper levels get null.
        picker.setInitialValue(value, null, null);
        show();
    }

    /**
     * 设置选择器的数据源
     * @param datasource
     */
    public void setDatasource(List<String> datasource) {
        // Returning null for the second and third levels keeps the picker to one column. The given
        // list reference is handed over as is.
        picker.setDataSource(new MultiPicker.DataSource() {
            @Override
            public List<String> setFirstClassDataSource() {
                return datasource;
            }

            @Override
            public List<String> setSecondClassDataSource() {
                return null;
            }

            @Override
            public List<String> setThirdClassDataSource() {
                return null;
            }
        });
    }

    /**
     * 设置 Picker 确定的回调
     */
    public void setOnPickerDismiss(onPickerDismiss onPickerDismiss) {
        this.onPickerDismiss = onPickerDismiss;
    }

    public interface onPickerDismiss {
        /**
         * 确定回调
         * @param value 选择的值
         */
        void onOkDismiss(String value);
    }
}
