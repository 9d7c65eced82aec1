/*
 * Binds a list of PoiInfo results, one row per entry, and lets the caller swap in a whole new
 * result list.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.obnovan.store.R;

import java.util.List;

/**
 * 地图选点页面下方的周边地点列表：每行显示地点名称和详细地址。
 */
public class PlaceListAdapter extends CommonAdapter<PoiInfo> {


	public PlaceListAdapter(Context context, List<PoiInfo> list) {
		this.context = context;
		this.list = list;
	}

	/** 换成新的地点列表并刷新 */
	public void setNewList(List<PoiInfo> list) {
		// The new list replaces the old reference instead of being merged into it, and
		// notifyDataSetChanged makes the list view ask getView again for its visible rows.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list view offers no recycled one. A recycled row carries
		// its ViewHolder in its tag, so findViewById runs once per row view instead of on every
		// bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_place_list, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_place_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_place_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiInfo info = list.get(position);
		holder.name.setText(info.name);
		holder.address.setText(info.address);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView address;
	}
}
