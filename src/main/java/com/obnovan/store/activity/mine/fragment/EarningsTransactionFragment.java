/*
 * Shows one page of account trades requested with type "1" in a pull-to-refresh list, and opens
 * DealDetailsActivity for a tapped row. onCreateView binds DealAdapter to mlist and starts
 * loadingdealData; initView then wires the retry button, the pull listener and item clicks. Each
 * response callback sets which of the list, no-data and no-network panels is visible, and it
 * refills mlist only on code "0". Each callback then hands off to closeRefresh, which ends the
 * pull indicator after a 500 ms delay.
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
 * 收益
 * 
 */
public class EarningsTransactionFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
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
	private DealAdapter dealAdapter;
	/**
	 * Refilled in place on each successful load, never reassigned, so DealAdapter and onItemClick
	 * keep working on the same list instance.
	 */
	private List<QueryTransactionDataResultTrades> mlist = new ArrayList<QueryTransactionDataResultTrades>();

	private int PAGE_NUM = 20;
	private int PAGE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_transaction_tab, null);
		ViewUtils.inject(this, view);

		dealAdapter = new DealAdapter(mContext, mlist);
		deal_list.setAdapter(dealAdapter);

		// The first load shows a progress dialog (tag 1). Pull-down loads pass 0 and rely on the
		// list's indicator instead.
		loadingdealData(1);
		initView();

		return view;
	}

	/**
	 * 初始化View数据
	 */
	private void initView() {

		nodatatext.setText("暂无交易记录");

		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingdealData(1);
			}
		});

		// Only the pull-down callback reloads; pulling up does nothing.
		deal_list.setOnRefreshListener(this);

		deal_list.setOnItemClickListener(this);
	}

	/**
	 * 加载网络数据
	 */
	private void loadingdealData(int dialogTag) {

		// Request type "1" is the only field that differs from the all-trades fragment. The page
		// object is always page PAGE (1) with size PAGE_NUM (20), so rows past the first 20 are
		// never fetched.
		QueryTransactionObject queryTransactionObject = new QueryTransactionObject(getActivity());
		queryTransactionObject.setType("1");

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
				// A code other than "0" changes nothing on screen except ending the refresh.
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
					// Clear then addAll replaces the previous page. For example, 5 old rows and 3
					// new trades leave exactly 3 rows.
					mlist.clear();

					mlist.addAll(queryTransactionO.data.result.trades);
					dealAdapter.notifyDataSetChanged();
				}
				closeRefresh();
			}

			@Override
			public void onJsonFailure(int tag) {

				// Only tag 1 hides the list for the no-network panel; other tags keep what is
				// shown.
				if (tag == 1) {
					deal_list.setVisibility(View.GONE);
					nonetwork.setVisibility(View.VISIBLE);
				}
				closeRefresh();
			}

			@Override
			public void resultnull(String msg, String code) {

				// Besides showing the no-data panel, this branch also hides nonetwork, so a retry
				// after a network error ends in a single panel. mlist is left as it was.
				deal_list.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				nonetwork.setVisibility(View.GONE);

				closeRefresh();
			}
		});
		jsonRequest.load();
	}

	/**
	 * 关闭刷新
	 */
	private void closeRefresh() {
		// The 500 ms delay on the main looper keeps the pull indicator visible for at least half a
		// second after each response.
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

		// Subtracting 1 skips PullToRefreshListView's header row, so position 1 opens the first
		// trade in mlist.
		intent.putExtra("businessNo", mlist.get(position - 1).businessNo);

		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// A pull-down reloads the same first page without a progress dialog.
		loadingdealData(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
