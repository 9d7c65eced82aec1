/*
 * Turns a typed address into a list of candidate places and sends back the one the user taps. The
 * search button and the keyboard's search action both call search, which adds the city prefix when
 * needed, shows the loading dialog and starts a geocode. Whichever geocode path runs hands its
 * list to postResults. postResults moves to the UI thread, closes the dialog and refills two
 * parallel lists: the raw Address results and the PoiInfo rows that the adapter shows. A tap reads
 * both lists at the same position and returns them through returnAddress.
 */
package com.obnovan.store.activity.home;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obnovan.store.R;
import com.obnovan.store.adapter.PlaceListAdapter;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.model.LocationBean;
import com.obnovan.store.util.BaiduMapUtilByRacer;
import com.obnovan.store.util.InputMethodTools;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.view.common.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索地址：用户输入的地址经 Geocoder 查出地点列表，点一个就把它作为 "mLocationBean"
 * 返回给 DetailAddressActivity（"isCanUpdateMap" 为 false：返回时地图的移动不再查周边）。
 */
public class SearchAddressActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	TitleBar titleBar;
	@ViewInject(R.id.et_search_address)
	EditText et_search_address;
	@ViewInject(R.id.result_list)
	ListView result_list;
	@ViewInject(R.id.tv_no_result)
	TextView tv_no_result;

	/** 送货只在这个城市，搜索限在城市之内 */
	private static final String DELIVERY_CITY = "深圳";
	private static final int MAX_RESULTS = 10;

	/**
	 * addresses and pois must stay index-aligned, because a tap at position n reads both. For that
	 * reason postResults clears and refills them together.
	 */
	private final List<Address> addresses = new ArrayList<Address>();
	private final List<PoiInfo> pois = new ArrayList<PoiInfo>();
	private PlaceListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_address);
		ViewUtils.inject(this);
		titleBar.setTitleText("搜索地址");
		adapter = new PlaceListAdapter(this, pois);
		result_list.setAdapter(adapter);
		result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If toPois returned fewer entries than there are addresses, a tap could reach
				// past the end of pois. Each tap therefore depends on the two lists having equal
				// lengths.
				returnAddress(addresses.get(position), pois.get(position));
			}
		});
		et_search_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					// Returning true consumes the search action, so the keyboard does nothing more
					// with it.
					return true;
				}
				return false;
			}
		});
	}

	@OnClick(R.id.btn_search)
	public void onClickListener(View v) {
		search();
	}

	private void search() {
		String text = et_search_address.getText().toString().trim();
		if (text.length() == 0) {
			ToastUtil.showTextToast(mContext, "请输入地址");
			return;
		}
		InputMethodTools.HideKeyboard(et_search_address);
		// For example, 南山科技园 is sent as 深圳南山科技园, while input that already contains 深圳 is sent
		// unchanged.
		final String query = text.contains(DELIVERY_CITY) ? text : DELIVERY_CITY + text;
		final Geocoder geocoder = new Geocoder(this, Locale.CHINA);
		loading();
		// From API 33 the listener overload geocodes asynchronously. Older versions have only the
		// blocking call, so it runs on a new thread and keeps the UI thread free.
		if (Build.VERSION.SDK_INT >= 33) {
			geocoder.getFromLocationName(query, MAX_RESULTS, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> list) {
					postResults(list);
				}

				@Override
				public void onError(String errorMessage) {
					// An error is handled like an empty result: both lists empty and the no-result
					// text appears.
					postResults(null);
				}
			});
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<Address> list = null;
					try {
						list = geocoder.getFromLocationName(query, MAX_RESULTS);
					} catch (Exception e) {
						e.printStackTrace();
					}
					postResults(list);
				}
			}).start();
		}
	}

	private void postResults(final List<Address> list) {
		// Results may arrive on a background thread, so the list and view changes are posted to
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				destroyDialog();
				addresses.clear();
				pois.clear();
				if (list != null) {
					addresses.addAll(list);
					pois.addAll(BaiduMapUtilByRacer.toPois(list));
				}
				adapter.notifyDataSetChanged();
				tv_no_result.setVisibility(pois.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	private void returnAddress(Address address, PoiInfo poi) {
		LocationBean locationBean = new LocationBean();
		locationBean.setLocName(poi.name);
		locationBean.setAddStr(poi.address);
		locationBean.setUid(poi.uid);
		// The coordinates come from the Address, while the name, address text and uid come from
		// the PoiInfo at the same position.
		locationBean.setLatitude(address.getLatitude());
		locationBean.setLongitude(address.getLongitude());
		Intent data = new Intent();
		data.putExtra("mLocationBean", locationBean);
		// A false value tells the receiving map screen not to search nearby places when it moves
		// to this point.
		data.putExtra("isCanUpdateMap", false);
		setResult(RESULT_OK, data);
		finish();
	}
}
