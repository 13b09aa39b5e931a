package com.ixmenix.yijiaren.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * Date dialog for a year and month only: spinner style with the day field hidden. The listener
 * still receives a day, the one the dialog was opened with.
 */
public class DateDialog extends DatePickerDialog {

    public DateDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
        setTitle("选择年月");
        DatePicker picker = getDatePicker();
        picker.setCalendarViewShown(false);
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        View day = picker.findViewById(dayId);
        if (day != null) {
            day.setVisibility(View.GONE);
        }
    }
}
