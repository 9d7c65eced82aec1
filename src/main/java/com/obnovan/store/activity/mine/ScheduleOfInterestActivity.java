/*
 * Displays a fixed income-and-expense details screen: it inflates its layout, injects the back
 * button and title with xUtils, sets the title and finishes on back.
 */
package com.obnovan.store.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.base.BaseActivity;

/**
 * 收支明细
 */
public class ScheduleOfInterestActivity extends BaseActivity
{
	@ViewInject(R.id.btn_back)
	ImageView btn_back;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_of_interest);
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView()
	{
		// The class declares no listener interface, so passing this depends on BaseActivity being
		// a View.OnClickListener, whose handler onClick below overrides.
		btn_back.setOnClickListener(this);
		tv_title.setText("收支明细");
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}
}
