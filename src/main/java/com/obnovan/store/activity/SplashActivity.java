/*
 * Shows the splash layout fading from 30% to full opacity over 2000 ms while location starts and
 * Umeng analytics is configured. When the fade ends, it opens MainActivity and finishes itself.
 */
package com.obnovan.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.obnovan.store.R;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.manager.LocationManager;
import com.obnovan.store.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {
	/**
	 * Fade duration, and so the time the splash stays on screen.
	 */
	private final int APP_DISPLAY_LENGTH = 2000;
	private View mView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(mContext, R.layout.activity_splash, null);
		setContentView(mView);

		LocationManager.getInstance().setBaseActivity(this);
		LocationManager.getInstance().startLocating();
		AlphaAnimation anim = new AlphaAnimation( 0.3F, 1F);
		anim.setDuration(APP_DISPLAY_LENGTH);
		mView.startAnimation(anim);

		// Attached right after startAnimation but before the first animated frame, so the end of
		// the fade is still reported here.
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				jumpActivity();
			}
		});
		
		MobclickAgent.setCatchUncaughtExceptions(true);
		MobclickAgent.setDebugMode(false);
//禁止默认的页面统计方式，这样将不会再自动统计Activity。
		MobclickAgent.openActivityDurationTrack(false);
		Log.i("111","序列号"+ Utils.getInstance().getSerialNumber());
		Log.i("111","设备id"+Utils.getInstance().getDeviceId());

	}
 
	private void jumpActivity() {
		Intent intent = new Intent();
		intent.setClass(mContext, MainActivity.class);
		startActivity(intent);
		// Finishing removes the splash, so going back from MainActivity does not return here.
		finish();
	}
	@Override
	protected void onResume() {
		// Page tracking is manual because automatic activity tracking is turned off above; it is
		// paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("闪屏页");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("闪屏页");
		super.onPause();
	}
}
