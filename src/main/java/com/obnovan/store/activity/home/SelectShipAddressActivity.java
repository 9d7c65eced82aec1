/*
 * Shows the user's shipping addresses and lets the user pick, add, edit or delete one. The list is
 * requested with qryAddressList from onResume, so it also loads the first time the screen appears.
 * A successful reply, or an empty one with code "0", replaces addressList, and showList then
 * refreshes the adapter and the empty-state text. A tap picks an address only in select mode, and
 * a long press asks for confirmation before delAddress runs. After a successful delete, onDeleted
 * drops the row locally without fetching the list again.
 */
package com.obnovan.store.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.adapter.ShippingAddressListAdapter;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.db.model.HomeSaveAddress;
import com.obnovan.store.listener.DialogCancelConfirmCallback;
import com.obnovan.store.model.DeleteAddressO;
import com.obnovan.store.model.ShippingAddressListDataResult;
import com.obnovan.store.model.ShippingAddressListO;
import com.obnovan.store.model.request.DeleteTheShippingAddressObject;
import com.obnovan.store.model.request.common.ObjectWithToken;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.SignoutDialog;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.view.common.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表。
 * "viewtag"：1 管理地址（我的页面），2 选择地址；"home_order"：6 从首页来，7 从确认订单来。
 * 选择时把地址放在 "adreessData" 里返回：确认订单得到结果码 700，首页得到 100，
 * 从首页选的地址同时存为应用的首页地址。
 * 新增打开 AddShipAddressActivity（模式 8），行上的编辑按钮是模式 7，长按一行删除。
 * 每次回到本页都重新加载列表，新增或修改后的地址随之显示。
 */
public class SelectShipAddressActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	TitleBar titleBar;
	@ViewInject(R.id.address_list)
	ListView address_list;
	@ViewInject(R.id.tv_no_address)
	TextView tv_no_address;

	/** 选择后返回确认订单的结果码 */
	private static final int RESULT_ORDER = 700;
	/** 选择后返回首页的结果码 */
	private static final int RESULT_HOME = 100;

	private int viewtag;
	private int homeOrder;
	private final List<ShippingAddressListDataResult> addressList = new ArrayList<ShippingAddressListDataResult>();
	private ShippingAddressListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_ship_address);
		ViewUtils.inject(this);
		// A missing viewtag means manage mode (1). A missing home_order becomes 0, which
		// chooseAddress handles like the home page, because only 7 selects the order result.
		viewtag = getIntent().getIntExtra("viewtag", 1);
		homeOrder = getIntent().getIntExtra("home_order", 0);

		titleBar.setTitleText(viewtag == 2 ? "选择收货地址" : "地址管理");
		adapter = new ShippingAddressListAdapter(this, addressList);
		adapter.setUITag(viewtag);
		address_list.setAdapter(adapter);
		address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In manage mode a tap does nothing. Only mode 2 returns an address.
				if (viewtag == 2) {
					chooseAddress(addressList.get(position));
				}
			}
		});
		address_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final ShippingAddressListDataResult address = addressList.get(position);
				SignoutDialog.showsignout(SelectShipAddressActivity.this, "确定删除该收货地址？", "删除", "取消",
						new DialogCancelConfirmCallback() {
							@Override
							public void exit() {
							}

							@Override
							public void comfirm() {
								deleteAddress(address);
							}
						});
				// Returning true consumes the long press, so the tap handler does not also run for
				// it.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAddressList();
	}

	@OnClick(R.id.btn_add_address)
	public void onClickListener(View v) {
		// The mode goes through a static setter, not through the Intent, so it has to be set
		// before the activity starts.
		AddShipAddressActivity.setDeleteOrUpdate(8);
		startActivity(new Intent(mContext, AddShipAddressActivity.class));
	}

	/**
	 * 超出配送范围（isDelivery "1"）的地址不能选。
	 */
	private void chooseAddress(ShippingAddressListDataResult address) {
		// Only the exact string "1" blocks the choice. Any other value, including null, lets it
		// through.
		if ("1".equals(address.isDelivery)) {
			ToastUtil.showTextToast(mContext, "该地址超出配送范围");
			return;
		}
		Intent data = new Intent();
		data.putExtra("adreessData", address);
		if (homeOrder == 7) {
			setResult(RESULT_ORDER, data);
		} else {
			// 首页用 startActivity 打开本页，收不到结果，所以在这里存为首页地址；
			// 在配送范围内的地址让首页按定位成功显示。
			HomeSaveAddress homeSaveAddress = new HomeSaveAddress();
			homeSaveAddress.setUserName(address.userName);
			homeSaveAddress.setUnit(address.unit);
			homeSaveAddress.setMobile(address.mobile);
			homeSaveAddress.setAddress(address.address);
			homeSaveAddress.setBuilding(address.building);
			homeSaveAddress.setCity(address.city);
			homeSaveAddress.setAddressId(address.addressId);
			ObnoVanStoreApp.getInstance().setHomeSaveAddressSelect(homeSaveAddress);
			// Tag 5 marks the location as inside the delivery range, so the home page treats this
			// address as a successful location.
			ObnoVanStoreApp.getInstance().setLocationResultsTag(5);
			setResult(RESULT_HOME, data);
		}
		finish();
	}

	private void loadAddressList() {
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("qryAddressList");
		jsonRequest.setRequestObject(new ObjectWithToken(this));
		jsonRequest.setResponseClass(ShippingAddressListO.class);
		jsonRequest.setShowProgressDialog();
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void onJsonSuccessed(Object object) {
				ShippingAddressListO listO = (ShippingAddressListO) object;
				addressList.clear();
				// A reply with no result list still clears the old rows, which leaves the
				// empty-state text showing.
				if (listO.data.result != null) {
					addressList.addAll(listO.data.result);
				}
				showList();
			}

			@Override
			public void onJsonFailure(int requestCode) {
			}

			@Override
			public void resultnull(String msg, String code) {
				// Code "0" without data clears the list. Any other code keeps the current rows and
				// shows the server's message.
				if ("0".equals(code)) {
					addressList.clear();
					showList();
				} else {
					ToastUtil.showTextToast(mContext, msg);
				}
			}
		});
		jsonRequest.load();
	}

	private void showList() {
		adapter.notifyDataSetChanged();
		tv_no_address.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void deleteAddress(final ShippingAddressListDataResult address) {
		DeleteTheShippingAddressObject deleteObject = new DeleteTheShippingAddressObject(this);
		deleteObject.setAddressId(address.addressId);
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("delAddress");
		jsonRequest.setRequestObject(deleteObject);
		jsonRequest.setResponseClass(DeleteAddressO.class);
		jsonRequest.setShowProgressDialog();
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void onJsonSuccessed(Object object) {
				DeleteAddressO deleteAddressO = (DeleteAddressO) object;
				// The delete reply carries its own code, and only "0" counts as deleted. Otherwise
				// the row stays and the message is shown.
				if ("0".equals(deleteAddressO.data.code)) {
					onDeleted(address);
				} else {
					ToastUtil.showTextToast(mContext, deleteAddressO.data.msg);
				}
			}

			@Override
			public void onJsonFailure(int requestCode) {
			}

			@Override
			public void resultnull(String msg, String code) {
				// 成功但没有 result 时也走这里
				if ("0".equals(code)) {
					onDeleted(address);
				} else {
					ToastUtil.showTextToast(mContext, msg);
				}
			}
		});
		jsonRequest.load();
	}

	/**
	 * 删掉的若是首页正在用的地址，首页地址一并清除。
	 */
	private void onDeleted(ShippingAddressListDataResult address) {
		ToastUtil.showTextToast(mContext, "地址删除成功");
		HomeSaveAddress select = ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect();
		// For example, deleting address 12 while the home page uses address 12 clears the
		// selection, but deleting address 15 leaves it in place.
		if (select != null && address.addressId.equals(select.getAddressId())) {
			ObnoVanStoreApp.getInstance().setHomeSaveAddressSelect(null);
		}
		// This removes the same object that the long press read from the list, so the rows update
		// without another request.
		addressList.remove(address);
		showList();
	}
}
