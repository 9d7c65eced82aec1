/*
 * Shows recharge activities as rows with a check mark and a description, and tracks which row is
 * picked. setSelectItem records the choice in a SparseBooleanArray, and getView draws the check on
 * or off from it.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.model.response.BalanceResponse;

import java.util.List;

public class BalanceAdapter extends CommonAdapter<BalanceResponse.RechargeActivity> {
	/**
	 * Index last passed to setSelectItem, or -1 before any selection.
	 */
	int lastPosition = -1;
	boolean isSingle = true;
	boolean tag=true;
	SparseBooleanArray selected;
	private int mNumber;
	public BalanceAdapter(Context context, List<BalanceResponse.RechargeActivity> activities){
		list=activities;
		this.context = context;
		selected=new SparseBooleanArray();
	}

	public void setUITag(int number) {
		this.mNumber = number;
	}

	/**
	 * Clears the previous index before marking the new one, so at most one entry is true; e.g.
	 * selecting 2 then 5 leaves only 5 set. Rows change only when getView runs again.
	 */
	public void setSelectItem(int selected) {
		isSingle = lastPosition != -1;
		if (isSingle)
			this.selected.put(lastPosition, false);
		this.selected.put(selected, true);
		lastPosition = selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_top_up_activities, parent,false);
			viewHoder = new ViewHolder(convertView);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}
		  final BalanceResponse.RechargeActivity balanceDataResultRechargeActivitys=list.get(position);
		//判断是否选中
		if (selected.get(position)) {
			 viewHoder.manner.setBackgroundResource(R.drawable.btn_check_on);
		}else {
			 viewHoder.manner.setBackgroundResource(R.drawable.btn_check_off);
		}
		viewHoder.manner_tv.setText(balanceDataResultRechargeActivitys.description);
		return convertView;
	}
	private static class ViewHolder{
		ImageView manner;
		TextView manner_tv;
		public ViewHolder(View view){
			manner=(ImageView) view.findViewById(R.id.manner);
			manner_tv=(TextView) view.findViewById(R.id.manner_tv);
		
		}
	}
}
