/*
 * Shows the user's coupons on three ViewPager pages (unused, used, expired) under three tappable
 * tab labels, and lets the user redeem a code through a dialog. onCreate injects the views, reads
 * pushTag, builds the tabs and the pager, and then records the screen size that later sizes the
 * redeem dialog. Tab styling is kept in step from both sides: tapping a tab restyles the labels
 * and moves the pager, and swiping fires onPageSelected, which applies the same styling. Counts
 * arrive through SetNumbet and are written into the tab labels. The dialog's confirmation comes
 * back through comfirm, which sends a couponExchange request.
 */
package com.obnovan.store.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.mine.fragment.ExpiredFragment;
import com.obnovan.store.activity.mine.fragment.HasBeenUsedFragment;
import com.obnovan.store.activity.mine.fragment.UnusedFragment;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.listener.CouponsNumberCallback;
import com.obnovan.store.listener.RedeemedCouponDialog;
import com.obnovan.store.model.CancelanOrderO;
import com.obnovan.store.model.request.PromoCodeForObject;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.DialogRedeemedCoupon;
import com.obnovan.store.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity implements View.OnClickListener,CouponsNumberCallback,RedeemedCouponDialog{
	
	/**
	 * Filled by ViewUtils.inject in onCreate; these stay null until that call has run.
	 */
	@ViewInject(R.id.btn_back)
	ImageView btn_back;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.btn_right)
	TextView btn_right;
	
	/**
	 * List order fixes the page index: 0 unused, 1 used, 2 expired, matching the indices given to
	 * the tab click listeners.
	 */
	private List<Fragment> fragments;
	private ViewPager viewPager;
	private ImageView imageView;
	private TextView tabUnused;
	private TextView tabUsed;
	private TextView tabExpired;
	private int offset = 0;
	private int currIndex = 0;
	private int bmpW;
	private final static int pageSize = 3;
	/**
	 * Both stay 0 until getDisplay_2 runs at the end of onCreate; they are handed to the redeem
	 * dialog builder.
	 */
	private int heightPixels=0;
	private int widthPixels=0;
	/**
	 * Read from the intent extra with default 0; when it is 666, leaving this screen reopens
	 * MainActivity with argument 2 before finishing.
	 */
	private int pushTag=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		// Must run before initView, which calls methods on the injected views.
		ViewUtils.inject(this);
		pushTag=getIntent().getIntExtra("pushTag", 0);
		initView();
		// Runs after initView; the metrics are only read when the redeem dialog is opened by a
		// later click.
		getDisplay_2();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		
	}

	private void initView() {
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("兑换");
		btn_right.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_title.setText("优惠券");
		InitTextView();// 初始化text图标定义选项卡标题栏
		InitViewPager();// 初始化viewpager
		
	}
	private void getDisplay_2(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (pushTag==666) {
			MainActivity.startMainActivity(CouponActivity.this, 2);
			finish();
		} else {
			finish();
		}
	
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			// Same leave path as onBackPressed: pushTag 666 routes through
			// MainActivity.startMainActivity with 2, any other value just finishes.
			if (pushTag==666) {
				MainActivity.startMainActivity(CouponActivity.this, 2);
				finish();
			} else {
				finish();
			}
		
			break;
		case R.id.btn_right:
			// Passing this activity as the RedeemedCouponDialog is what routes the dialog's
			// confirmation back into comfirm.
			showRedeemedDialog(CouponActivity.this);
			break;
		default:
			break;
		}
	}
	/**
	 * A new dialog is built on every call, sized with the stored screen metrics and not closed by
	 * touches outside it; it is shown first and the input method is opened after.
	 */
	private void showRedeemedDialog(RedeemedCouponDialog submitListener) {
		DialogRedeemedCoupon dialog = null;
		
			if (dialog == null) {
				DialogRedeemedCoupon.Builder builder = new DialogRedeemedCoupon.Builder(CouponActivity.this);
				builder.setRedeemedCouponDialog(submitListener);
                builder.setHeightPixels(heightPixels);
                builder.setWidthPixels(widthPixels);
				dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
			}

		dialog.show();
		dialog.showInputMethod();
	}
	
	/**
	 * 初始化viewpager
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		fragments = new ArrayList<Fragment>();
		fragments.add(new UnusedFragment());
		fragments.add(new HasBeenUsedFragment());
		fragments.add(new ExpiredFragment());
		viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(),
				fragments));
		// The page-change listener is attached on the next line, so this initial selection does
		// not run the tab restyling.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * 初始化text图标定义选项卡标题栏
	 */
	private void InitTextView() {
		tabUnused = (TextView) findViewById(R.id.tab_1);
		tabUsed = (TextView) findViewById(R.id.tab_2);
		tabExpired = (TextView) findViewById(R.id.tab_3);
		// The index passed to each listener must equal that tab's fragment position in
		// InitViewPager.
		tabUnused.setOnClickListener(new MyOnClickListener(0));
		tabUsed.setOnClickListener(new MyOnClickListener(1));
		tabExpired.setOnClickListener(new MyOnClickListener(2));
	}
	/**
	 * Serves the fragments straight from the list it is given; a null list gives a count of 0 and
	 * an empty list makes getItem return null.
	 */
	class myPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragmentList;;

		public myPagerAdapter(FragmentManager fm,
                              List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return (fragmentList == null || fragmentList.size() == 0) ? null
					: fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}


		@Override
		public CharSequence getPageTitle(int position) {
			// No titles are supplied; the tabs are the separate TextViews set up in InitTextView.
			return null;
		}


	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		int one = offset * 2 + bmpW;
		int two = one * 2;

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * arg0 is the newly selected page; the selected tab gets "#ffffff" text and its plain
		 * drawable (tab_l, tab_c or tab_r), the other two get "#fe8d18" and the _noper drawables.
		 * Any index other than 0, 1 or 2 changes nothing.
		 */
		public void onPageSelected(int arg0) {
			
			if (arg0 == 0) {
				tabUnused.setTextColor(Color.parseColor("#ffffff"));
				tabUnused.setBackgroundResource(R.drawable.tab_l);
				tabUsed.setTextColor(Color.parseColor("#fe8d18"));
				tabUsed.setBackgroundResource(R.drawable.tab_c_noper);
				tabExpired.setTextColor(Color.parseColor("#fe8d18"));
				tabExpired.setBackgroundResource(R.drawable.tab_r_noper);
			} else if (arg0 == 1) {
				tabUnused.setTextColor(Color.parseColor("#fe8d18"));
				tabUnused.setBackgroundResource(R.drawable.tab_l_noper);
				tabUsed.setTextColor(Color.parseColor("#ffffff"));
				tabUsed.setBackgroundResource(R.drawable.tab_c);
				tabExpired.setTextColor(Color.parseColor("#fe8d18"));
				tabExpired.setBackgroundResource(R.drawable.tab_r_noper);
			}
			else if (arg0 == 2) {
				tabUnused.setTextColor(Color.parseColor("#fe8d18"));
				tabUnused.setBackgroundResource(R.drawable.tab_l_noper);
				tabUsed.setTextColor(Color.parseColor("#fe8d18"));
				tabUsed.setBackgroundResource(R.drawable.tab_c_noper);
				tabExpired.setTextColor(Color.parseColor("#ffffff"));
				tabExpired.setBackgroundResource(R.drawable.tab_r);
			}
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		/**
		 * Applies the same styling as onPageSelected, then moves the pager.
		 */
		public void onClick(View v) {
			switch (index) {
			case 0:
				tabUnused.setTextColor(Color.parseColor("#ffffff"));
				tabUnused.setBackgroundResource(R.drawable.tab_l);
				tabUsed.setTextColor(Color.parseColor("#fe8d18"));
				tabUsed.setBackgroundResource(R.drawable.tab_c_noper);
				tabExpired.setTextColor(Color.parseColor("#fe8d18"));
				tabExpired.setBackgroundResource(R.drawable.tab_r_noper);
				break;
			case 1:
				tabUnused.setTextColor(Color.parseColor("#fe8d18"));
				tabUnused.setBackgroundResource(R.drawable.tab_l_noper);
				tabUsed.setTextColor(Color.parseColor("#ffffff"));
				tabUsed.setBackgroundResource(R.drawable.tab_c);
				tabExpired.setTextColor(Color.parseColor("#fe8d18"));
				tabExpired.setBackgroundResource(R.drawable.tab_r_noper);
				break;
			case 2:
				tabUnused.setTextColor(Color.parseColor("#fe8d18"));
				tabUnused.setBackgroundResource(R.drawable.tab_l_noper);
				tabUsed.setTextColor(Color.parseColor("#fe8d18"));
				tabUsed.setBackgroundResource(R.drawable.tab_c_noper);
				tabExpired.setTextColor(Color.parseColor("#ffffff"));
				tabExpired.setBackgroundResource(R.drawable.tab_r);
				break;
			}
			// ViewPager only fires onPageSelected when the item changes, so tapping tab 2 while
			// page 0 is shown restyles here, moves to page 2, and onPageSelected(2) applies the
			// same styling again; tapping the tab already shown only restyles here.
			viewPager.setCurrentItem(index);
		}
	};

	@Override
	public void SetNumbet(int usableNum, int usedNum, int expireNum) {
		tabUnused.setText("未使用" + "(" + usableNum + ")");
		tabUsed.setText("已使用" + "(" + usedNum + ")");
		tabExpired.setText("已过期" + "(" + expireNum + ")");
	}
	@Override
	public void comfirm(String couponCode) {
		loadingData(couponCode);
	}
	/**
	 * Sends the code as a couponExchange request with a progress dialog, parsing the reply as
	 * CancelanOrderO; only the resultnull callback shows anything to the user, a toast with the
	 * server's message.
	 */
	private void loadingData(String couponCode) {
		PromoCodeForObject promoCodeForObject = new PromoCodeForObject(this);
		promoCodeForObject.setCouponCode(couponCode);
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("couponExchange");
		jsonRequest.setRequestObject(promoCodeForObject);
		jsonRequest.setResponseClass(CancelanOrderO.class);
		jsonRequest.setShowProgressDialog();
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void onJsonSuccessed(Object object) {

			}
			@Override
			public void onJsonFailure(int tag) {

			}

			@Override
			public void resultnull(String msg, String code) {
				ToastUtil.showTextToast(mContext, msg);
			}
		});
		jsonRequest.load();

	}
}
