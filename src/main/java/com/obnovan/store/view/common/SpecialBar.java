/*
 * A top bar with a search button and a location area. Search opens the search screen, and tapping
 * the location opens the ship address picker for a logged-in user or the login screen otherwise.
 * setLocationName sets the text shown in the location area.
 */
package com.obnovan.store.view.common;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.activity.home.SelectShipAddressActivity;
import com.obnovan.store.activity.search.SearchActivity;
import com.obnovan.store.base.BaseFrameLayout;
import com.obnovan.store.util.UserInfoUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_special_bar)
public class SpecialBar extends BaseFrameLayout {

	@ViewById
	TextView title_left_text;
	
	@ViewById(R.id.title_left_address)
	LinearLayout title_left_address;

	public SpecialBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Click(R.id.title_right_button)
	void search() {
		startActivity(SearchActivity.class);
	}
	
	@Click
	void viewLocation(){
		// Both branches pass integer tag extras that are read by the screen being started.
		if (UserInfoUtil.getInstance().checkLogin()) {
			Intent i = new Intent(getContext(), SelectShipAddressActivity.class);
			i.putExtra("viewtag", 2);
			i.putExtra("home_order", 6);
			getContext().startActivity(i);
		}else{
			Intent i = new Intent(getBaseActivity(),LoginActivity.class);
			i.putExtra("intentTag", 3);
			getBaseActivity().startActivity(i);
		}
	}
	
	public void setLocationName(String name){
		title_left_text.setText(name);
	}

}
