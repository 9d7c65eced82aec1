/*
 * Shows the details of one account transaction, identified by the businessNo intent extra and
 * fetched with a qryAccountTradeDetail request. The first load shows a progress dialog; pulling
 * down reloads the same record without one. On a reply with code "0", the business-type and
 * pay-type codes are mapped to display labels, createDate is turned from a millisecond string into
 * a date, and the text views are filled. Every callback ends in closeRefresh, so the pull
 * indicator is reset whatever the outcome.
 */
package com.obnovan.store.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.model.DetailsofrelatedO;
import com.obnovan.store.model.request.DetailsofrelatedObject;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.StringUtils;
import com.obnovan.store.view.common.TitleBar;

public class DealDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>{
	@ViewInject(R.id.deal_sc)
	PullToRefreshScrollView deal_sc;
	@ViewInject(R.id.titleBar)
	TitleBar titleBar;
	@ViewInject(R.id.serialdata)
	TextView serialdata;
	@ViewInject(R.id.deal_type)
	TextView deal_type;
	@ViewInject(R.id.income)
	TextView income;
	@ViewInject(R.id.pay_type_tv)
	TextView pay_type_tv;
	@ViewInject(R.id.date)
	TextView date;
	@ViewInject(R.id.balena)
	TextView balena;
	/**
	 * Read once in onCreate and sent unchanged with every request, including refreshes.
	 */
	private String businessNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_details);
		ViewUtils.inject(this);
		businessNo=getIntent().getStringExtra("businessNo");
		initView();
		// 1 shows the progress dialog; the pull-down refresh passes 0.
		loadingDealDetail(1);
		
	}
	private void loadingDealDetail(int dialogTag) {
		DetailsofrelatedObject detailsofrelatedObject = new DetailsofrelatedObject(this);
		detailsofrelatedObject.setBusinessNo(businessNo);
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("qryAccountTradeDetail");
		jsonRequest.setRequestObject(detailsofrelatedObject);
		jsonRequest.setResponseClass(DetailsofrelatedO.class);
		if (dialogTag == 1) {
			jsonRequest.setShowProgressDialog();
		}
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void onJsonSuccessed(Object object) {
				DetailsofrelatedO detailsofrelatedO = (DetailsofrelatedO) object;
				// Only code "0" updates the views; any other code leaves the previous values on
				// screen.
				if (detailsofrelatedO.data.code.equals("0")) {
					serialdata.setText(detailsofrelatedO.data.result.businessNo);
					// A code outside the handled set, such as "3" or "5", leaves deal_type with
					// whatever text it already had.
					if (detailsofrelatedO.data.result.businessType.equals("0")) {
						deal_type.setText("充值");
					} else if (detailsofrelatedO.data.result.businessType.equals("1")) {
						deal_type.setText("充值赠送");
					} else if (detailsofrelatedO.data.result.businessType.equals("2")) {
						deal_type.setText("退款");
					} else if (detailsofrelatedO.data.result.businessType.equals("4")) {
						deal_type.setText("消费");
					} else if (detailsofrelatedO.data.result.businessType.equals("6")) {
						deal_type.setText("分享赠送");
					}
					income.setText(detailsofrelatedO.data.result.amount);
					// Unmatched payType codes likewise leave pay_type_tv unchanged.
					if (detailsofrelatedO.data.result.payType.equals("YE")) {
						pay_type_tv.setText("余额支付");
					} else if (detailsofrelatedO.data.result.payType.equals("ZFB")) {
						pay_type_tv.setText("支付宝支付");
					} else if (detailsofrelatedO.data.result.payType.equals("WX")) {
						pay_type_tv.setText("微信支付");
					} else if (detailsofrelatedO.data.result.payType.equals("RG")) {
						pay_type_tv.setText("充值赠送余额");
					} else if (detailsofrelatedO.data.result.payType.equals("RS")) {
						pay_type_tv.setText("分享赠送余额");
					} else if (detailsofrelatedO.data.result.payType.equals("RF")) {
						pay_type_tv.setText("退款至余额");
					}
					// Long.valueOf is applied to a non-empty createDate, so a non-numeric value
					// throws NumberFormatException here.
					if (detailsofrelatedO.data.result.createDate!=null&&!detailsofrelatedO.data.result.createDate.equals("")) {
						date.setText(StringUtils.LongtoDate(Long.valueOf(detailsofrelatedO.data.result.createDate)));
					}
				
					balena.setText(detailsofrelatedO.data.result.balanceAccount);
				}
				// Runs whether or not the code was "0".
				closeRefresh();
			}
			
			@Override
			public void onJsonFailure(int tag) {
				closeRefresh();
			}
			
			@Override
			public void resultnull(String msg, String code) {
				closeRefresh();
			}
		});
		jsonRequest.load();
	}
	/**
	 * 关闭下拉刷新
	 */
	private void closeRefresh() {
		// Posting to the main looper keeps onRefreshComplete on the UI thread, whichever thread
		// the callback runs on; it runs 500 ms after the response.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				deal_sc.onRefreshComplete();
			}
		}, 500);
	}

	private void initView() {
		// This activity gets the pull events; only pull-down reloads.
		deal_sc.setOnRefreshListener(this);
		titleBar.setOnBackListener(new TitleBar.OnBackListener() {
			@Override
			public void onBack(TitleBar titleBar) {
				finish();
			}
		});
		titleBar.setTitleText("交易详情");
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		 loadingDealDetail(0);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}
	
}
