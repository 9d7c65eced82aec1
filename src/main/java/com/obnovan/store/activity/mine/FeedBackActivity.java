/*
 * Lets the user type up to 100 characters of feedback, shows a live character count, and sends the
 * trimmed text as a subFeedbackInfo request when the title_right area is tapped. The request
 * always carries feedback type "0". A successful reply with code "0" shows a thank-you toast and
 * closes the screen; a non-"0" code in resultnull shows the server's message. The feedback_type
 * row opens an action sheet of six type labels.
 */
package com.obnovan.store.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.model.FeedBackO;
import com.obnovan.store.model.request.FeedBackObject;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.ActionSheetDialog;
import com.obnovan.store.util.ToastUtil;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

	@ViewInject(R.id.btn_back)
	ImageView btn_back;
	@ViewInject(R.id.title_right)
	RelativeLayout title_right;
	@ViewInject(R.id.paper_of_user_opinion)
	EditText paper_of_user_opinion;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.btn_right)
	TextView btn_right;
	@ViewInject(R.id.home_right)
	RelativeLayout home_right;
	@ViewInject(R.id.feedback_type)
	RelativeLayout feedback_type;
	@ViewInject(R.id.word_count)
	TextView word_count;
	private CharSequence temp;
	private int selectionStart;
	private int selectionEnd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		// The 100 character cap matches the "/100" shown by the counter in afterTextChanged.
		paper_of_user_opinion.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100)});
		// The send action is wired to the title_right layout, so onClick matches on
		// R.id.title_right, not btn_right.
		title_right.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_title.setText("意见反馈");
		btn_right.setText("发送");
		home_right.setVisibility(View.GONE);
		btn_right.setVisibility(View.VISIBLE);
		feedback_type.setOnClickListener(this);
		paper_of_user_opinion.addTextChangedListener(this);
	}
	private void loadingFeedBackData(String msg) {
		FeedBackObject feedBackObject = new FeedBackObject(this);
		// The type is fixed at "0" here; the action sheet does not change it.
		feedBackObject.setFeedBackType("0");
		feedBackObject.setMsg(msg);
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("subFeedbackInfo");
		jsonRequest.setRequestObject(feedBackObject);
		jsonRequest.setResponseClass(FeedBackO.class);
		jsonRequest.setShowProgressDialog();
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void onJsonSuccessed(Object object) {
				FeedBackO feedBackO=(FeedBackO)object;
				// Any code other than "0" leaves the screen open with no message from this branch.
				if (feedBackO.data.code.equals("0")) {
					ToastUtil.showTextToast(mContext, "您的意见，小柚已收到");
					finish();
				}
			
				
			}

			@Override
			public void onJsonFailure(int tag) {

			}

			@Override
			public void resultnull(String msg, String code) {
				
				// A "0" code reaching this callback shows no toast.
				if (!code.equals("0")) {
					ToastUtil.showTextToast(mContext, msg);
				}
				
			}
		});
		jsonRequest.load();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.title_right:// 发送  
			// Trimming means whitespace-only input counts as empty and gets the prompt toast
			// instead of a request.
			String msg=paper_of_user_opinion.getText().toString().trim();
			if (!msg.equals("")) {
				loadingFeedBackData(msg);
			} else {
				ToastUtil.showTextToast(mContext, "请输入反馈内容");
			}
			
			break;
		case R.id.feedback_type:
			// Items are added top to bottom in call order: a first item in color1, then five in
			// color2.
			new ActionSheetDialog(FeedBackActivity.this).builder()
			.setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("选择反馈类型", ActionSheetDialog.SheetItemColor.color1, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
				}
			}).addSheetItem("APP产品反馈", ActionSheetDialog.SheetItemColor.color2, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
				}
			}).addSheetItem("购买商品反馈", ActionSheetDialog.SheetItemColor.color2, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
				}
			}).addSheetItem("新需求", ActionSheetDialog.SheetItemColor.color2, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
				}
			}).addSheetItem("其他", ActionSheetDialog.SheetItemColor.color2, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
				}
			}).addSheetItem("支付宝充值", ActionSheetDialog.SheetItemColor.color2, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
				}
			}).show();
			
			break;	
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		temp = s;
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts characters after the length filter, so 37 typed characters show "37/100" and the
		// count never passes 100.
		word_count.setText(s.length() + "/100");
		selectionStart = paper_of_user_opinion.getSelectionStart();
        selectionEnd = paper_of_user_opinion.getSelectionEnd();
		
	}
	
}
