/*
 * Lists the user's coupons fetched from getUserCouponList with status "4". The list reloads on
 * creation, on every resume, from the retry button and on pull-down. Each success stores the
 * response in coupono; a non-empty coupon list then goes through updateData. updateData refills
 * list, installs a fresh CouponAdapter carrying the response's status, and passes usable, used and
 * expired counts to the host through couponsNumberCallback. That callback is set only when
 * onAttach sees a CouponActivity host. Every response path ends the pull indicator after 500 ms.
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
 * 优惠券--（已过期）
 * 
 */
public class ExpiredFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.coupon_list)
	PullToRefreshListView coupon_list;
	@ViewInject(R.id.nodata)
	LinearLayout nodata;
	@ViewInject(R.id.nonetwork)
	LinearLayout nonetwork;

	@ViewInject(R.id.btnRefresh)
	Button btnRefresh;
	private CouponAdapter couponAdapter;
	/**
	 * Refilled by updateData and passed to each new CouponAdapter. An empty response does not
	 * clear it; the list view is hidden instead.
	 */
	private List<Coupon> list = new ArrayList<Coupon>();
	/** 用户信息 */
	private UserInfo userInfo;
	/** 优惠券列表缓存名 */
	private static String CACHE_NAME_Expired = "COUPON_Expired";
	private CouponResponse coupono;
	@ViewInject(R.id.nodatatext)
	TextView nodatatext;

	/** 设置数量接口 */
	public CouponsNumberCallback couponsNumberCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon_tab, null);
		ViewUtils.inject(this, view);

		coupon_list.setOnRefreshListener(this);
		nodatatext.setText("暂无已过期优惠");

		requestData(1);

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
		// onResume follows onCreateView, so the first display sends this request as well as the
		// one from onCreateView. Each later return to the fragment reloads with a dialog.
		requestData(1);
	}

	// 请求后台数据
	private void requestData(int dialogTag) {

		CouponRequestParameterObject couponRequestParameterObject = new CouponRequestParameterObject(getActivity());
		// The status "4" is the only request field set here; it selects which coupons the server
		// returns.
		couponRequestParameterObject.setStatus("4");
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
				// An empty result skips updateData, so the adapter, list and host counts keep
				// their previous values behind the no-data panel.
				if (coupono.data.result.coupons.size() == 0) {
					coupon_list.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					nonetwork.setVisibility(View.GONE);
				}else{
					coupon_list.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
					nonetwork.setVisibility(View.GONE);
					updateData();
				}
				
				// The same 500 ms main-looper delay runs on the success, failure and empty paths,
				// so the pull indicator always stays up briefly after a reply.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						coupon_list.onRefreshComplete();
					}
				}, 500L);
			}

			@Override
			public void onJsonFailure(int tag) {

				// Only tag 1 shows the no-network panel. Other failure tags leave the panels and
				// list unchanged.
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

				// An empty result is shown like a success with zero coupons, and the host counts
				// are not updated.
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
		// Clearing before addAll replaces rather than appends. Callers reach this only with a
		// non-empty coupon list, so the size check below passes on every call made here.
		list.clear();
		list.addAll(coupono.data.result.coupons);
		if (list.size() != 0) {
			// A new adapter is set on each load, so setStatus always carries the latest response's
			// status instead of the first one.
			couponAdapter = new CouponAdapter(getActivity(), list);
			couponAdapter.setStatus(coupono.data.result.status);
			coupon_list.setAdapter(couponAdapter);
			couponAdapter.notifyDataSetChanged();
		}
		// The host receives the three counts from the response, not the size of this list. It is
		// skipped when onAttach found no CouponActivity host.
		if (couponsNumberCallback != null) {
			couponsNumberCallback.SetNumbet(coupono.data.result.usableNum, coupono.data.result.usedNum, coupono.data.result.expireNum);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Only a CouponActivity host is taken as the counts callback; with any other host the
		// field stays null.
		if (activity instanceof CouponActivity)
			couponsNumberCallback = (CouponsNumberCallback) activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down reloads with tag 0, so no progress dialog appears over the pull indicator.
		requestData(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
