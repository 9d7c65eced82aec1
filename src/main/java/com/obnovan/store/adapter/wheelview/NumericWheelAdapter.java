/*
 * Builds each item on demand from minValue and the index instead of holding a list. Observers
 * registered through registerDataSetObserver are notified only by setLabel, the one mutator.
 * getItem and getEmptyItem reuse the passed view when it is a TextView, and otherwise build one
 * with fixed size, colour and padding.
 */
package com.obnovan.store.adapter.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮适配器：第 0 项是 minValue，依次到 maxValue（含）。
 * 每项文字按 format 格式化（如 "%02d"），后面接上 setLabel 设置的单位（如 "年"）。
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private Context context;
	private int minValue;
	private int maxValue;
	private String format;
	private String label = "";
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/** 每项文字后面的单位 */
	public void setLabel(String label) {
		this.label = label == null ? "" : label;
		for (DataSetObserver observer : observers) {
			observer.onChanged();
		}
	}

	@Override
	public int getItemsCount() {
		// The count includes both ends: minValue 1 and maxValue 12 give 12 - 1 + 1 = 12 items. If
		// minValue is greater than maxValue, the count is zero or less and every index returns
		// null.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
		int value = minValue + index;
		// With format "%02d", minValue 1 and index 4, the value is 5 and the text is "05" followed
		// by the label. Without a format the plain "5" is used.
		textView.setText((format != null ? String.format(format, value) : Integer.toString(value)) + label);
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
		textView.setText("");
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	private TextView createTextView() {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(0xFF333333);
		textView.setMaxLines(1);
		// Converts 8 dp to pixels with the screen density, for example 16 px at density 2.0.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(0, padding, 0, padding);
		return textView;
	}
}
