/*
 * Shows one page of account trades in a pull-to-refresh list and opens a detail screen for a
 * tapped trade. onCreateView injects the views, binds DealAdapter to mlist and starts
 * loadingdealData. That method's callbacks refill mlist, choose between the list, the no-data
 * panel and the no-network panel, and then end the pull indicator through closeRefresh. The first
 * load, the retry button and a pull-down all send the same request; only the first two pass 1 and
 * so show a progress dialog. onItemClick reads mlist, so it sees whatever the last successful load
 * left there.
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
 * 
 * 交易记录
 * 
 */
public class AllTransactionFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.deal_list)
	PullToRefreshListView deal_list;
	@ViewInject(R.id.nodata)
	LinearLayout nodata;
	@ViewInject(R.id.nonetwork)
	LinearLayout nonetwork;

	@ViewInject(R.id.btnRefresh)
	Button btnRefresh;

	@ViewInject(R.id.nodatatext)
	TextView nodatatext;
	/**
	 * Sent as the request's page size; PAGE is never changed in this class, so every load asks for
	 * page 1 with at most 20 trades.
	 */
	private int PAGE_NUM = 20;
	private int PAGE = 1;
	private DealAdapter dealAdapter;
	/**
	 * This is the instance handed to DealAdapter. Loads clear and refill it in place and then call
	 * notifyDataSetChanged, and onItemClick indexes into it.
	 */
	private List<QueryTransactionDataResultTrades> mlist = new ArrayList<QueryTransactionDataResultTrades>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_transaction_tab, null);
		ViewUtils.inject(this, view);

		dealAdapter = new DealAdapter(mContext, mlist);
		deal_list.setAdapter(dealAdapter);

		// Passing 1 makes the first load show a progress dialog.
		loadingdealData(1);

		initView();
		return view;
	}

	/**
	 * 初始化View数据
	 */
	private void initView() {

		nodatatext.setText("暂无交易记录");

		// Retry from the no-network panel reloads with the dialog, the same as the first load.
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingdealData(1);
			}
		});

		// Both pull directions report to this fragment, but only onPullDownToRefresh starts a
		// reload.
		deal_list.setOnRefreshListener(this);

		deal_list.setOnItemClickListener(this);
	}

	/**
	 * 加载网络数据
	 */
	private void loadingdealData(int dialogTag) {

		// Builds the qryAccountTradeList request from type "0" and a page object holding PAGE and
		// PAGE_NUM, attaches the callbacks, then calls load. With dialogTag 1 a progress dialog is
		// added; with any other value, such as the pull-down's 0, only the list's own refresh
		// indicator shows.
		QueryTransactionObject queryTransactionObject = new QueryTransactionObject(getActivity());
		queryTransactionObject.setType("0");

		QueryTransactionpage queryTransactionpage = new QueryTransactionpage(getActivity());
		queryTransactionpage.setPageNo(PAGE);
		queryTransactionpage.setSize(PAGE_NUM);

		queryTransactionObject.setPage(queryTransactionpage);

		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(getActivity());
		jsonRequest.setMethod("qryAccountTradeList");
		jsonRequest.setRequestObject(queryTransactionObject);
		jsonRequest.setResponseClass(QueryTransactionO.class);
		if (dialogTag == 1) {
			jsonRequest.setShowProgressDialog();
		}
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void onJsonSuccessed(Object object) {

				QueryTransactionO queryTransactionO = (QueryTransactionO) object;
				// Only code "0" touches the list. Any other code leaves mlist and the panels as
				// they were, though closeRefresh still runs below.
				if (queryTransactionO.data.code.equals("0")) {
					if (queryTransactionO.data.result.trades.size() == 0) {
						deal_list.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
						nonetwork.setVisibility(View.GONE);
					} else {
						deal_list.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.GONE);
						nonetwork.setVisibility(View.GONE);
					}
					// Clearing first makes each load replace the rows instead of appending, so
					// repeated refreshes never duplicate trades. An empty trades list leaves mlist
					// empty behind the no-data panel.
					mlist.clear();

					mlist.addAll(queryTransactionO.data.result.trades);
					dealAdapter.notifyDataSetChanged();
				}
				closeRefresh();
			}

			@Override
			public void onJsonFailure(int tag) {

				// Only tag 1 swaps in the no-network panel. Other failure tags keep the current
				// view and rows; the nodata panel is not touched here.
				if (tag == 1) {
					deal_list.setVisibility(View.GONE);
					nonetwork.setVisibility(View.VISIBLE);
				}
				closeRefresh();
			}

			@Override
			public void resultnull(String msg, String code) {

				// An empty result shows the no-data panel, but mlist keeps its old rows and the
				// nonetwork panel keeps its current visibility.
				deal_list.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);

				closeRefresh();
			}
		});
		jsonRequest.load();
	}

	/**
	 * 关闭刷新
	 */
	private void closeRefresh() {
		// Every response path ends here. The pull indicator is hidden 500 ms later on the main
		// looper, so it stays up at least half a second after any reply.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {

				deal_list.onRefreshComplete();
			}
		}, 500L);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, DealDetailsActivity.class);

		// Positions from PullToRefreshListView count its header row, so position 1 is mlist index
		// 0. The tapped trade's businessNo is the only extra DealDetailsActivity gets.
		intent.putExtra("businessNo", mlist.get(position - 1).businessNo);

		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Passing 0 skips the progress dialog, because the pull indicator already shows progress.
		loadingdealData(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
