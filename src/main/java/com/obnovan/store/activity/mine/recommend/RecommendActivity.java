/*
 * Shows the member referral screen. One request fetches the share data, and the Result it returns
 * backs every button. init sets the title, reads pushTag, wires the back action, underlines the
 * rules link and then calls request. A successful response goes to update, which keeps the Result
 * and fills in the amounts and description. Until a Result arrives, the rewards button opens
 * RewardsActivity without the extra, and the share, SMS and rules actions do nothing. Failures and
 * empty results are ignored, so the screen keeps its layout defaults.
 */
package com.obnovan.store.activity.mine.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.model.request.common.ObjectWithToken;
import com.obnovan.store.model.response.RecommendResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.view.common.CustomDialog;
import com.obnovan.store.view.common.TitleBar;
import com.obnovan.store.view.popup.SharePopupView;
import com.obnovan.store.view.popup.SharePopupView_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_recommend)
public class RecommendActivity extends BaseActivity {

	@ViewById
	TextView textViewDescription;
	@ViewById
	TextView textViewCoupon1;
	@ViewById
	TextView textViewPromotionCode;
	@ViewById
	TextView textViewDetail;
	@ViewById
	TextView textViewCoupon2;
	@ViewById
	TitleBar titleBar;
	@ViewById
	TextView btnRewards;

	/**
	 * Read from the launching intent, defaulting to 0. The value 666 makes leaving this screen
	 * start MainActivity with argument 2 before finishing.
	 */
	private int pushTag = 0;
	/**
	 * Stays null until a successful response with a result. Each click handler checks it before
	 * use.
	 */
	private RecommendResponse.Result result;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@AfterViews
	void init() {
		if (titleBar != null) {
			titleBar.setTitleText("推荐有奖");
		}
		pushTag = getIntent().getIntExtra("pushTag", 0);
		titleBar.setOnBackListener(new TitleBar.OnBackListener() {
			@Override
			public void onBack(TitleBar titleBar) {
				if (pushTag == 666) {
					MainActivity.startMainActivity((Activity) mContext, 2);
					finish();
				} else {
					finish();
				}
			}
		});
		// setFlags replaces all paint flags with UNDERLINE_TEXT_FLAG alone, rather than adding it
		// to the existing ones.
		textViewDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		request();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the same pushTag rule as the title bar's back action.
		if (pushTag == 666) {
			MainActivity.startMainActivity((Activity) mContext, 2);
			finish();
		} else {
			finish();
		}
	}

	@Click
	void btnRewards() {
		Intent intent = new Intent(this, RewardsActivity_.class);
		// Without the extra, RewardsActivity shows 0 and its SMS reminder does nothing.
		if (result != null) {
			intent.putExtra(RewardsActivity.OBJECT, result);
		}
		startActivity(intent);
	}

	@Click
	void btnSmsShare() {
		// Both a loaded result and its template are needed; otherwise the tap is ignored.
		if (result != null && result.smsTemplate != null) {
			Uri uri = Uri.parse("sms:");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra("sms_body", result.smsTemplate);
			// Checked first so that a device with no SMS handler gets a toast instead of an
			// ActivityNotFoundException.
			if (isIntentAvailable(mContext, intent)) {
				startActivity(intent);
			} else {
				ToastUtil.showTextToast(mContext, "您的手机不支持短信");
			}
		}
	}

	public boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY counts only activities that accept the DEFAULT category, which are
		// the ones startActivity can resolve for an implicit intent.
		List list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return !list.isEmpty();
	}

	@Click
	void btnShare() {
		if (result != null) {
			SharePopupView sharePopupView = SharePopupView_.build(this, null);
			sharePopupView.setObject(result);
			sharePopupView.show();
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.score_business_query_enter);
			sharePopupView.setAnimation(animation);
		}
	}

	@Click
	void textViewDetail() {
		if (result != null) {
			String content = result.shareRule;
			CustomDialog.show(RecommendActivity.this, "推荐有奖玩法说明",
					content, "", null);
		}
	}

	private void setAmount(String num) {
		// Example: num "10" shows "10" in the first coupon view and "￥10" in the second.
		String num2 = "￥" + num;
		textViewCoupon1.setText(num);
		textViewCoupon2.setText(num2);
	}

	private void request() {
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("getMemShareIndex");
		jsonRequest.setRequestObject(new ObjectWithToken(mContext));
		jsonRequest.setResponseClass(RecommendResponse.class);
		jsonRequest.setShowProgressDialog();
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void onJsonSuccessed(Object obj) {
				RecommendResponse response = (RecommendResponse) obj;
				// Passes result on as it came. A null result is ignored by update.
				update(response.data.result);
			}

			@Override
			public void onJsonFailure(int type) {
			}

			@Override
			public void resultnull(String message, String returnCode) {
			}
		});
		jsonRequest.load();
	}

	protected void update(RecommendResponse.Result result) {
		if (result != null) {
			this.result = result;
			setAmount(result.rebateAmount);
			// The amount string goes into the %s as is, so "15.00" appears unchanged inside the
			// label.
			btnRewards.setText(String.format("已获得%s元", result.amount));
			textViewDescription.setText(result.activityDesc);
		}
	}
}
