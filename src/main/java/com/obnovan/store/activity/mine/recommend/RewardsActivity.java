/*
 * Shows the total reward and a pull-to-refresh history of referral shares. init reads the Result
 * that RecommendActivity passed under OBJECT, shows its amount or 0, binds the inner Adapter and
 * loads with a progress dialog; a pull reloads without the dialog. On success, rewardHistories is
 * replaced by the response's userShares and the adapter is notified, and every outcome resets the
 * refresh state. The Adapter reads the activity's rewardHistories field directly, so it always
 * reflects the list from the last successful response.
 */
package com.obnovan.store.activity.mine.recommend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obnovan.store.R;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.base.BaseListAdapter;
import com.obnovan.store.base.BasePullToRefreshListView;
import com.obnovan.store.model.object.UserInfo;
import com.obnovan.store.model.request.RewardsRequest;
import com.obnovan.store.model.response.RecommendResponse;
import com.obnovan.store.model.response.RewardsResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.UserInfoUtil;
import com.obnovan.store.view.common.TitleBar;
import com.obnovan.store.view.itemView.RewardHistoryItemView;
import com.obnovan.store.view.itemView.RewardHistoryItemView_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_rewards)
public class RewardsActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * The intent extra key. RecommendActivity puts its Result under this name.
	 */
	public static final String OBJECT = "object";
	private RecommendResponse.Result result;
	private Adapter adapter;
	/**
	 * Null until the first success. getCount treats null as zero rows.
	 */
	ArrayList<RewardsResponse.UserShare> rewardHistories;

	@ViewById
	TextView textViewReward;
	@ViewById
	TitleBar titleBar;
	@ViewById
	BasePullToRefreshListView listView;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@AfterViews
	void init() {

		// The extra is absent when RecommendActivity had no result yet, which gives the "0"
		// branch.
		this.result = (RecommendResponse.Result) getIntent().getSerializableExtra(OBJECT);
		if (result != null) {
			setAmount(result.amount);
		} else {
			setAmount("0");
		}

		initListView();
		request(true);
	}

	private void setAmount(String reward) {
		titleBar.setTitleText("已获奖励");
		// Example: reward "12" shows "12元". A missing extra shows "0元".
		textViewReward.setText(reward + "元");
	}

	private void initListView() {
		adapter = new Adapter(this);
		listView.initWithAdapter(adapter);
		listView.setOnRefreshListener(this);
	}

	@Click
	void btnSmsRemind() {
		// Does nothing unless a result with an SMS template was passed in.
		if (result != null && result.smsTemplate != null) {
			Uri uri = Uri.parse("sms:");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra("sms_body", result.smsTemplate);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		request(false);
	}

	private void request(boolean showProgress) {
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("qryShareList");
		jsonRequest.setRequestObject(new RewardsRequest(mContext));
		jsonRequest.setResponseClass(RewardsResponse.class);
		if (showProgress) {
			jsonRequest.setShowProgressDialog();
		}
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void onJsonSuccessed(Object obj) {
				// The refresh is reset before the response is read, on this path as on the other
				// two.
				listView.resetRefresh();
				RewardsResponse response = (RewardsResponse) obj;
				// Stores the response's list itself rather than a copy, and the adapter reads it
				// from this field.
				rewardHistories = response.data.result.userShares;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onJsonFailure(int type) {
				listView.resetRefresh();
			}

			@Override
			public void resultnull(String message, String returnCode) {
				listView.resetRefresh();
			}
		});
		jsonRequest.load();
	}

	private String getCacheFileName() {
		UserInfo info = UserInfoUtil.getInstance().getUserData(this);
		return info.getMobile() + "rewardHistory";
	}

	class Adapter extends BaseListAdapter {

		public Adapter(BaseActivity activity) {
			super(activity);
		}

		@Override
		public int getCount() {
			return rewardHistories != null ? rewardHistories.size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is built for every row; convertView is not reused.
			RewardHistoryItemView view = RewardHistoryItemView_.build(
					getContext(), null);
			// getCount returns non-zero only when rewardHistories is set, so the list exists
			// whenever rows are requested.
			if (rewardHistories.size() > 0) {
				RewardsResponse.UserShare rewardHistory = rewardHistories.get(position);
				view.setRewardHistory(rewardHistory);
			}
			return view;
		}
	}
}
