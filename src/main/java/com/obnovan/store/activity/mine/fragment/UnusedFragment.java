/*
 * Lists the user's coupons requested with status "1" in a pull-to-refresh list, and reports
 * usable, used and expired counts to the hosting coupon screen. onAttach keeps the host as the
 * count callback when it is a CouponActivity. onCreateView wires retry and refresh, then loads
 * with a progress dialog, and onResume loads again with one. A successful response is stored in
 * coupono and toggles the list, no-data and no-network panels. updateData then copies its coupons
 * into list, rebuilds the adapter and pushes the counts. Every callback closes the refresh
 * indicator after 500 ms on the main looper.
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

public class UnusedFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Holds the last successful response. updateData reads coupons, status and counts from it, so
	 * it is assigned before updateData is called.
	 */
	CouponResponse coupono;
	/**
	 * Assigned only in onAttach, and only when the host is a CouponActivity. For other hosts it
	 * stays null and the counts are not reported.
	 */
	public CouponsNumberCallback couponsNumberCallback;
	@ViewInject(R.id.coupon_list)
	PullToRefreshListView coupon_list;
	private List<Coupon> list = new ArrayList<Coupon>();
	private CouponAdapter couponAdapter;
	private static String CACHE_NAME_Unused = "COUPON_Unused";
	private UserInfo userInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon_tab, null);
		ViewUtils.inject(this, view);
		coupon_list.setOnRefreshListener(this);
		nodatatext.setText("暂无未使用优惠券");
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestData(1);
			}
		});
		requestData(1);
		return view;
	}

	@ViewInject(R.id.nodatatext)
	TextView nodatatext;
	@ViewInject(R.id.nodata)
	LinearLayout nodata;
	@ViewInject(R.id.nonetwork)
	LinearLayout nonetwork;
	@ViewInject(R.id.btnRefresh)
	Button btnRefresh;

	private void requestData(final int dialogTag) {
		CouponRequestParameterObject couponRequestObject = new CouponRequestParameterObject(
				getActivity());
		// This fragment always sends status "1"; the server picks the coupons to return from that
		// value.
		couponRequestObject.setStatus("1");
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(getActivity());
		jsonRequest.setMethod("getUserCouponList");
		jsonRequest.setRequestObject(couponRequestObject);
		jsonRequest.setResponseClass(CouponResponse.class);
		if (dialogTag == 1) {
			jsonRequest.setShowProgressDialog();
		}
		jsonRequest.setOnJsonListener(new OnJsonListener() {

			@Override
			public void onJsonSuccessed(Object object) {
				coupono = (CouponResponse) object;
				// Unlike the trade list, the code here is an int. A non-zero code skips the panel
				// changes and the count report.
				if (coupono.data.code == 0) {
					// Empty results show the no-data view; either way updateData() reports the
					// counts.
					if (coupono.data.result.coupons.size() == 0) {
						coupon_list.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
						nonetwork.setVisibility(View.GONE);
						updateData();
					} else {
						coupon_list.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.GONE);
						nonetwork.setVisibility(View.GONE);
						updateData();
					}
				}
				// This is posted on every success path, including non-zero codes, so the pull
				// indicator never stays open.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						coupon_list.onRefreshComplete();
					}
				}, 500);
			}

			@Override
			public void onJsonFailure(int type) {
				// Only type 1 shows the no-network panel. Other failure types only end the
				// refresh.
				if (type == 1) {
					coupon_list.setVisibility(View.GONE);
					nonetwork.setVisibility(View.VISIBLE);
				}
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						coupon_list.onRefreshComplete();
					}
				}, 500);
			}

			@Override
			public void resultnull(String message, String returnCode) {
				// Only returnCode "0" switches to the no-data panel. Any other code leaves the
				// current panels visible.
				if (returnCode.equals("0")) {
					coupon_list.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					nonetwork.setVisibility(View.GONE);
				}
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						coupon_list.onRefreshComplete();
					}
				}, 500);
			}
		});
		jsonRequest.load();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads with a dialog on each resume, so returning from another screen refreshes the
		// coupons and the counts.
		requestData(1);
	}

	/**
	 * Copies the response's coupons into the list and, when there are any, builds a fresh adapter
	 * carrying the result status. With none, the list view is already hidden.
	 */
	private void updateData() {
		list.clear();
		list.addAll(coupono.data.result.coupons);
		if (list.size() != 0) {
			// A new adapter is attached on each non-empty result instead of notifying the old one,
			// so the status given to setStatus always matches this response.
			couponAdapter = new CouponAdapter(getActivity(), list);
			couponAdapter.setStatus(coupono.data.result.status);
			coupon_list.setAdapter(couponAdapter);
			couponAdapter.notifyDataSetChanged();
		}
		// Counts are reported even when the coupon list is empty.
		if (couponsNumberCallback != null) {
			couponsNumberCallback.SetNumbet(coupono.data.result.usableNum,
					coupono.data.result.usedNum, coupono.data.result.expireNum);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast needs CouponActivity to implement CouponsNumberCallback; otherwise it throws
		// ClassCastException.
		if (activity instanceof CouponActivity) {
			couponsNumberCallback = (CouponsNumberCallback) activity;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads without the progress dialog.
		requestData(0);
	}

	/**
	 * No paging: pull-up is ignored.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
