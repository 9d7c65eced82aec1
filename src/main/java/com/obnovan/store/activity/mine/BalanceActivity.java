/*
 * Shows the account balance and a list of recharge activities, and lets the user top up through
 * WeChat or Alipay. onCreate loads the list with "qryRechargeActivityList", and updateData fills
 * the balance, the description and the adapter, while amount holds the selected activity's amount.
 * The recharge sheet calls loadingPay, which submits "submitRecharge" and hands the returned order
 * to the WeChat SDK or to PaymentManager. After paying, onResume (WeChat) or the Alipay completion
 * listener asks the server for the result by trade number, and code "0" reloads the balance.
 * Leaving returns the balance depending on pushTag and payresultCode.
 */
package com.obnovan.store.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.adapter.BalanceAdapter;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.manager.PaymentManager;
import com.obnovan.store.manager.bean.PayResult;
import com.obnovan.store.model.WXCallbackO;
import com.obnovan.store.model.WXOkOrderO;
import com.obnovan.store.model.ZFBCallbackO;
import com.obnovan.store.model.ZFBOkOrderO;
import com.obnovan.store.model.request.BalanceDataObject;
import com.obnovan.store.model.request.PayBalanceObject;
import com.obnovan.store.model.request.WXCallbackObject;
import com.obnovan.store.model.request.ZFBCallbackObject;
import com.obnovan.store.model.response.BalanceResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.ActionSheetDialog;
import com.obnovan.store.util.GsonTools;
import com.obnovan.store.util.JSONParser;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.Utils;
import com.obnovan.store.view.NoScrollListView;
import com.obnovan.store.wxapi.WXPayEntryActivity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 账户余额
 */
public class BalanceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>{

	/**
	 * Extra key under which the balance goes back to the caller in the result Intent.
	 */
	private static final String CACHE_MONY_BALANCE = "balance";
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.btn_back)
	ImageView btn_back;
	@ViewInject(R.id.btn_right)
	TextView btn_right;
	@ViewInject(R.id.recharge)
	TextView recharge;// 充值
	@ViewInject(R.id.declare)
	TextView declare;// 充值声明
	@ViewInject(R.id.mony_num)
	TextView mony_num;// 余额
	@ViewInject(R.id.activities)
	NoScrollListView activities;

	@ViewInject(R.id.balance_sc)
	PullToRefreshScrollView balance_sc;
	/**
	 * Amount sent with submitRecharge; updateData sets it from the first activity on each
	 * successful load, and a row click replaces it.
	 */
	private String amount;
	private String payType;
	private String rechargeAmount = "50";
	/**
	 * Last WeChat order; loadingWXcallback reads its tradeNo, so that query relies on loadingPay
	 * having stored an order in this instance.
	 */
	private WXOkOrderO wxOkOrderO;
	private ZFBOkOrderO zfbOkOrderO;
	private BalanceAdapter balanceAdapter;
	private BalanceResponse balanceO;
	private IWXAPI api = ObnoVanStoreApp.getInstance().getMsgApi();
	private List<BalanceResponse.RechargeActivity> mlist = new ArrayList<BalanceResponse.RechargeActivity>();
	/**
	 * Read from the "pushTag" extra; 666 makes both back paths open MainActivity with argument 2
	 * instead of returning a result.
	 */
	private int pushTag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		ViewUtils.inject(this);
		pushTag = getIntent().getIntExtra("pushTag",0);
		balanceAdapter = new BalanceAdapter(mContext,mlist);
		// Row 0 starts highlighted, matching updateData, which takes the amount of item 0.
		balanceAdapter.setSelectItem(0);
		activities.setAdapter(balanceAdapter);
		initView();
		loadingBalanceData(1);
	}

	/**
	 * 获取余额数据
	 */
	private void loadingBalanceData(int dialogTag) {
		BalanceDataObject balanceDataObject = new BalanceDataObject(this);
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("qryRechargeActivityList");
		jsonRequest.setRequestObject(balanceDataObject);
		jsonRequest.setResponseClass(BalanceResponse.class);
		// Tag 1 shows a progress dialog; pull-to-refresh passes 0 because the pull header already
		// shows progress.
		if (dialogTag == 1) {
			jsonRequest.setShowProgressDialog();
		}
		jsonRequest.setOnJsonListener(new OnJsonListener() {

			@Override
			public void onJsonSuccessed(Object object) {
				balanceO = (BalanceResponse) object;
				// Views change only on a successful result, but closeRefresh runs in all three
				// callbacks so the pull header is always released.
				if (balanceO.data.isSuccess()) {
					updateData();
				}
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
	private void closeRefresh(){
		// The Handler is bound to the main looper, so onRefreshComplete touches the view on the UI
		// thread, 500 ms after the answer.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				balance_sc.onRefreshComplete();
			}
		}, 500);
	}

	/**
	 * 刷新数据
	 */
	private void updateData() {
		amount = balanceO.data.result.rechargeActivitys.get(0).amount;
		mony_num.setText("￥"+balanceO.data.result.balanceAmount);
		declare.setText(balanceO.data.result.rechargeActivityDesc);
		// mlist is the list handed to the adapter in onCreate, so it is refilled in place and then
		// the adapter is notified.
		mlist.clear();
		mlist.addAll(balanceO.data.result.rechargeActivitys);
		balanceAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		balance_sc.setOnRefreshListener(this);
		activities.setOnItemClickListener(this);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("");
		btn_right.setBackgroundResource(R.drawable.ic_exchange);
		// Clicks on btn_right, recharge and btn_back all go to onClick below.
		btn_right.setOnClickListener(this);
		recharge.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_title.setText("账户余额");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The WeChat result arrives through WXPayEntryActivity, so success is checked each time
		// this screen comes back to the front.
		if (WXPayEntryActivity.isPaySuccess()) {
			ToastUtil.showTextToast(mContext, "支付成功");
			loadingWXcallback();
		}
	}

	/**
	 * 微信支付回调
	 */
	private void loadingWXcallback() {
		WXCallbackObject wxCallbackObject = new WXCallbackObject(this);
		// The query uses the trade number from the order that loadingPay stored.
		wxCallbackObject.setOrderNo(wxOkOrderO.data.result.tradeNo);

		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("qryWechatPayResult");
		jsonRequest.setRequestObject(wxCallbackObject);
		jsonRequest.setResponseClass(WXCallbackO.class);
		jsonRequest.setShowProgressDialog();
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void onJsonSuccessed(Object object) {
				WXCallbackO wxCallbackO = (WXCallbackO) object;
				// Code "0" means the server confirmed the payment, so the balance is reloaded;
				// otherwise the server message is shown.
				if (wxCallbackO.data.code.equals("0")) {
					loadingBalanceData(1);
				} else {
					ToastUtil.showTextToast(mContext, wxCallbackO.data.msg);
				}
			}

			@Override
			public void onJsonFailure(int tag) {

			}

			@Override
			public void resultnull(String msg, String code) {
				// Here code "0" also reloads the balance, and the message is shown in either case.
				if (code.equals("0")) {
					loadingBalanceData(1);
				}
				ToastUtil.showTextToast(mContext, msg);
			}
		});
		jsonRequest.load();
	}

	/**
	 * Static, so the value is shared by every instance; it decides what the back button in onClick
	 * does.
	 */
	private static int payresultCode = 0;

	public static void setPayResultCode(int resultCode) {
		payresultCode = resultCode;
	}

	@Override
	public void onBackPressed() {
		if(pushTag == 666){
			MainActivity.startMainActivity(this,2);
			finish();
		}else{
			Intent intent = new Intent();
			// Once a load has given the balance, it goes back under the "balance" key with result
			// code 1000, the same contract as the back button for code 621.
			if (balanceO != null) {
				intent.putExtra(CACHE_MONY_BALANCE, balanceO.data.result.balanceAmount);
				setResult(1000, intent);
			}
			finish();
		}
		// Last: the default back finishes the screen, and a result set after that is not delivered.
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			if(pushTag == 666){
				MainActivity.startMainActivity(this,2);
				finish();
			}else{
				// 0 just closes, and 621 returns the balance, once loaded, with result code 1000.
				// Any other value leaves the screen open.
				if (payresultCode == 0) {
					finish();
				} else if (payresultCode == 621){
					Intent intent = new Intent();
					// Unlike onBackPressed, this also requires balanceAmount to be non-null before
					// the result is set.
					if(balanceO != null && balanceO.data.result.balanceAmount != null){
						intent.putExtra(CACHE_MONY_BALANCE, balanceO.data.result.balanceAmount);
						setResult(1000, intent);
					}
					finish();
				}

			}
			break;
		case R.id.recharge:
			// The first sheet item acts as a heading; its click handler does nothing.
			new ActionSheetDialog(this)
					.builder()
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("选择充值方式", ActionSheetDialog.SheetItemColor.color1, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {

						}
					})
					.addSheetItem("微信充值", ActionSheetDialog.SheetItemColor.color2, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// The field records the choice, while loadingPay works from its own
							// parameter.
							payType = "WX";
							loadingPay("WX");
						}
					})
					.addSheetItem("支付宝充值", ActionSheetDialog.SheetItemColor.color2, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							payType = "ZFB";
							loadingPay("ZFB");
						}
					}).show();
			break;
		case R.id.btn_right:
			Intent i = new Intent(BalanceActivity.this,TransactionDetailsActivity.class);
			startActivity(i);
			break;
		}
	}

	/**
	 * 充值请求
	 */
	private void loadingPay(final String payType) {
		PayBalanceObject payBalanceObject = new PayBalanceObject(this);
		payBalanceObject.setPayType(payType);
		payBalanceObject.setAmount(amount);
		payBalanceObject.setDeviceInfo(Utils.getInstance().getDeviceId());

		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setShowProgressDialog();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("submitRecharge");
		jsonRequest.setRequestObject(payBalanceObject);

		// The response class follows the pay type so the cast in onJsonSuccessed matches; the
		// sheet passes only "WX" or "ZFB".
		if (payType.equals("WX")) {
			jsonRequest.setResponseClass(WXOkOrderO.class);
		} else if (payType.equals("ZFB")) {
			jsonRequest.setResponseClass(ZFBOkOrderO.class);
		}

		jsonRequest.setOnJsonListener(new OnJsonListener() {

			@Override
			public void onJsonSuccessed(Object object) {
				if (payType.equals("WX")) {
					wxOkOrderO = (WXOkOrderO) object;
					if (wxOkOrderO != null) {
						if (wxOkOrderO.data.code.equals("0")) {
							// The WeChat package is checked before a request is built; if sendReq
							// returns false, the same "not installed" toast is shown.
							boolean status = Utils.checkApkExist(mContext, "com.tencent.mm");
							if (status) {
								IWXAPI api = WXAPIFactory.createWXAPI(BalanceActivity.this, null);
								api.registerApp("YOUR_WECHAT_APP_ID");

								// Each field of the server's wxReq is copied across, with packages
								// going into packageValue.
								PayReq request = new PayReq();
								request.appId = wxOkOrderO.data.result.wxReq.appid;
								request.partnerId = wxOkOrderO.data.result.wxReq.partnerid;
								request.prepayId = wxOkOrderO.data.result.wxReq.prepayid;
								request.packageValue = wxOkOrderO.data.result.wxReq.packages;
								request.nonceStr = wxOkOrderO.data.result.wxReq.noncestr;
								request.timeStamp = wxOkOrderO.data.result.wxReq.timestamp;
								request.sign = wxOkOrderO.data.result.wxReq.sign;
								boolean result = api.sendReq(request);// 调用支付
								if (!result) {
									ToastUtil.showTextToast(mContext, "您没有安装微信");
								}
								log("pay result:" + result);

							} else {
								ToastUtil.showTextToast(mContext,
										"您没有安装微信");
							}
						}
					}
				} else if (payType.equals("ZFB")) {
					zfbOkOrderO = (ZFBOkOrderO) object;
					if (zfbOkOrderO != null) {
						// On code "0" the server message is shown, and Alipay starts only when
						// payReq is present and the Alipay package is installed.
						if (zfbOkOrderO.data.code.equals("0")) {
							ToastUtil
									.showTextToast(mContext, zfbOkOrderO.data.msg);
							PaymentManager paymentManager = PaymentManager
									.getInstance(BalanceActivity.this);
							if (zfbOkOrderO.data.result.zfbReq.payReq != null) {
								boolean zfbStatus = Utils.checkApkExist(mContext, "com.eg.android.AlipayGphone");
								if (zfbStatus) {
									paymentManager
											.payWithAliPay(zfbOkOrderO.data.result.zfbReq.payReq,
													new PaymentManager.OnAliPayCompleteListener() {
														@Override
														public void OnAliPayComplete(
																PayResult payResult) {
															// Status "9000" sends the raw result string for
															// server confirmation, "4000" is ignored without a
															// message, and any other status shows a failure
															// toast.
															if (payResult
																	.getResultStatus()
																	.equals("9000")) {
																try {
																	loadingZFBcallback(payResult
																			.getResult());
																} catch (Exception e) {
																	e.printStackTrace();
																}
															} else {
																if (payResult
																		.getResultStatus()
																		.equals("4000")) {
																	// 状态 4000 不提示
																} else {
																	ToastUtil
																			.showTextToast(
																					mContext,
																					"支付失败");
																}
															}
														}
													});
								} else {
									ToastUtil.showTextToast(
											mContext,
											"您没有安装支付宝");
								}

							}

						}
					}
				}
			}

			// A failed submit has no handling here.
			@Override
			public void onJsonFailure(int tag) {

			}

			@Override
			public void resultnull(String msg, String code) {
				ToastUtil.showTextToast(mContext, msg);
			}
		});
		jsonRequest.load();
	}

	/**
	 * 支付宝支付回调
	 *
	 * @param payResult
	 */
	private void loadingZFBcallback(String payResult) {
		try {
			ZFBCallbackObject zfbCallbackObject = new ZFBCallbackObject(this);
			zfbCallbackObject.setOrderNo(zfbOkOrderO.data.result.tradeNo);
			zfbCallbackObject.setData(payResult);
			// Built as a form body rather than a JsonRequest: "message" carries the request object
			// as JSON, URL-encoded in UTF-8 and added with addEncoded so it is not encoded again,
			// and "method" names the server operation.
			RequestBody AddAddressBody = new FormEncodingBuilder()
					.addEncoded("message",
							URLEncoder.encode(
									GsonTools.creatJsonString(zfbCallbackObject),
									"UTF-8"))
					.addEncoded("method", "qryAliPayResult").build();
			// The answer comes back through loadDataSuccess with tag 1.
			doLoadData(AddAddressBody, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadDataSuccess(String response, int tag) {
		super.loadDataSuccess(response, tag);
		try {
			// Every doLoadData answer is parsed as an Alipay result; this local shadows the
			// zfbOkOrderO field, which stays unchanged.
			ZFBCallbackO zfbOkOrderO = JSONParser.getT(response,
					ZFBCallbackO.class);
			if (zfbOkOrderO != null) {
				if (zfbOkOrderO.data.code.equals("0")) {
					loadingBalanceData(1);
				} else {
					ToastUtil.showTextToast(mContext, zfbOkOrderO.data.msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付宝回调失败
	 */
	@Override
	protected void loadDataFailed(String response, int tag) {
		super.loadDataFailed(response, tag);
	}

	/**
	 * 网络失败
	 */
	@Override
	protected void netError(Request request, int tag) {
		super.netError(request, tag);
		// After the base handling, the user is told the network is down.
		ToastUtil.showTextToast(mContext,"网络已断开，请检查网络");
	}

	/**
	 * item 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same list that filled mlist, so the chosen row's amount becomes the
		// recharge amount.
		amount = balanceO.data.result.rechargeActivitys.get(position).amount;
		balanceAdapter.setSelectItem(position);
		if (balanceAdapter != null) {
			balanceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Tag 0 reloads without a progress dialog; closeRefresh ends the pull animation.
		loadingBalanceData(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

}
