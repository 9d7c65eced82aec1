/*
 * Shows one page of the account's outlay trades in a pull-to-refresh list and opens a trade's
 * details when a row is tapped. onCreateView binds the adapter to the shared mlist, starts the
 * first load with a progress dialog and then wires the listeners. Later loads come from pull-down,
 * without a dialog, or from the retry button, with one. Each response chooses which of the list,
 * no-data and no-network views is visible, refills mlist in place and notifies the adapter. Every
 * callback ends by closing the refresh indicator half a second later.
 */
package com.obnovan.store.activity.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.activity.mine.DealDetailsActivity;
import com.obnovan.store.adapter.DealAdapter;
import com.obnovan.store.base.BaseFragment;
import com.obnovan.store.model.QueryTransactionDataResultTrades;
import com.obnovan.store.model.QueryTransactionO;
import com.obnovan.store.model.request.QueryTransactionObject;
import com.obnovan.store.model.request.QueryTransactionpage;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item-click and two-way refresh listener, but only the pull-down direction starts
 * a load.
 */
public class OutlayTransactionFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.deal_list)
	PullToRefreshListView deal_list;

	/**
	 * This is the same instance dealAdapter was built with, so it is cleared and refilled rather
	 * than replaced; assigning a new list would leave the adapter showing the old one.
	 */
	private List<QueryTransactionDataResultTrades> mlist = new ArrayList<QueryTransactionDataResultTrades>();
	private DealAdapter dealAdapter;
	/**
	 * Sent as the page size. PAGE is never changed here, so every request asks for page 1 with 20
	 * trades, and the list never holds more than one page.
	 */
	private int PAGE_NUM=20;
	private int PAGE=1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_transaction_tab, null);
		ViewUtils.inject(this, view);
		// The adapter must exist before the first load, because the success callback notifies it.
		dealAdapter = new DealAdapter(mContext, mlist);
		deal_list.setAdapter(dealAdapter);
		// Tag 1 shows the progress dialog for the initial load.
		loadingdealData(1);
		initView();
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

	private void initView() {
		nodatatext.setText("暂无交易记录");
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingdealData(1);
			}
		});
		deal_list.setOnRefreshListener(this);
		deal_list.setOnItemClickListener(this);
	}

	/**
	 * 加载交易列表，type "2":查询支出
	 */
	private void loadingdealData(final int dialogTag) {
		QueryTransactionObject queryTransactionObject = new QueryTransactionObject(
				getActivity());
		queryTransactionObject.setType("2");
		QueryTransactionpage queryTransactionpage = new QueryTransactionpage(
				getActivity());
		queryTransactionpage.setPageNo(PAGE);
		queryTransactionpage.setSize(PAGE_NUM);
		queryTransactionObject.setPage(queryTransactionpage);
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this.getActivity());
		jsonRequest.setMethod("qryAccountTradeList");
		jsonRequest.setRequestObject(queryTransactionObject);
		jsonRequest.setResponseClass(QueryTransactionO.class);
		// The retry button and the first load pass 1 and get the dialog; pull-down passes 0 and
		// relies on the list's own refresh indicator.
		if (dialogTag == 1) {
			jsonRequest.setShowProgressDialog();
		}
		jsonRequest.setOnJsonListener(new OnJsonListener() {

			@Override
			public void onJsonSuccessed(Object obj) {
				QueryTransactionO queryTransactionO = (QueryTransactionO) obj;
				// Here the code is compared as a string. Any code other than "0" leaves the panels
				// and the list as they were, and only the refresh is closed.
				if (queryTransactionO.data.code.equals("0")) {
					// An empty page switches to the no-data panel, but mlist is still cleared
					// below, so rows from an earlier load don't stay behind the hidden list.
					if(queryTransactionO.data.result.trades.size()==0)
					{
						deal_list.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
						nonetwork.setVisibility(View.GONE);
					}
					else
					{
						deal_list.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.GONE);
						nonetwork.setVisibility(View.GONE);
					}
					mlist.clear();
					mlist.addAll(queryTransactionO.data.result.trades);
					dealAdapter.notifyDataSetChanged();
				}
				closeRefresh();
			}

			@Override
			public void onJsonFailure(int type) {
				// Only failure type 1 switches to the no-network panel. Other types keep whatever
				// is on screen.
				if (type == 1) {
					deal_list.setVisibility(View.GONE);
					nonetwork.setVisibility(View.VISIBLE);
				}
				closeRefresh();
			}

			@Override
			public void resultnull(String message, String returnCode) {
				// Any returnCode is treated as "nothing to show".
				deal_list.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				nonetwork.setVisibility(View.GONE);
				closeRefresh();
				
			}
		});
		jsonRequest.load();
	}

	private void closeRefresh() {
		// The 500 ms delay on the main looper lets the pull animation settle before
		// onRefreshComplete. It is posted after every outcome, including first loads where no pull
		// is in progress.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				deal_list.onRefreshComplete();
			}
		}, 500);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloads the same page 1 without a progress dialog.
		loadingdealData(0);
	}

	/**
	 * Pull-up does nothing, so no further pages are ever fetched.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: the first trade row arrives as position 1 and opens mlist.get(0).
		Intent intent = new Intent(mContext, DealDetailsActivity.class);
		// the list's header takes position 0
		intent.putExtra("businessNo", mlist.get(position-1).businessNo);
		startActivity(intent);
	}
}
