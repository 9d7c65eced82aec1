/*
 * Gives list adapters count, item lookup and ids based on a list field that each subclass assigns
 * in its constructor. A subclass that leaves list null fails on getCount.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类在构造方法中直接给 context、list 赋值，只需实现 getView。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when rows are inserted or removed before it.
		return position;
	}
}
