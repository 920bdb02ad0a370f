/*
 * Shows up to three wheels of strings, with left, right and title text, inflated from a layout in
 * init. Callers either give three fixed lists through setDataSource or a DataSourceRelate whose
 * second and third lists are rebuilt from the current selections. The listeners that
 * setDataSourceRelate installs reload the lower wheels whenever a higher wheel moves. The three
 * data-source fields are shared by those listeners, by setInitialValue and setInitialIndex, and by
 * the getters, which read each list at its picker's current value. The initial-value calls only
 * select entries in lists already loaded, so a data source is set first.
 */
package com.qualerix.glass.mobileapp.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.qualerix.glass.mobileapp.appbase.R;
import com.qualerix.glass.mobileapp.appbase.util.TimePickerUtil;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;

import java.util.List;

public class MultiPicker extends LinearLayout {
    NumberPicker firstPicker;
    NumberPicker secondPicker;
    NumberPicker thirdPicker;

    TextView leftTxt;
    TextView rightTxt;
    TextView titleTxt;
    private LinearLayout rootView;

    /**
     * Current list behind each wheel; a picker's value is an index into the matching list. A null
     * or empty list leaves that wheel hidden.
     */
    private List<String> firstClassDataSource;
    private List<String> secondClassDataSource;
    private List<String> thirdClassDataSource;

    /**
     * Set only by setDataSourceRelate. setInitialValue and setInitialIndex call them by hand
     * because NumberPicker.setValue does not fire OnValueChangeListener.
     */
    private NumberPicker.OnValueChangeListener firstClassListener;
    private NumberPicker.OnValueChangeListener secondClassListener;

    /**
     * 数据源设置接口
     */
    public interface DataSource {
        /**
         * Fixed lists, one per wheel, fetched once in setDataSource; the wheels do not depend on
         * each other.
         */
        List<String> setFirstClassDataSource();

        List<String> setSecondClassDataSource();

        List<String> setThirdClassDataSource();
    }

    /**
     * Cascading lists: the second list is asked for with the selected first entry, and the third
     * with the selected first and second entries.
     */
    public interface DataSourceRelate {
        List<String> setFirstClassDataSource();

        List<String> setSecondClassDataSource(String firstClass);

        List<String> setThirdClassDataSource(String firstClass, String secondClass);
    }

    public MultiPicker(Context context) {
        super(context);
        init(null);
    }

    public MultiPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MultiPicker(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        rootView = (LinearLayout) View.inflate(getContext(), R.layout.common_multipicker_layout, this);
        firstPicker = (NumberPicker) rootView.findViewById(R.id.common_multi_picker_first);
        secondPicker = (NumberPicker) rootView.findViewById(R.id.common_multi_picker_second);
        thirdPicker = (NumberPicker) rootView.findViewById(R.id.common_multi_picker_third);

        leftTxt = (TextView) rootView.findViewById(R.id.common_multi_picker_left_txt);
        rightTxt = (TextView) rootView.findViewById(R.id.common_multi_picker_right_txt);
        titleTxt = (TextView) rootView.findViewById(R.id.common_multi_picker_title_txt);

        TimePickerUtil.setNumberPickerDividerColor(firstPicker, 0);
        TimePickerUtil.setNumberPickerDividerColor(secondPicker, 0);
        TimePickerUtil.setNumberPickerDividerColor(thirdPicker, 0);

        // Wrapping is off, so each wheel stops at its first and last entry instead of cycling.
        firstPicker.setWrapSelectorWheel(false);
        secondPicker.setWrapSelectorWheel(false);
        thirdPicker.setWrapSelectorWheel(false);
    }

    public void setDataSourceRelate(final DataSourceRelate dataSourceRelate) {
        // 初始数据
        firstClassDataSource = dataSourceRelate.setFirstClassDataSource();
        // Only the first wheel is filled here. The second and third stay as they were until the
        // first wheel changes or setInitialValue or setInitialIndex fires this listener.
        setPickerWithDataSource(firstPicker, firstClassDataSource);
        firstClassListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal indexes firstClassDataSource, so the selected first entry drives the new
                // second list.
                secondClassDataSource = dataSourceRelate.setSecondClassDataSource(firstClassDataSource.get(newVal));
                setPickerWithDataSource(secondPicker, secondClassDataSource);
                if (CollectionUtils.isEmpty(secondClassDataSource)) {
                    // No second entry to build a third list for, so the third level is hidden.
                    thirdClassDataSource = null;
                    setPickerWithDataSource(thirdPicker, thirdClassDataSource);
                    return;
                }
                // The third list is requested for entry 0 of the freshly loaded second list.
                thirdClassDataSource = dataSourceRelate.setThirdClassDataSource(firstClassDataSource.get(newVal), secondClassDataSource.get(0));
                setPickerWithDataSource(thirdPicker, thirdClassDataSource);
            }
        };
        firstPicker.setOnValueChangedListener(firstClassListener);

        secondClassListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The first entry is read from the first wheel's current value, so moving the
                // second wheel keeps the first choice.
                thirdClassDataSource = dataSourceRelate.setThirdClassDataSource(firstClassDataSource.get(firstPicker.getValue()), secondClassDataSource.get(newVal));
                setPickerWithDataSource(thirdPicker, thirdClassDataSource);
            }
        };
        secondPicker.setOnValueChangedListener(secondClassListener);
    }

    /**
     * 设置数据源
     */
    public void setDataSource(DataSource source) {
        // 初始设置滚轮数据源
        firstClassDataSource = source.setFirstClassDataSource();
        // Each wheel is filled on its own, and this method adds no listeners.
        setPickerWithDataSource(firstPicker, firstClassDataSource);

        secondClassDataSource = source.setSecondClassDataSource();
        setPickerWithDataSource(secondPicker, secondClassDataSource);

        thirdClassDataSource = source.setThirdClassDataSource();
        setPickerWithDataSource(thirdPicker, thirdClassDataSource);
    }

    /**
     * 初始化选中值
     */
    public void setInitialValue(String defaultFirstClass, String defaultSecondClass, String defaultThirdClass) {

        // 初始化第一个滚轮
        if (!CollectionUtils.isEmpty(firstClassDataSource)) {
            // Falls back to index 0 when the default is null or not in the list. Example: list [A,
            // B, C] with default "B" selects index 1.
            int firstIndex = 0;

            if (firstClassDataSource.contains(defaultFirstClass)) {
                firstIndex = firstClassDataSource.indexOf(defaultFirstClass);
            }

            if (firstPicker != null) {
                firstPicker.setValue(firstIndex);
            }
            // Firing the first listener reloads the second and third lists before they are
            // searched below, so defaultSecondClass is matched against the list for the chosen
            // first entry.
            if (firstClassListener != null) {
                firstClassListener.onValueChange(firstPicker, 0, firstIndex);
            }
        }

        if (!CollectionUtils.isEmpty(secondClassDataSource)) {
            int secondIndex = 0;
            if (secondClassDataSource.contains(defaultSecondClass)) {
                secondIndex = secondClassDataSource.indexOf(defaultSecondClass);
            }

            if (secondPicker != null) {
                secondPicker.setValue(secondIndex);
            }
            if (secondClassListener != null) {
                secondClassListener.onValueChange(secondPicker, 0, secondIndex);
            }
        }

        // The third wheel has no listener, so only its value is set.
        if (!CollectionUtils.isEmpty(thirdClassDataSource)) {
            int thirdIndex = 0;
            if (thirdClassDataSource.contains(defaultThirdClass)) {
                thirdIndex = thirdClassDataSource.indexOf(defaultThirdClass);
            }

            if (thirdPicker != null) {
                thirdPicker.setValue(thirdIndex);
            }
        }
    }

    public void setInitialIndex(int firstIndex, int secondIndex, int thirdIndex) {
        // 初始化第一个滚轮
        if (!CollectionUtils.isEmpty(firstClassDataSource) && firstClassDataSource.size() > firstIndex) {
            if (firstPicker != null) {
                firstPicker.setValue(firstIndex);
            }
            if (firstClassListener != null) {
                firstClassListener.onValueChange(firstPicker, 0, firstIndex);
            }
        }

        // Checked against the second list as reloaded by the first listener call above.
        if (!CollectionUtils.isEmpty(secondClassDataSource) && secondClassDataSource.size() > secondIndex) {
            if (secondPicker != null) {
                secondPicker.setValue(secondIndex);
            }
            if (secondClassListener != null) {
                secondClassListener.onValueChange(secondPicker, 0, secondIndex);
            }
        }

        if (!CollectionUtils.isEmpty(thirdClassDataSource) && thirdClassDataSource.size() > thirdIndex) {
            if (thirdPicker != null) {
                thirdPicker.setValue(thirdIndex);
            }
        }
    }

    /**
     * 设置左侧文字
     */
    public void setLeftText(String leftTxt) {
        if (this.leftTxt == null) {
            Logger.d("The left is empty. so do nothing.");
            return;
        }
        Logger.d("Set the left text: " + leftTxt);
        this.leftTxt.setText(leftTxt);

    }

    public void setLeftTxtVisible(boolean visible) {
        if (leftTxt == null) {
            Logger.d("The left is empty. so do nothing.");
            return;
        }
        // INVISIBLE keeps the text's space in the row, and clickability follows visibility.
        this.leftTxt.setVisibility(visible ? VISIBLE : INVISIBLE);
        this.leftTxt.setClickable(visible);
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        if (leftTxt == null) {
            Logger.d("The left is empty. so do nothing.");
            return;
        }
        Logger.d("Set the left onclickListener.");
        leftTxt.setOnClickListener(listener);
    }

    /**
     * 设置右侧文字
     */
    public void setRightText(String rightText) {
        if (rightTxt == null) {
            Logger.d("The right is empty. so do nothing.");
            return;
        }
        rightTxt.setText(rightText);
    }

    public void setRightOnClickListener(OnClickListener listener) {
        if (rightTxt == null) {
            Logger.d("The right is empty. so do nothing.");
            return;
        }
        Logger.d("Set the right onclickListener.");
        rightTxt.setOnClickListener(listener);
    }

    /**
     * 设置标题
     */
    public void setTitleTxt(String title) {
        if (titleTxt == null) {
            return;
        }
        titleTxt.setText(title);
    }

    /**
     * An empty or null list only hides the picker; its old range and values stay set.
     */
    private void setPickerWithDataSource(NumberPicker picker, List<String> data) {
        if (CollectionUtils.isEmpty(data)) {
            picker.setVisibility(GONE);
            return;
        }
        // Collapsing the range to 0..0 first keeps the old maximum from indexing past a shorter
        // new array, and the real maximum is set once the new values are in place. Example: going
        // from five entries to two, the range ends as 0..1.
        picker.setMaxValue(0);
        picker.setMinValue(0);
        picker.setDisplayedValues(data.toArray(new String[data.size()]));
        picker.setMaxValue(data.size() - 1);
        picker.setVisibility(VISIBLE);
    }

    /**
     * 获取当前值
     */
    public String getFirstValue() {
        // Returns "" for an empty list, otherwise the entry at the wheel's current index.
        return !CollectionUtils.isEmpty(firstClassDataSource) ? firstClassDataSource.get(firstPicker.getValue()) : "";
    }

    /**
     * 获取当前值
     */
    public String getSecondValue() {
        return !CollectionUtils.isEmpty(secondClassDataSource) ? secondClassDataSource.get(secondPicker.getValue()) : "";
    }

    /**
     * 获取当前值
     */
    public String getThirdValue() {
        return !CollectionUtils.isEmpty(thirdClassDataSource) ? thirdClassDataSource.get(thirdPicker.getValue()) : "";
    }

    /**
     * Joins the three values with no separator and trims the ends. Example: "A", "" and "C" give
     * "AC".
     */
    public String getPickValue() {
        StringBuffer sb = new StringBuffer();
        sb.append(getFirstValue()).append(getSecondValue()).append(getThirdValue());

        return sb.toString().trim();
    }

}
