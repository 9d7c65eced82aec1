/*
 * Launch entry whose only work on creation is opening SplashActivity through the base class's
 * class-based start helper.
 */
package com.obnovan.store.activity;

import android.os.Bundle;

import com.obnovan.store.base.BaseActivity;

import org.androidannotations.annotations.EActivity;

/**
 * 启动入口，跳转到闪屏页
 */
@EActivity
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show();
	}
	void show(){

		startActivity(SplashActivity.class);
	}
}
