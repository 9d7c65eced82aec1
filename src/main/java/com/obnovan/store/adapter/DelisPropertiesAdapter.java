/*
 * Binds one property name and its value to each row of a list. Recycled rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.model.ProductDetailsDataResult;

import java.util.List;

/**
 * 商品详情页的商品参数列表：每行“参数名  参数值”（如 产地 海南）。
 */
public class DelisPropertiesAdapter extends CommonAdapter<ProductDetailsDataResult.DelisProperties> {


	public DelisPropertiesAdapter(Context context, List<ProductDetailsDataResult.DelisProperties> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated, and its two text views are found once and cached. A recycled row
		// takes the cached holder and skips the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_delis_properties, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_property_name);
			holder.value = (TextView) convertView.findViewById(R.id.tv_property_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The caller's list is read when each row is drawn, so changes to it appear after
		// notifyDataSetChanged.
		ProductDetailsDataResult.DelisProperties property = list.get(position);
		holder.name.setText(property.name);
		holder.value.setText(property.value);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView value;
	}
}
