/*
 * Shows the user's shipping addresses with name, phone and building, and opens
 * AddShipAddressActivity to edit one when its edit icon is clicked. setUITag must be called before
 * the list is drawn. Tag 1 hides the selection mark and tag 2 shows it. Under tag 2 the mark is
 * checked for the address whose id matches the address saved in ObnoVanStoreApp, and addresses
 * outside the delivery area are greyed.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.activity.home.AddShipAddressActivity;
import com.obnovan.store.db.model.HomeSaveAddress;
import com.obnovan.store.model.ShippingAddressListDataResult;
import com.obnovan.store.util.StringUtils;

import java.util.List;

public class ShippingAddressListAdapter extends CommonAdapter<ShippingAddressListDataResult>{
	/**
	 * Stays 0 until setUITag is called, and then neither branch in getView runs, so the selection
	 * mark keeps its layout state.
	 */
	private int mUITag;

	public ShippingAddressListAdapter(Context context,
                                      List<ShippingAddressListDataResult> shipplist) {
		list = shipplist;
		this.context= context;
	}

	/**
	 * 设置界面标识：1 隐藏选择框，2 显示选择框
	 */
	public void setUITag(int number){
		this.mUITag = number;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_query_address_info, parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled through the ViewHolder in the view tag, so every view state is set
		// again here for the current address.
		final ShippingAddressListDataResult shippingAddress = list.get(position);
		if (mUITag == 1) {
			holder.cb_select.setVisibility(View.GONE);
		}else if (mUITag == 2) {
			HomeSaveAddress homeSaveAddress;
			// When no selected address is stored, the address saved while loading is used for the
			// comparison instead.
			if (ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect()==null||"".equals(ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect())) {
				homeSaveAddress = ObnoVanStoreApp.getInstance().getHomeSaveAddressLoading();
			}else {
				homeSaveAddress = ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect();
			}
			
			// Without a saved address id the mark keeps whatever background the recycled row had.
			if (homeSaveAddress != null && !StringUtils.isNull(homeSaveAddress.getAddressId())) {
				if (homeSaveAddress.getAddressId().equals(shippingAddress.addressId)) {
					holder.cb_select.setBackgroundResource(R.drawable.btn_check_on);
				}else {
					holder.cb_select.setBackgroundResource(R.drawable.btn_check_off);
				}
			}
			holder.cb_select.setVisibility(View.VISIBLE);
			// Text colours are reset to normal first so that a recycled greyed row does not stay
			// grey.
			holder.tv_people_name.setTextColor(Color.parseColor("#333333"));
			holder.tv_tell_phone.setTextColor(Color.parseColor("#333333"));
			//判断是否超出配送范围
			if (!shippingAddress.isDelivery.equals("0")) {
				// isDelivery "1" forces the mark off and greys the name and phone, even for the
				// address that matches the saved one.
				if(shippingAddress.isDelivery.equals("1")) {
					holder.cb_select.setBackgroundResource(R.drawable.btn_check_off);
					holder.cb_select.setClickable(true);
					holder.tv_people_name.setTextColor(Color.parseColor("#959595"));
					holder.tv_tell_phone.setTextColor(Color.parseColor("#959595"));

				}
			}

		}
		//判断是男士还是女士
		if (shippingAddress.sex.equals("0")) {
			// Only "0" and "1" set the name; any other sex value leaves the text the recycled row
			// already showed.
			holder.tv_people_name.setText(shippingAddress.userName+"(先生)");
		}
		else if (shippingAddress.sex.equals("1")) {
			holder.tv_people_name.setText(shippingAddress.userName+"(女士)");
		}
		holder.tv_tell_phone.setText(shippingAddress.mobile);
		//判断是否为默认地址
		if (shippingAddress.isDefault.equals("0")) {
			// Here isDefault "0" marks the default address and gets the prefix, while "1" shows
			// the building alone.
			holder.tv_address_info.setText("[默认]" + shippingAddress.building);

		}else if (shippingAddress.isDefault.equals("1")) {
			holder.tv_address_info.setText(shippingAddress.building);
		}

		
			// A new listener is attached on each bind so it captures this row's address and not
			// one from a recycled row.
			holder.modify_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							AddShipAddressActivity.class);
					// The mode is set before the activity starts, and the address goes along in
					// the "updata" extra.
					AddShipAddressActivity.setDeleteOrUpdate(7);
					intent.putExtra("updata", shippingAddress);
					context.startActivity(intent);

				}
			});
		

		return convertView;
	}

	/**
	 * Caches the five views of a row so recycled rows avoid repeated findViewById calls.
	 */
	private static class ViewHolder {
		private ImageView cb_select;
		private ImageView modify_address;
		private TextView tv_people_name;
		private TextView tv_tell_phone;
		private TextView tv_address_info;
		public ViewHolder(final View view) {
			cb_select = (ImageView) view.findViewById(R.id.cb_select);
			modify_address = (ImageView) view.findViewById(R.id.modify_address);
			tv_people_name  = (TextView) view.findViewById(R.id.tv_people_name);
			tv_tell_phone = (TextView) view.findViewById(R.id.tv_tell_phone);
			tv_address_info = (TextView) view.findViewById(R.id.tv_address_info);
		}
	}
}
