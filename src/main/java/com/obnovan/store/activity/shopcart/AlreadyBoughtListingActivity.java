/*
 * Shows a product list in one of two modes chosen by the int extra "tag". Mode 5 lists the
 * products currently marked as chosen in the ShopCartManager cart, which initView reads
 * synchronously. Mode 6 requests the items of the order named by the "orderNo" extra through the
 * "qryOrderItem" call and fills the list when the reply arrives. Each mode has its own backing
 * list and adapter; the list is filled in place and the adapter is then told with
 * notifyDataSetChanged. Any other tag sets no title and no adapter, so the screen stays empty.
 */
package com.obnovan.store.activity.shopcart;

import android.os.Bundle;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.adapter.AlreadyBoughtListingTestAdapterLoading;
import com.obnovan.store.adapter.AlreadyBoughtListingTestAdapterget;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.manager.ShopCartManager;
import com.obnovan.store.model.AlreadyBoughtTheDetails;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.model.request.AlreadyBoughtGoodsObject;
import com.obnovan.store.model.response.BoughtProductsResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.view.common.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class AlreadyBoughtListingActivity extends BaseActivity{
	@ViewInject(R.id.titleBar)
	TitleBar titleBar;
	
	@ViewInject(R.id.already_bought_list)
	ListView already_bought_list;//待购清单
	
	private ShopCartManager buyCartUtil;
	private List<Product> cartInfos = new ArrayList<Product>();//购买的商品
	private AlreadyBoughtListingTestAdapterget alreadyBoughtListingTestAdapterget;// 待购清单适配器
	private AlreadyBoughtListingTestAdapterLoading alreadyBoughtListingTestAdapterLoading;// 已购清单适配器   
	private	String orderNo;
	private List<AlreadyBoughtTheDetails> mlist = new ArrayList<AlreadyBoughtTheDetails>();
	/**
	 * Read once in onCreate. Only 5 and 6 select a mode, and a missing extra gives 0.
	 */
	private int uiTag;//5待购详情   6已购详情
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_already_bought_listing);
		ViewUtils.inject(this);
		uiTag = getIntent().getIntExtra("tag", 0);
		buyCartUtil = ShopCartManager.getInstance(this);
		// uiTag must already be read here, because initView picks the title from it. For tag 5,
		// cartInfos must be filled here, before the adapter wraps it.
		initView();//初始化控件
		if(uiTag==5){
			alreadyBoughtListingTestAdapterget = new AlreadyBoughtListingTestAdapterget(
					AlreadyBoughtListingActivity.this, cartInfos);
			already_bought_list.setAdapter(alreadyBoughtListingTestAdapterget);
		}else if(uiTag==6){
			// The order number is read only in mode 6. In any other mode it stays null.
			orderNo = getIntent().getStringExtra("orderNo");
			// The request starts before the adapter is built. If its success callback ran before
			// the adapter field is assigned below, the null check would skip the notify. The
			// adapter built afterwards on the same mlist would still show the items.
			loadData();
			alreadyBoughtListingTestAdapterLoading = new AlreadyBoughtListingTestAdapterLoading(
					AlreadyBoughtListingActivity.this, mlist);
			already_bought_list.setAdapter(alreadyBoughtListingTestAdapterLoading);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		final AlreadyBoughtGoodsObject alreadyBoughtGoodsObject = new AlreadyBoughtGoodsObject(this);
		alreadyBoughtGoodsObject.setOrderNo(orderNo);
		
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(AlreadyBoughtListingActivity.this);
		jsonRequest.setMethod("qryOrderItem");
		jsonRequest.setRequestObject(alreadyBoughtGoodsObject);
		jsonRequest.setResponseClass(BoughtProductsResponse.class);
		jsonRequest.setShowProgressDialog();
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			
			@Override
			public void onJsonSuccessed(Object object) {
				BoughtProductsResponse boughtProductsO = (BoughtProductsResponse)object;
				// Only code 0 adds the products. They are appended after whatever mlist already
				// holds.
				if (boughtProductsO.data.code == 0){
					mlist.addAll(boughtProductsO.data.result.products);
					if(alreadyBoughtListingTestAdapterLoading != null){
						alreadyBoughtListingTestAdapterLoading.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onJsonFailure(int tag) {
				
			}

			@Override
			public void resultnull(String msg, String code) {
				// A non-zero code shows the server's message as a toast; code "0" does nothing
				// here.
				if (!code.equals("0")) {
					ToastUtil
							.showTextToast(mContext, msg);
					return;
				}
			}
		});
	
		jsonRequest.load();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Cleared first so the list holds only the current selection. It is filled in every mode,
		// although only mode 5 shows it.
		cartInfos.clear();
		if (buyCartUtil != null) {

			List<Product> list = buyCartUtil.select();
			if (list==null||list.isEmpty()||list.size() == 0)
				;
			else {
				for (int i = 0; i < list.size(); i++) {
					// Only products whose chosen flag is set are kept, in cart order. For example,
					// a cart of A (chosen), B and C (chosen) yields [A, C].
					if (list.get(i).isChoosed()) {
						Product b = list.get(i);
						cartInfos.add(b);
					}
				}
			}
		} 
		if(uiTag==5){
			titleBar.setTitleText("待购商品清单");
		}else if(uiTag==6){
			titleBar.setTitleText("已购商品清单");
		}
		// Back just finishes the activity without setting a result.
		titleBar.setOnBackListener(new TitleBar.OnBackListener() {
			@Override
			public void onBack(TitleBar v) {
				finish();
			}
		});
	}
}
