// Stand-in for com.github.florent37:singledateandtimepicker (not served here): the picker view,
// one NumberPicker wheel per shown field (year, month, day of month, hour, minute).
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePicker extends LinearLayout {

    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    /**
     * The library's picker draws its own wheel views and by default shows a combined day wheel
     * with hours and minutes. This stub uses platform NumberPicker wheels, one per field.
     */
    public SingleDateAndTimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int year = calendar.get(Calendar.YEAR);
        yearPicker = wheel(year - 100, year + 100);
        monthPicker = wheel(0, 11);
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        dayPicker = wheel(1, 31);
        hourPicker = wheel(0, 23);
        minutePicker = wheel(0, 59);
        addView(dayPicker);
        addView(monthPicker);
        addView(yearPicker);
        addView(hourPicker);
        addView(minutePicker);
        setDefaultDate(calendar.getTime());
    }

    // The date from the wheels; a day past the month's end is moved to the month's last day.
    public Date getDate() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(yearPicker.getValue(), monthPicker.getValue(), 1, hourPicker.getValue(), minutePicker.getValue());
        picked.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return picked.getTime();
    }

    public void setDefaultDate(Date date) {
        calendar.setTime(date);
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH));
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    public void setDisplayYears(boolean display) {
        yearPicker.setVisibility(display ? VISIBLE : GONE);
    }

    public void setDisplayMonths(boolean display) {
        monthPicker.setVisibility(display ? VISIBLE : GONE);
    }

    public void setDisplayDaysOfMonth(boolean display) {
        dayPicker.setVisibility(display ? VISIBLE : GONE);
    }

    public void setDisplayHours(boolean display) {
        hourPicker.setVisibility(display ? VISIBLE : GONE);
    }

    public void setDisplayMinutes(boolean display) {
        minutePicker.setVisibility(display ? VISIBLE : GONE);
    }

    private NumberPicker wheel(int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        return picker;
    }
}
