/*
 * Lets the user pick a coupon for the current checkout and returns the choice to the caller.
 * onCreate reads the order amount and the coupon code in use from the intent. loadData then sends
 * the amount and the chosen cart products to "getOrderCouponList" and lays out the reply as a
 * header string, the usable coupons, a second header and the unusable coupons. A choice comes back
 * either from the adapter through setcouponsCode or from the "no coupon" check; both finish with
 * result code 230 and the extras couponscode, couponsnum and explain. The edit button opens a
 * redemption dialog, whose comfirm callback sends the typed code to "couponExchange".
 */
package com.obnovan.store.activity.shopcart;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.adapter.AvailableCouponsCouponAdapter;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.listener.RedeemedCouponDialog;
import com.obnovan.store.manager.ShopCartManager;
import com.obnovan.store.model.CancelanOrderO;
import com.obnovan.store.model.object.Coupon;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.model.request.AvailableCouponsObject;
import com.obnovan.store.model.request.ClearingRequestProductsObject;
import com.obnovan.store.model.request.PromoCodeForObject;
import com.obnovan.store.model.response.AvailableCouponsResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.DialogRedeemedCoupon;
import com.obnovan.store.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuyCartCouponsActivity extends BaseActivity implements
		AvailableCouponsCouponAdapter.setCouponscallback, RedeemedCouponDialog {

	/**
	 * Intent keys the caller uses to pass in the coupon in use and the order amount; both are read
	 * as Strings.
	 */
	public static final String COUPON_CODE = "CouponsCode";// 当前使用的优惠券号码
	public static final String ORDER_AMOUNT = "mony";

	@ViewInject(R.id.data)
	LinearLayout data;//获取到的数据

	@ViewInject(R.id.nonetwork)
	LinearLayout nonetwork;// 网络不给力

	@ViewInject(R.id.nodata)
	LinearLayout nodata;// 没有数据

	@ViewInject(R.id.view_nodata_nonetwork)
	FrameLayout view_nodata_nonetwork;// 网络不给力的外层

	@ViewInject(R.id.btnRefresh)
	Button btnRefresh;// 刷新按钮

	@ViewInject(R.id.nodatagobtnshopping)
	TextView nodatagobtnshopping;// 前去购物按钮

	@ViewInject(R.id.btn_back)
	Button btn_back;// 左上角的返回按钮

	@ViewInject(R.id.imageviewnodata)
	ImageView imageviewnodata;// 没有数据的图片

	@ViewInject(R.id.nodatatext)
	TextView nodatatext;// 没有数据的文字显示

	@ViewInject(R.id.elv_coupons)
	ListView elv_coupons;// 优惠券列表

	@ViewInject(R.id.btn_editor)
	Button btn_editor;// 编辑按钮

	@ViewInject(R.id.ok_check)
	ImageView ok_check;// 选中状态

	/**
	 * Mixed list handed to the adapter, holding String section headers and Coupon items. With 2
	 * usable coupons and 1 unusable coupon, a successful load gives [header, c1, c2, header, c3],
	 * which is 5 entries.
	 */
	private List<Object> mlist = new ArrayList<Object>();

	private AvailableCouponsCouponAdapter availableCouponsCouponAdapter;// 可用优惠券适配器

	private List<List<Map<String, Object>>> childs;

	private List<Map<String, Object>> groups;

	private String couponsCode;// 优惠券号码

	private ShopCartManager buyCartUtil;// 购物车工具类

	private String orderAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcart_coupons);
		ViewUtils.inject(this);
		buyCartUtil = ShopCartManager.getInstance(this);
		orderAmount = getIntent().getStringExtra(ORDER_AMOUNT);
		couponsCode = getIntent().getStringExtra(COUPON_CODE);
		// A missing or empty code means no coupon is in use, so the "no coupon" check starts on.
		// noCouponChecked records that state.
		if (couponsCode == null || couponsCode.equals("")) {
			ok_check.setBackgroundResource(R.drawable.btn_check_on);
			noCouponChecked = true;
		} else {
			ok_check.setBackgroundResource(R.drawable.btn_check_off);
			noCouponChecked = false;
		}
		initView();// 初始化控件
		// Built with this activity as its setCouponscallback and given the code in use before any
		// data arrives. mlist is still empty here and is filled by loadData.
		availableCouponsCouponAdapter = new AvailableCouponsCouponAdapter(
				BuyCartCouponsActivity.this, mlist, this);
		availableCouponsCouponAdapter.setCouponsCode(couponsCode);
		elv_coupons.setAdapter(availableCouponsCouponAdapter);

		// Screen metrics are read after the request starts. They are only used when the redemption
		// dialog opens.
		loadData();
		readScreenSize();
	}
	/**
	 * True when the activity opened with no coupon code.
	 */
	boolean noCouponChecked;

	private int heightPixels = 0;

	private int widthPixels = 0;

	private void readScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕高度和宽度
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;
	}

	// 根据购物车中选中的商品获取优惠券列表
	private void loadData() {
		final AvailableCouponsObject availableCouponsObject = new AvailableCouponsObject(
				this);
		// The amount is passed on exactly as received in the intent extra.
		availableCouponsObject.setTotalAmount(orderAmount);
		List<ClearingRequestProductsObject> clearingRequestProductsObjectslist = new ArrayList<ClearingRequestProductsObject>();
		if (buyCartUtil != null) {
			List<Product> list = buyCartUtil.select();
			for (int i = 0; i < list.size(); i++) {
				// Only products marked as chosen in the cart are sent, each as its goods id plus
				// its buy count as a string. For example, a chosen product with buy number 3
				// becomes num "3".
				if (list.get(i).isChoosed()) {
					ClearingRequestProductsObject clearingRequestProductsObject = new ClearingRequestProductsObject();
					clearingRequestProductsObject.setProductId(list.get(i)
							.getGoodsId());
					clearingRequestProductsObject.setNum(String.valueOf(list
							.get(i).getBuyNumber()));
					clearingRequestProductsObjectslist
							.add(clearingRequestProductsObject);
				}
			}
		}

		availableCouponsObject.setProducts(clearingRequestProductsObjectslist);
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(BuyCartCouponsActivity.this);
		jsonRequest.setMethod("getOrderCouponList");
		jsonRequest.setRequestObject(availableCouponsObject);
		jsonRequest.setResponseClass(AvailableCouponsResponse.class);
		jsonRequest.setShowProgressDialog();
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void onJsonSuccessed(Object object) {
				AvailableCouponsResponse availableCouponsO = (AvailableCouponsResponse) object;
				// Only code 0 fills the list. It first swaps the no-data/no-network frame for the
				// data panel.
				if (availableCouponsO.data.code == 0) {
					view_nodata_nonetwork.setVisibility(View.GONE);
					data.setVisibility(View.VISIBLE);
					String text = "本订单支持的优惠券";
					mlist.add(text);
					List<Coupon> usableList = availableCouponsO.data.result.usableList;

					for (int i = 0; i < usableList.size(); i++) {
						// Tag 1 marks a coupon from the usable list and tag 2 one from the
						// unusable list, so each item records which section it came from.
						usableList.get(i).setTag(1);
						mlist.add(usableList.get(i));
					}

					List<Coupon> unusableList = availableCouponsO.data.result.unusableList;
					String text2 = "本订单不支持的优惠券";
					mlist.add(text2);
					for (int i = 0; i < unusableList.size(); i++) {
						unusableList.get(i).setTag(2);
						mlist.add(unusableList.get(i));
					}
					if (availableCouponsCouponAdapter != null) {
						availableCouponsCouponAdapter.notifyDataSetChanged();
					}

				}

			}

			@Override
			public void onJsonFailure(int tag) {
				// Tag 1 switches to the no-network panel, whose refresh button calls loadData
				// again. Other failure tags leave the screen as it is.
				if (tag == 1) {
					data.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					view_nodata_nonetwork.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
					nonetwork.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void resultnull(String msg, String code) {
				// A non-zero code shows the server message as a toast.
				if (!code.equals("0")) {
					ToastUtil
							.showTextToast(mContext, msg);
					return;
				}
			}
		});
		jsonRequest.load();
	}

	private void initView() {
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		// No row click listener is set. A coupon choice reaches this activity through the
		// setcouponsCode callback given to the adapter.
		elv_coupons.setOnItemClickListener(null);
		// Both buttons are routed to onClick below.
		btn_back.setOnClickListener(this);
		btn_editor.setOnClickListener(this);
		ok_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawable change is brief. The handler then always returns the "no coupon"
				// result, with an empty code and number, and finishes, whatever noCouponChecked
				// was.
				if (noCouponChecked) {
					ok_check.setBackgroundResource(R.drawable.btn_check_off);
				} else {
					ok_check.setBackgroundResource(R.drawable.btn_check_on);
				}
				Intent intent = new Intent();
				intent.putExtra("couponscode", "");
				intent.putExtra("couponsnum", "");
				intent.putExtra("explain", "不使用优惠券");
				// This is the same result code setcouponsCode uses, so the caller receives both
				// outcomes the same way and tells them apart by the extras.
				setResult(230, intent);
				BuyCartCouponsActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; the switch then handles back and edit.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_editor:// 点击编辑
			showRedeemedDialog(BuyCartCouponsActivity.this);
			break;

		default:
			break;
		}
	}

	/**
	 * 点击编辑时弹出的对话框
	 * 
	 * @param submitListener
	 */
	private void showRedeemedDialog(RedeemedCouponDialog submitListener) {
		// The dialog reference is local and starts null, so the branch always runs and each edit
		// click builds and shows a new dialog.
		DialogRedeemedCoupon mDialogRedeemedCoupon = null;
		if (mDialogRedeemedCoupon == null) {
			DialogRedeemedCoupon.Builder builder = new DialogRedeemedCoupon.Builder(
					this);
			builder.setRedeemedCouponDialog(submitListener);
			// The dialog is sized from the screen metrics read in readScreenSize. Both are 0 if that
			// has not run yet.
			builder.setHeightPixels(heightPixels);
			builder.setWidthPixels(widthPixels);
			mDialogRedeemedCoupon = builder.create();
			// Taps outside the dialog do not dismiss it. The input method is requested only after
			// show.
			mDialogRedeemedCoupon.setCanceledOnTouchOutside(false);
		}
		mDialogRedeemedCoupon.show();
		mDialogRedeemedCoupon.showInputMethod();
	}

	/**
	 * 重写此方法
	 */
	@Override
	public void onResume() {
		// The page start is logged before the base onResume. The matching page end in onPause uses
		// the same page name, so the two calls pair up.
		MobclickAgent.onPageStart("购物车优惠券"); // 统计页面
		super.onResume();
	}

	/**
	 * 重写此方法
	 */
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("购物车优惠券"); // 统计页面
		super.onPause();
	}

	/**
	 * 选择优惠券后回调
	 */
	@Override
	public void setcouponsCode(String couponCode, String num, String explain) {
		// Returns the chosen coupon's code, number and description under the same keys the
		// no-coupon path uses, then finishes.
		Intent intent = new Intent();
		intent.putExtra("couponscode", couponCode);
		intent.putExtra("couponsnum", num);
		intent.putExtra("explain", explain);
		setResult(230, intent);
		finish();
	}

	/**
	 * 对话框点击兑换后回调
	 * 
	 * @param couponCode
	 */
	@Override
	public void comfirm(String couponCode) {
		// Called by the redemption dialog with the code the user entered.
		loadingData(couponCode);
	}
	/**
	 * 兑换优惠券
	 */
	private void loadingData(String couponCode) {
		// On success nothing happens and the coupon list is not reloaded. resultnull shows the
		// server message for every code, unlike loadData, which shows it only for non-zero codes.
		final PromoCodeForObject promoCodeForRequestObject = new PromoCodeForObject(
				this);
		promoCodeForRequestObject.setCouponCode(couponCode);
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(BuyCartCouponsActivity.this);
		jsonRequest.setMethod("couponExchange");
		jsonRequest.setRequestObject(promoCodeForRequestObject);
		jsonRequest.setResponseClass(CancelanOrderO.class);
		jsonRequest.setShowProgressDialog();
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void onJsonSuccessed(Object object) {
			}

			@Override
			public void onJsonFailure(int tag) {
				
			}

			@Override
			public void resultnull(String msg, String code) {
				ToastUtil
						.showTextToast(mContext, msg);
			}
		});
		jsonRequest.load();
	}
}
