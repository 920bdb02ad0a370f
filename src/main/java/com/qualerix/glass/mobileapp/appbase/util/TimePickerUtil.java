package com.qualerix.glass.mobileapp.appbase.util;

import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;

import com.qualerix.mobile.lib.base.util.Logger;

import java.lang.reflect.Field;

/**
 * NumberPicker helpers for the pickers.
 */
public class TimePickerUtil {

    /**
     * Paints the two lines around the selected row in color (0 makes them transparent). The
     * platform keeps that drawable in a private field, so it is set by reflection; where the field
     * is missing the lines stay as they are.
     */
    public static void setNumberPickerDividerColor(NumberPicker picker, int color) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(color));
            picker.invalidate();
        } catch (Exception e) {
            Logger.w("setNumberPickerDividerColor: " + e);
        }
    }
}
