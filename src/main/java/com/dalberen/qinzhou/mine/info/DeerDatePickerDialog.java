/*
 * Thin subclass of DatePickerDialog that passes its arguments straight through; monthOfYear
 * follows the platform's zero-based month.
 */
package com.dalberen.qinzhou.mine.info;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 应用内统一使用的日期选择对话框（生日、预产期、产检日期、住院日期）
 */
public class DeerDatePickerDialog extends DatePickerDialog {

    public DeerDatePickerDialog(Context context, OnDateSetListener listener, int year,
                                int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }
}
