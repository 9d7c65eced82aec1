/*
 * Runs the payment screen for an order that has already been submitted. onCreate reads the order
 * (SubmitOrderO) from the launching intent, shows the amount, the balance and a countdown, and
 * lets the user pick WeChat, Alipay or balance payment. Confirming calls loadingData, which posts
 * submitPaymentNew and, by playType, hands the reply to the WeChat SDK, to PaymentManager for
 * Alipay, or to the password dialog whose okpasswordYEPay posts balancePay. External payments are
 * then checked with the server (qryWechatPayResult from onResume, qryAliPayResult through
 * doLoadData and loadDataSuccess) before order detail opens. submitOrderO is static, so the static
 * getters need onCreate to have run first.
 */
package com.obnovan.store.activity.shopcart;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.activity.mine.AllCanceledOrderActivity;
import com.obnovan.store.activity.mine.BalanceActivity;
import com.obnovan.store.activity.mine.ObligationActivity;
import com.obnovan.store.activity.mine.OrderdetailActivity;
import com.obnovan.store.activity.mine.SetPayPasswordActivity;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.listener.DialogCancelConfirmCallback;
import com.obnovan.store.manager.PaymentManager;
import com.obnovan.store.manager.bean.PayResult;
import com.obnovan.store.model.SubmitOrderO;
import com.obnovan.store.model.WXCallbackO;
import com.obnovan.store.model.WXOkOrderO;
import com.obnovan.store.model.YEOkOrderO;
import com.obnovan.store.model.ZFBCallbackO;
import com.obnovan.store.model.ZFBOkOrderO;
import com.obnovan.store.model.request.BalancePaidObject;
import com.obnovan.store.model.request.ToPayObject;
import com.obnovan.store.model.request.WXCallbackObject;
import com.obnovan.store.model.request.ZFBCallbackObject;
import com.obnovan.store.model.response.common.SimpleResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.GsonTools;
import com.obnovan.store.util.InputPasswardDialog;
import com.obnovan.store.util.JSONParser;
import com.obnovan.store.util.MD5Util;
import com.obnovan.store.util.SignoutDialog;
import com.obnovan.store.util.StringUtils;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.Utils;
import com.obnovan.store.view.CountdownView;
import com.obnovan.store.wxapi.WXPayEntryActivity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

/**
 * Acts as its own listener for the password dialog (okpasswordYEPay), for view clicks (onClick)
 * and for the countdown reaching zero (onEnd).
 */
public class PayActivity extends BaseActivity implements
		InputPasswardDialog.OkPasswordListener, View.OnClickListener,
		CountdownView.OnCountdownEndListener
{

	/**
	 * Static, so the onCreate of a later instance replaces the order that every instance and the
	 * static getters read.
	 */
	private static SubmitOrderO submitOrderO;
	/**
	 * Balance string from the server, replaced by the "balance" extra when BalanceActivity returns
	 * to request 500; null or empty is treated as insufficient.
	 */
	private String mbalance;
	private int wxtag;
	@ViewInject(R.id.btn_back)
	TextView btn_back;
	@ViewInject(R.id.btn_to_payment_bt_text)
	TextView btn_to_payment_bt_text;
	@ViewInject(R.id.iv_weixin_select)
	ImageView iv_weixin_select;
	@ViewInject(R.id.iv_zfb_select)
	ImageView iv_zfb_select;
	@ViewInject(R.id.iv_balance_select)
	ImageView iv_balance_select;
	@ViewInject(R.id.tv_payment_money)
	TextView tv_payment_money;
	@ViewInject(R.id.tv_balance_payment_out)
	TextView tv_balance_payment_out;
	@ViewInject(R.id.time_of_arrival)
	TextView time_of_arrival;
	@ViewInject(R.id.countdown)
	CountdownView countdown;
	/**
	 * Filled by the loadingData reply for the matching playType; loadingWXcallback reads its order
	 * number from wxOkOrderO.
	 */
	private YEOkOrderO yeOkOrderO;
	WXOkOrderO wxOkOrderO;
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Empty until a selector sets "WX", "ZFB" or "YE"; loadingData sends it as the pay type and
	 * uses it to choose the response class.
	 */
	private String playType = "";
	/**
	 * Screen size from readScreenSize, handed to the password dialog builder.
	 */
	private int heightPixels = 0;
	private int widthPixels = 0;
	// 决定放弃支付或支付完成后跳转到哪个界面
	private int Gototag = 0;
	/**
	 * Set false when the abandon dialog opens and true once either of its buttons is pressed;
	 * onBackPressed routes by Gototag only while it is true.
	 */
	boolean dialogTag;

	/**
	 * Built once by showPwdDialog and then reused for every later prompt, including retries after
	 * a wrong password.
	 */
	private InputPasswardDialog inputdialog = null;

	private IWXAPI api = ObnoVanStoreApp.getInstance().getMsgApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		ViewUtils.inject(this);
		wxtag = getIntent().getIntExtra("wx", 0);
		Gototag = getIntent().getIntExtra("Gototag", 0);
		// Must be set before initview, which dereferences it at once.
		submitOrderO = (SubmitOrderO) getIntent().getSerializableExtra(
				"submitOrderO");
		// Read before any dialog exists, because showPwdDialog passes these sizes to the builder.
		readScreenSize();
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return from the WeChat result activity, a reported success is shown and then
		// confirmed with the server before leaving.
		if (WXPayEntryActivity.isPaySuccess()) {
			ToastUtil.showTextToast(mContext, "支付成功");
			loadingWXcallback();
		}
	}

	/**
	 * Asks the server for the WeChat payment status of the order; code "0" opens order detail with
	 * the current Gototag and finishes, any other code only shows the message.
	 */
	private void loadingWXcallback() {
		WXCallbackObject wxCallbackObject = new WXCallbackObject(this);
		// Relies on wxOkOrderO having been set by a WX reply in this instance.
		wxCallbackObject.setOrderNo(wxOkOrderO.data.result.orderNo);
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
				if (wxCallbackO.data.code.equals("0")) {
					Intent intent = new Intent(PayActivity.this.mContext,
							OrderdetailActivity.class);
					intent.putExtra("Gototag", Gototag);
					intent.putExtra("ordernumber", getorderNo());
					PayActivity.this.startActivity(intent);
					PayActivity.this.finish();
				} else {
					ToastUtil.showTextToast(PayActivity.this.mContext,
							wxCallbackO.data.msg);
				}
			}

			@Override
			public void onJsonFailure(int requestTag) {
			}

			@Override
			public void resultnull(String msg, String code) {
				// Same "0" rule as above, applied to the code and message passed in directly.
				if (code.equals("0")) {
					Intent intent = new Intent(PayActivity.this.mContext,
							OrderdetailActivity.class);
					intent.putExtra("Gototag", Gototag);
					intent.putExtra("ordernumber", getorderNo());
					PayActivity.this.startActivity(intent);
					PayActivity.this.finish();
				} else {
					ToastUtil.showTextToast(PayActivity.this.mContext, msg);
				}
			}
		});
		jsonRequest.load();
	}

	/**
	 * The builder runs only when no dialog exists, so the amount and sizes given on the first call
	 * stay in use for every later show.
	 */
	private void showPwdDialog(String moneyamounts) {

		InputPasswardDialog.Builder builder;

		if (inputdialog == null) {
			builder = new InputPasswardDialog.Builder(this);
			builder.setokPasswordListener(this);
			builder.setMoneyAmounts(moneyamounts);
			builder.setHeightPixels(heightPixels);
			builder.setWidthPixels(widthPixels);

			inputdialog = builder.create();
			// Tapping outside must not close the dialog; it is only dismissed in okpasswordYEPay.
			inputdialog.setCanceledOnTouchOutside(false);
		}
		// 显示软键盘
		inputdialog.show();
		inputdialog.showInputMethod();
	}

	private void readScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;
	}

	private void initview() {// （一）初始化控件
		btn_back.setOnClickListener(this);
		countdown.setOnCountdownEndListener(this);
		btn_to_payment_bt_text.setOnClickListener(this);
		iv_weixin_select.setOnClickListener(this);
		iv_zfb_select.setOnClickListener(this);
		iv_balance_select.setOnClickListener(this);

		// The label below compares this balance with the order's actual amount, both parsed as
		// Float.
		mbalance = submitOrderO.data.result.balanceInfo.balance;
		tv_payment_money.setText("￥" + submitOrderO.data.result.actureAmount
				+ "元");
		// The order's exceedLimit string is parsed as a long and starts the countdown; when it
		// ends, onEnd runs.
		countdown.start(Long.valueOf(submitOrderO.data.result.expireInfo.exceedLimit));
		// A deliveryTime of 0 leaves the arrival label untouched.
		if (submitOrderO.data.result.deliveryTime != 0) {
			time_of_arrival.setText("现在下单，预计"
					+ StringUtils.LongtoDate(submitOrderO.data.result.deliveryTime)
					+ "分之前送达");
		}
		
		// Null, empty or smaller balances get the insufficient label. Example: balance "12.50"
		// against amount "20.00" shows "【剩余￥12.50元(余额不足)】"; balance "30" shows "剩余￥30元", using the
		// server string as it is.
		if (mbalance == null || mbalance.equals("") || Float.valueOf(mbalance) < Float
				.valueOf(submitOrderO.data.result.actureAmount)) {
			if (mbalance == null || mbalance.equals("")) {
				tv_balance_payment_out.setText("剩余￥0.00元(余额不足)");
			} else {
				tv_balance_payment_out.setText("【剩余￥"
				+submitOrderO.data.result.balanceInfo.balance+"元(余额不足)】");
			}
		} else {
			if (mbalance != null && !"".equals(mbalance)) {
				tv_balance_payment_out.setText("剩余￥"
						+ submitOrderO.data.result.balanceInfo.balance + "元");
			}
		}
	}

	@Override
	public void onClick(View v) {// （二）控件监听事件
		// Base handling runs first, then the view id picks the action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			dialogTag = false;
			// On comfirm, Gototag picks the next screen: 0 is rewritten to 6 and opens order
			// detail, 8 and 120 open order detail with the order number, 7 opens
			// ObligationActivity, and 10 and 60 open AllCanceledOrderActivity; other values leave
			// the screen open.
			SignoutDialog.showsignout(PayActivity.this, "确认要放弃支付", "放弃支付",
					"继续支付", new DialogCancelConfirmCallback() {
						
						@Override
						public void exit() {
							dialogTag = true;
							
						}
						
						@Override
						public void comfirm() {
							dialogTag = true;
							Intent intent;
							// The rewrite happens before putExtra, so the detail screen receives
							// 6, not 0.
							if (Gototag == 0) {
								Gototag = 6;
								intent = new Intent(mContext,
										OrderdetailActivity.class);
								intent.putExtra("Gototag", Gototag);
								intent.putExtra("ordernumber", submitOrderO.data.result.orderNo);
								startActivity(intent);
								finish();
							} 
							else if (Gototag == 7) {
								intent = new Intent(mContext, ObligationActivity.class);
								intent.putExtra("Gototag", Gototag);
								startActivity(intent);
								finish();
							}
							else if(Gototag == 8){
								intent = new Intent(mContext,
										OrderdetailActivity.class);
								intent.putExtra("Gototag", Gototag);
								intent.putExtra("ordernumber", submitOrderO.data.result.orderNo);
								startActivity(intent);
								finish();
							}
							else if(Gototag == 10){
								intent = new Intent(mContext,
										AllCanceledOrderActivity.class);
								intent.putExtra("Gototag", Gototag);
								startActivity(intent);
								finish();
							}
							else if(Gototag == 60){
								intent = new Intent(mContext,
										AllCanceledOrderActivity.class);
								intent.putExtra("Gototag", Gototag);
								startActivity(intent);
								finish();
							}
							else if(Gototag == 120){
								intent = new Intent(mContext,
										OrderdetailActivity.class);
								intent.putExtra("Gototag", Gototag);
								intent.putExtra("ordernumber", submitOrderO.data.result.orderNo);
								startActivity(intent);
								finish();
							}
							
						}
			});
			SignoutDialog.setback(true);			
			break;
		case R.id.btn_to_payment_bt_text:// 确认支付
			// Nothing is sent until a method is chosen.
			if (!playType.equals("")) {
				// Balance is checked again with Double at confirm time, because mbalance can
				// change after the selector was tapped.
				if (playType.equals("YE")) {
					Double actualAmount = Double
							.valueOf(submitOrderO.data.result.actureAmount);
					Double balanceAmount = Double.valueOf(mbalance);
					if (balanceAmount < actualAmount) {
						SignoutDialog.showsignout(PayActivity.this, "余额不足",
								"去充值", "放弃", new DialogCancelConfirmCallback() {
									
									@Override
									public void exit() {
										
									}
									
									@Override
									public void comfirm() {
										// Started without a request code, so no new balance comes
										// back to onActivityResult from this path, unlike the
										// selector's request 500.
										Intent balance = new Intent(
												PayActivity.this.mContext,
												BalanceActivity.class);
										PayActivity.this.startActivity(balance);
									}
								});
					} else {
						loadingData();
					}
				} else {
					// WX and ZFB need no local check and go straight to the server.
					loadingData();

				}
			} else {
				ToastUtil.showTextToast(mContext, "请选择支付方式");
			}
			break;
		case R.id.iv_weixin_select:// 选择微信支付
			// Each selector turns its own image on and the other two off, so exactly one shows as
			// chosen.
			iv_weixin_select.setBackgroundResource(R.drawable.btn_check_on);
			iv_zfb_select.setBackgroundResource(R.drawable.btn_check_off);
			iv_balance_select.setBackgroundResource(R.drawable.btn_check_off);
			playType = "WX";
			break;
		case R.id.iv_zfb_select:// 选择支付宝支付
			iv_weixin_select.setBackgroundResource(R.drawable.btn_check_off);
			iv_zfb_select.setBackgroundResource(R.drawable.btn_check_on);
			iv_balance_select.setBackgroundResource(R.drawable.btn_check_off);
			playType = "ZFB";
			break;
		case R.id.iv_balance_select:// 选择余额支付
			// Balance can only be chosen when it covers the amount; otherwise the user is offered
			// a recharge.
			if (mbalance == null || mbalance.equals("") || Float.valueOf(mbalance) < Float
					.valueOf(submitOrderO.data.result.actureAmount)) {
					SignoutDialog.showsignout(PayActivity.this, "余额不足",
							"去充值", "取消", new DialogCancelConfirmCallback() {
								
								@Override
								public void exit() {}
								
								@Override
								public void comfirm() {
									Intent balance = new Intent(
											PayActivity.this.mContext,
											BalanceActivity.class);
									// Started for request 500; onActivityResult reads the new
									// balance only when the result code is 1000 and data is
									// present.
									BalanceActivity.setPayResultCode(621);
									PayActivity.this.startActivityForResult(balance, 500);
								}
							});
			}else{
					// 余额不少于付款金额才能选择余额支付
				iv_weixin_select.setBackgroundResource(R.drawable.btn_check_off);
				iv_zfb_select.setBackgroundResource(R.drawable.btn_check_off);
				iv_balance_select.setBackgroundResource(R.drawable.btn_check_on);
				playType = "YE";
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Values 0, 7, 8 and 10 route like comfirm; 60, 120 and any other value take the default
		// back, set the flag and close the dialog.
		if(dialogTag){
			Intent intent;
			if (Gototag == 0) {
				Gototag = 6;
				intent = new Intent(mContext, OrderdetailActivity.class);
				intent.putExtra("Gototag", Gototag);
				intent.putExtra("ordernumber", submitOrderO.data.result.orderNo);
				startActivity(intent);
				finish();
			} else if (Gototag == 7) {
				intent = new Intent(mContext, ObligationActivity.class);
				intent.putExtra("Gototag", Gototag);
				startActivity(intent);
				finish();
			} else if (Gototag == 8) {
				intent = new Intent(mContext, OrderdetailActivity.class);
				intent.putExtra("Gototag", Gototag);
				intent.putExtra("ordernumber", submitOrderO.data.result.orderNo);
				startActivity(intent);
				finish();
			} else if (Gototag == 10) {
				intent = new Intent(mContext, AllCanceledOrderActivity.class);
				intent.putExtra("Gototag", Gototag);
				startActivity(intent);
				finish();
			} else {
				super.onBackPressed();
				dialogTag = true;
				SignoutDialog.closeDialog();
			}
		} else {
			super.onBackPressed();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 24 is SetPayPasswordActivity, started after first-time balance use or from
		// "forget password"; result 100 leads straight to the password prompt.
		if (requestCode == 24 && resultCode == 100) {
			showPwdDialog(submitOrderO.data.result.actureAmount);
		}else if(requestCode == 500 && resultCode == 1000 && data != null){
			Bundle b = data.getExtras();
			// The label is rebuilt with the same rules as initview, but prints Float.valueOf, so
			// "12.50" shows as "12.5". playType is not changed here.
			mbalance = b.getString("balance");
			if (mbalance == null || mbalance.equals("") || Float.valueOf(mbalance) < Float
					.valueOf(submitOrderO.data.result.actureAmount)) {
				if (mbalance == null || mbalance.equals("")) {
					tv_balance_payment_out.setText("剩余￥0.00元(余额不足)");
				} else {
					tv_balance_payment_out.setText("【剩余￥"
   				  +Float.valueOf(mbalance)+"元(余额不足)】");
				}
			} else {
				if (mbalance != null && !"".equals(mbalance)) {
					tv_balance_payment_out.setText("剩余￥"
							+ Float.valueOf(mbalance) + "元");
				}
			}
		}
	}

	/**
	 * Posts submitPaymentNew with order number, device id, playType and amount; onClick only calls
	 * it once playType is non-empty.
	 */
	private void loadingData() {// （三）流程提交订单
		ToPayObject mineRequestObject = new ToPayObject(this);// 流程提交订单JsonObject（一）
		mineRequestObject.setOrderNo(submitOrderO.data.result.orderNo);// 提交订单返回的订单编号
		mineRequestObject.setDeviceInfo(Utils.getInstance().getDeviceId());// 设备终端号Android,IOS，Browser
		mineRequestObject.setPayType(playType);// 支付方式WX,ZFB,YE
		mineRequestObject.setActureAmount(submitOrderO.data.result.actureAmount);
		// 给网络传送数据的方法
		JsonRequest jsonRequest = new JsonRequest();// 流程提交订单JsonObject（三）
		jsonRequest.setActivity(this);// 发送请求的activity
		jsonRequest.setMethod("submitPaymentNew");// 接口标识
		jsonRequest.setRequestObject(mineRequestObject);// JsonObject对象
		// 发送请求：先判断付款方式
		if (playType.equals("WX")) {
			jsonRequest.setResponseClass(WXOkOrderO.class);// xxxBean(和服务器返回的数据对应)解析
		} else if (playType.equals("ZFB")) {

			jsonRequest.setResponseClass(ZFBOkOrderO.class);// xxxBean(和服务器返回的数据对应)解析
		} else if (playType.equals("YE")) {

			jsonRequest.setResponseClass(YEOkOrderO.class);// xxxBean(和服务器返回的数据对应)解析
		}
		jsonRequest.setShowProgressDialog();// 加载圈
		// 网络请求回调接口
		jsonRequest.setOnJsonListener(new OnJsonListener() {

			@Override
			public void onJsonSuccessed(Object object) {
				// 提交付款返回
				if (playType.equals("WX")) {
					wxOkOrderO = (WXOkOrderO) object;
					if (wxOkOrderO != null) {
						// Only code "0" continues; other codes leave the screen without a message.
						if (wxOkOrderO.data.code.equals("0")) {
							//判断是否安装了微信
							if (Utils.checkApkExist(mContext,"com.tencent.mm")) {
								IWXAPI msgApi = WXAPIFactory.createWXAPI(PayActivity.this, null); 
								msgApi.registerApp("YOUR_WX_APP_ID");
								PayReq request = new PayReq();
								request.appId = wxOkOrderO.data.result.wxReq.appid;
								request.partnerId = wxOkOrderO.data.result.wxReq.partnerid;
								request.prepayId = wxOkOrderO.data.result.wxReq.prepayid;
								request.packageValue = wxOkOrderO.data.result.wxReq.packages;
								request.nonceStr = wxOkOrderO.data.result.wxReq.noncestr;
								request.timeStamp = wxOkOrderO.data.result.wxReq.timestamp;
								request.sign = wxOkOrderO.data.result.wxReq.sign;
								boolean x=msgApi.sendReq(request);
								log("pay result:"+x);
								// A false return from sendReq gets the same message as a missing
								// app.
								if (!x) {
									ToastUtil.showTextToast(mContext, "您没有安装微信");
								} 
							} else {
								ToastUtil.showTextToast(mContext, "您没有安装微信");
							}
						}
					}

				} else if (playType.equals("ZFB")) {
					final ZFBOkOrderO zfbOkOrderO = (ZFBOkOrderO) object;
					if (zfbOkOrderO != null) {
						if (zfbOkOrderO.data.code.equals("0")) {
							ToastUtil.showTextToast(mContext,
									zfbOkOrderO.data.msg);
							PaymentManager paymentManager = PaymentManager
									.getInstance(PayActivity.this);
							// A null payReq ends the flow without a message.
							if (zfbOkOrderO.data.result.zfbReq.payReq != null) {
								if (Utils.checkApkExist(mContext,
										"com.eg.android.AlipayGphone")) {
									paymentManager.payWithAliPay(
											zfbOkOrderO.data.result.zfbReq.payReq,
											new PaymentManager.OnAliPayCompleteListener() {
												@Override
												public void OnAliPayComplete(
														PayResult payResult) {
													// Only status "9000" goes on to server verification
													// with the raw result string; "4000" and all other
													// statuses just show a message.
													if (payResult
															.getResultStatus()
															.equals("9000")) {// 支付成功
														loadingZFBcallback(payResult
																.getResult());
													} else if (payResult
															.getResultStatus()
															.equals("4000")) {
														ToastUtil
																.showTextToast(
																		mContext,
																		"请检查是否下载并且登录");
													} else {
														ToastUtil
																.showTextToast(
																		mContext,
																		"支付失败");
													}
												}
											});
								} else {
									ToastUtil.showTextToast(mContext,
											"您没有安装支付宝");
								}
							}
						}
					}

				} else if (playType.equals("YE")) {
					// For balance, submitPaymentNew reports only whether a payment password
					// exists; the deduction itself happens in okpasswordYEPay.
					yeOkOrderO = (YEOkOrderO) object;
					if (yeOkOrderO != null) {
						if (yeOkOrderO.data.code.equals("0")) {
							ToastUtil.showTextToast(mContext,
									yeOkOrderO.data.msg);
							if (yeOkOrderO.data.result.balanceInfo.hasPayPwd
									.equals("0")) {
								ToastUtil.showTextToast(mContext, "您首次使用余额支付，需要设置支付密码");
								Intent intent = new Intent(PayActivity.this,
										SetPayPasswordActivity.class);
								intent.putExtra("UPDATE_SET", 0);
								intent.putExtra("PAY_SET", 302);
								startActivityForResult(intent, 24);
							} else if (yeOkOrderO.data.result.balanceInfo.hasPayPwd
									.equals("1")) {
								showPwdDialog(submitOrderO.data.result.actureAmount);
							}
						}
					}
				}
			}

			@Override
			public void onJsonFailure(int requestTag) {
			}

			@Override
			public void resultnull(String msg, String code) {
				// Only code "0" is shown; other codes are silent.
				if (code.equals("0")) {
					ToastUtil.showTextToast(mContext,msg);
				}
			}
		});
		jsonRequest.load();// 发送网络请求
	}

	/**
	 * Sends the order number and the Alipay result string, as JSON, to qryAliPayResult through the
	 * base class's doLoadData with tag 1; the reply arrives in loadDataSuccess.
	 */
	private void loadingZFBcallback(String data) {
		// 查询支付宝支付结果
		try {
			ZFBCallbackObject zfbCallbackObject = new ZFBCallbackObject(this);
			zfbCallbackObject.setOrderNo(submitOrderO.data.result.orderNo);// 提交订单返回的订单编号
			zfbCallbackObject.setData(data);
			// addEncoded sends values as given, so the JSON is URL-encoded in UTF-8 first. Errors
			// are only printed.
			RequestBody AddAddressBody = new FormEncodingBuilder()
					.addEncoded(
							"message",
							URLEncoder.encode(
									GsonTools.creatJsonString(zfbCallbackObject),
									"UTF-8"))
					.addEncoded("method", "qryAliPayResult").build();
			doLoadData(AddAddressBody, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadDataSuccess(String result, int requestTag) {
		super.loadDataSuccess(result, requestTag);
		// The request tag is not checked; the only doLoadData call in this class uses 1. Code "0"
		// opens order detail and finishes; other codes show the message.
		try {
			ZFBCallbackO zfbOkOrderO = JSONParser.getT(result,
					ZFBCallbackO.class);
			if (zfbOkOrderO != null) {
				if (zfbOkOrderO.data.code.equals("0")) {
					Intent intent = new Intent(mContext,
							OrderdetailActivity.class);// 跳转到订单详情页面
					intent.putExtra("Gototag", Gototag);
					intent.putExtra("ordernumber",
							submitOrderO.data.result.orderNo);
					startActivity(intent);
					finish();
				} else {
					ToastUtil.showTextToast(mContext, zfbOkOrderO.data.msg);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadDataFailed(String result, int requestTag) {
		super.loadDataFailed(result, requestTag);

	}

	@Override
	protected void netError(Request request, int requestTag) {
		super.netError(request, requestTag);
		// Shown for network failures of doLoadData requests.
		ToastUtil.showTextToast(mContext, "网络已断开，请检查网络");
	}

	/**
	 * Reads the last order stored by any instance's onCreate; it throws if none has run yet.
	 */
	public static String getorderNo() {
		return submitOrderO.data.result.orderNo;
	}

	public static String getactureAmount() {
		return submitOrderO.data.result.actureAmount;
	}

	@Override
	public void okpasswordYEPay(String playpassword) {
		BalancePaidObject mineRequestObject = new BalancePaidObject(this);
		mineRequestObject.setOrderNo(submitOrderO.data.result.orderNo);
		mineRequestObject.setAmount(submitOrderO.data.result.actureAmount);
		mineRequestObject.setPayPwd(MD5Util.string2MD5(playpassword
				+ "PAY_PASSWORD_SALT"));
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("balancePay");
		jsonRequest.setRequestObject(mineRequestObject);
		jsonRequest.setResponseClass(SimpleResponse.class);
		jsonRequest.setShowProgressDialog();
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void onJsonSuccessed(Object object) {
				SimpleResponse balancePaidO = (SimpleResponse) object;
				// Here code is numeric: 0 reports success and opens order detail without Gototag,
				// 3 offers a retry, and other codes do nothing.
				if (balancePaidO.data.code == 0) {
					ToastUtil.showTextToast(PayActivity.this.mContext, "余额支付成功");
					Intent intent = new Intent(PayActivity.this,
							OrderdetailActivity.class);
					intent.putExtra("ordernumber",
							submitOrderO.data.result.orderNo);
					startActivity(intent);
				} else if (balancePaidO.data.code == 3) {
					ToastUtil.showTextToast(PayActivity.this.mContext,
							balancePaidO.data.msg);
					SignoutDialog.showsignout(PayActivity.this, "支付密码错误，请重试",
							"重试", "忘记密码", new DialogCancelConfirmCallback() {
								
								// exit opens SetPayPasswordActivity with UPDATE_SET 1 for request
								// 24, so a result of 100 brings the prompt back.
								@Override
								public void exit() {
									Intent intent = new Intent(PayActivity.this,
											SetPayPasswordActivity.class);
									intent.putExtra("UPDATE_SET", 1);
									intent.putExtra("PAY_SET", 302);
									PayActivity.this.startActivityForResult(intent, 24);
									
								}
								
								@Override
								public void comfirm() {
									// comfirm reopens the same dialog instance for another try.
									showPwdDialog(submitOrderO.data.result.actureAmount);
									
								}
							});
					
				}
			}

			@Override
			public void onJsonFailure(int requestTag) {
			}

			@Override
			public void resultnull(String msg, String code) {
				// When the result comes back null, code "0" is also taken as success, and this
				// path finishes the activity.
				if (code.equals("0")) {
					ToastUtil.showTextToast(PayActivity.this.mContext, "余额支付成功");
					Intent intent = new Intent(PayActivity.this,
							OrderdetailActivity.class);
					intent.putExtra("ordernumber",
							submitOrderO.data.result.orderNo);
					PayActivity.this.startActivity(intent);
					PayActivity.this.finish();
				} else {
					ToastUtil.showTextToast(PayActivity.this.mContext, msg);
				}
			}
		});
		jsonRequest.load();// 发送网络请求
		inputdialog.hideInputMethod();
		inputdialog.dismiss();
	}

	@Override
	public void onEnd() {
		Intent intent = new Intent(mContext,
				OrderdetailActivity.class);
		intent.putExtra("ordernumber", submitOrderO.data.result.orderNo);
		intent.putExtra("Gototag", 20);
		startActivity(intent);
		finish();
	}
}
