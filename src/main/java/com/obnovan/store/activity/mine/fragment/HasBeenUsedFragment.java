/*
 * Lists the user's coupons returned by getUserCouponList for status "3". Loads come from
 * onCreateView, every onResume, the retry button and a pull-down, and they share one requestData
 * path. A non-empty response is kept in coupono and passed through updateData, which rebuilds the
 * adapter and sends usable, used and expired counts to a CouponActivity host. The host becomes
 * couponsNumberCallback in onAttach. Empty, failed and null responses only switch panels and end
 * the pull indicator, so earlier rows and counts remain.
 */
package com.obnovan.store.activity.mine.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.activity.mine.CouponActivity;
import com.obnovan.store.adapter.CouponAdapter;
import com.obnovan.store.base.BaseFragment;
import com.obnovan.store.listener.CouponsNumberCallback;
import com.obnovan.store.model.object.Coupon;
import com.obnovan.store.model.object.UserInfo;
import com.obnovan.store.model.request.CouponRequestParameterObject;
import com.obnovan.store.model.response.CouponResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 优惠券--（已使用）
 * 
 */
public class HasBeenUsedFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.coupon_list)
	PullToRefreshListView coupon_list;

	@ViewInject(R.id.nodata)
	LinearLayout nodata;
	@ViewInject(R.id.nonetwork)
	LinearLayout nonetwork;

	@ViewInject(R.id.btnRefresh)
	Button btnRefresh;

	@ViewInject(R.id.nodatatext)
	TextView nodatatext;
	private CouponAdapter couponAdapter;
	/**
	 * Owned by this fragment and passed to each CouponAdapter that updateData creates. It is only
	 * cleared when a non-empty response arrives.
	 */
	private List<Coupon> list = new ArrayList<Coupon>();
	/** 优惠券列表缓存名 */
	private static String CACHE_NAME_HasBeenUsed = "COUPON_HasBeenUsed";
	/** 用户信息 */
	private UserInfo userInfo;
	private CouponResponse coupono;
	/** 设置数量接口 */
	public CouponsNumberCallback couponsNumberCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon_tab, null);
		ViewUtils.inject(this, view);

		coupon_list.setOnRefreshListener(this);
		// This first request is followed by another from onResume when the fragment becomes
		// visible.
		requestData(1);

		nodatatext.setText("暂无已使用优惠");

		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData(1);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each resume so the coupons and counts follow changes made elsewhere, at the
		// cost of a progress dialog each time.
		requestData(1);
	}

	// 请求后台数据
	private void requestData(int dialogTag) {

		// Status "3" is the only parameter set; dialogTag decides only whether a progress dialog
		// is shown.
		CouponRequestParameterObject couponRequestParameterObject = new CouponRequestParameterObject(getActivity());
		couponRequestParameterObject.setStatus("3");
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(getActivity());
		jsonRequest.setMethod("getUserCouponList");
		jsonRequest.setRequestObject(couponRequestParameterObject);
		jsonRequest.setResponseClass(CouponResponse.class);
		if (dialogTag == 1) {
			jsonRequest.setShowProgressDialog();
		}
		jsonRequest.setOnJsonListener(new OnJsonListener() {

			@Override
			public void onJsonSuccessed(Object object) {
				coupono = (CouponResponse) object;
				// Zero coupons leave list, adapter and host counts untouched and just show the
				// no-data panel; otherwise updateData replaces them.
				if (coupono.data.result.coupons.size() == 0) {
					coupon_list.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					nonetwork.setVisibility(View.GONE);

				} else {
					coupon_list.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
					nonetwork.setVisibility(View.GONE);
					updateData();
					
				}
				// After any success the pull indicator closes 500 ms later on the main looper; the
				// failure and empty paths below do the same.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						coupon_list.onRefreshComplete();
					}
				}, 500L);
			}

			@Override
			public void onJsonFailure(int tag) {

				// Only tag 1 hides the list behind the no-network panel; other tags leave the
				// screen unchanged apart from ending the refresh.
				if (tag == 1) {
					coupon_list.setVisibility(View.GONE);
					nonetwork.setVisibility(View.VISIBLE);
				}
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						coupon_list.onRefreshComplete();
					}
				}, 500L);
			}

			@Override
			public void resultnull(String msg, String code) {

				// An empty result hides both the list and the no-network panel, and it does not
				// call updateData, so the host counts stay as they were.
				coupon_list.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				nonetwork.setVisibility(View.GONE);

				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						coupon_list.onRefreshComplete();
					}
				}, 500L);
			}
		});
		jsonRequest.load();
	}

	private void updateData() {
		// Clear then addAll replaces the previous coupons. For example, 4 old and 2 new coupons
		// leave 2.
		list.clear();
		list.addAll(coupono.data.result.coupons);
		if (list.size() != 0) {
			// Creating and setting a fresh adapter each time lets setStatus take the status from
			// the latest response.
			couponAdapter = new CouponAdapter(getActivity(), list);
			couponAdapter.setStatus(coupono.data.result.status);
			coupon_list.setAdapter(couponAdapter);
			couponAdapter.notifyDataSetChanged();
		}
		// Counts come from the response fields usableNum, usedNum and expireNum, so the host can
		// update all three at once. This is skipped when no CouponActivity host was attached.
		if (couponsNumberCallback != null) {
			couponsNumberCallback.SetNumbet(coupono.data.result.usableNum, coupono.data.result.usedNum, coupono.data.result.expireNum);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Only a CouponActivity host is cast to the counts callback; for any other host
		// couponsNumberCallback stays null.
		if (activity instanceof CouponActivity)
			couponsNumberCallback = (CouponsNumberCallback) activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Tag 0 keeps the progress dialog away during a pull-down; the pull indicator shows
		// progress instead.
		requestData(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
