/*
 * Shows a screen titled 配送中订单 whose only behaviour is the back button, which finishes the
 * activity.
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
 * 配送中订单
 */
public class ConcentralizedDistributionActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_title)
	TextView tv_title;//标题
	@ViewInject(R.id.btn_back)
	ImageView btn_back;//返回
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_concentralized_distribution);
		// Injection fills the annotated fields, so it must come before initView uses them.
		ViewUtils.inject(this);
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_back.setOnClickListener(this);
		tv_title.setText("配送中订单");
	}
	@Override
	public void onClick(View v) {
		// The base class sees the click first; then btn_back closes the screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
