/*
 * Binds each string of the given list to one row of text.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnovan.store.R;

import java.util.List;

/**
 * 选择城市弹窗（CustomPopupView）的城市列表，每行一个城市名；点击由弹窗自己处理。
 */
public class SelectCityAdapter extends CommonAdapter<String> {

	public SelectCityAdapter(Context context, List<String> citys) {
		this.context = context;
		this.list = citys;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing convertView is inflated. The name text is set again on every call, so a
		// reused row never keeps the previous city.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_city, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_city_name)).setText(list.get(position));
		return convertView;
	}
}
