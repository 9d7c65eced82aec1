/*
 * Row view for one reward share record that shows the masked mobile number, whether the invited
 * user bought goods, and the reward amount. RewardHistoryItemView_ inflates and binds it.
 */
package com.obnovan.store.view.itemView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.base.BaseFrameLayout;
import com.obnovan.store.model.response.RewardsResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_item_reward_history)
public class RewardHistoryItemView extends BaseFrameLayout{

	@ViewById
	TextView textViewType ;
	@ViewById
	TextView textViewMobile;
	@ViewById
	TextView textViewSum;
	
	RewardsResponse.UserShare userShare;
	
	public RewardHistoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@AfterViews
	void init(){
		
	}
	
	@Click
	void textViewMobile(){
		
	}

	public void setRewardHistory(RewardsResponse.UserShare userShare) {
		// A null argument leaves the row's texts as they were.
		if(userShare != null){
			this.userShare = userShare;
			String mobile = userShare.mobile;
			// Keeps the first three characters and everything from index 7, so "13812345678"
			// becomes "138****5678"; numbers of seven characters or fewer are shown as given.
			if(mobile.length() > 7){
				mobile = mobile.substring(0,3)+"****"+mobile.substring(7);
			}
			textViewMobile.setText(mobile);
			// Only state 2 counts as bought and shows the amount; any other state hides the amount
			// view.
			if(2 == userShare.state){
				textViewType.setText("已购买商品");
				showView(textViewSum);
				textViewSum.setText("+￥"+userShare.amount);
			}else{
				textViewType.setText("未购买商品");
				invisibleView(textViewSum);
			}
		}
	}

}
