/*
 * A DatePickerDialog fixed to the light Holo theme.
 */
package com.bridenix.zhaosubao.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 滚轮样式的日期选择框，调用方可隐藏其中的日列
 */
public class CustomerDatePickerDialog extends DatePickerDialog {

	@SuppressWarnings("deprecation")
	public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		// The Holo light theme gives spinner-style pickers; its constant is deprecated, which is
		// why the warning is suppressed.
		super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
	}
}
