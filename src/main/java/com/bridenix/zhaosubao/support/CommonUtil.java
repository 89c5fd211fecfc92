/*
 * Static display helpers: amount formatting with grouping commas and fixed decimals, the Chinese
 * weekday name of a date string, a network check, and the full height of a ListView with every row
 * measured.
 */
package com.bridenix.zhaosubao.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CommonUtil {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1 through
	 * Saturday as 7.
	 */
	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/**
	 * 千分位逗号分隔，保留两位小数，如 "1234567.5" 为 "1,234,567.50"
	 */
	public static String getComma2Decimal(String number) {
		return format(number, "#,##0.00");
	}

	/**
	 * 千分位逗号分隔，保留三位小数（吨数），如 "12.5" 为 "12.500"
	 */
	public static String getComma3Decimal(String number) {
		return format(number, "#,##0.000");
	}

	private static String format(String number, String pattern) {
		DecimalFormat df = new DecimalFormat(pattern);
		// HALF_UP rounds halves away from zero, so "2.005" with two decimals becomes "2.01", where
		// the default HALF_EVEN would give "2.00".
		df.setRoundingMode(RoundingMode.HALF_UP);
		// Parsing into BigDecimal keeps the decimal digits exact before rounding; a null argument
		// throws NullPointerException and non-numeric text throws NumberFormatException.
		return df.format(new BigDecimal(number.trim()));
	}

	/**
	 * yyyy-MM-dd 对应的星期，无法解析时为空字符串
	 */
	public static String getWeekDay(String date) {
		try {
			Calendar calendar = Calendar.getInstance();
			// SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year
			// instead of failing; text after the date is ignored.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
			return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * ListView全部展开时的高度
	 */
	public static int getTotalHeightofListView(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int totalHeight = 0;
		// Measuring at most the list's current width lets rows wrap as they would on screen;
		// before the first layout that width is 0.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		// Dividers sit only between rows, so n rows add n-1 divider heights: three rows of 40 px
		// with a 1 px divider give 122.
		return totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
	}
}
