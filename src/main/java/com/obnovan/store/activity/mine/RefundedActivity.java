/*
 * Displays a fixed refunded-orders screen: it inflates its layout, injects the back button and
 * title with xUtils, sets the title text and finishes when back is clicked.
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
 * 已退款的
 */
public class RefundedActivity extends BaseActivity implements View.OnClickListener
{
	@ViewInject(R.id.btn_back)
	ImageView btn_back;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refunded);
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView()
	{
		btn_back.setOnClickListener(this);
		tv_title.setText("已退款订单");
	}
	
	@Override
	public void onClick(View v)
	{
		// BaseActivity's click handling runs first for every click; only the back button id is
		// then handled here.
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
