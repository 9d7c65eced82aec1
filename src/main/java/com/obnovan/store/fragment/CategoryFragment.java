/*
 * Shows a two-pane category screen. The left list holds categories loaded from the server, and the
 * right product list is pointed at the selected category's classId. On each resume, onResume reads
 * a location result tag from the app: 5 shows the data frame and loads categories, 4 shows the
 * out-of-range panel, 3 shows the location-failure panel, and any other value shows a loading
 * dialog and waits for a LocationManager callback to apply the same three-way choice. Loaded data
 * flows from categories into mlist, the adapter's backing list. mPosition picks the row to
 * highlight and the classId to show. The root view is built once and reused, and isInit together
 * with isCreate lets showData run once per instance.
 */
package com.obnovan.store.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.activity.home.AddShipAddressActivity;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.activity.search.SearchActivity;
import com.obnovan.store.base.BaseFragment;
import com.obnovan.store.manager.LocationManager;
import com.obnovan.store.model.request.CategoryRequest;
import com.obnovan.store.model.response.CategoryResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.StringUtils;
import com.obnovan.store.util.UserInfoUtil;
import com.obnovan.store.view.common.EmptyView;
import com.obnovan.store.view.common.SpecialBar;
import com.obnovan.store.view.listView.ProductsListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on category rows and on the two shipping-address buttons.
 */
public class CategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	@ViewInject(R.id.listViewCategory)
	ListView listViewCategory;
	@ViewInject(R.id.productListView)
	ProductsListView productListView;
	@ViewInject(R.id.specialBar)
	SpecialBar specialBar;
	/**
	 * The Adapter holds this same list object. Clearing and refilling it in setData changes what
	 * the list shows after notifyDataSetChanged.
	 */
	private List<CategoryResponse.Data.Category> mlist = new ArrayList<CategoryResponse.Data.Category>();
	private View rootView;
	/**
	 * Set once the views are injected. showData needs it to be true as well as isInit.
	 */
	private boolean isCreate = false;
	@ViewInject(R.id.emptyViewOut)
	EmptyView emptyView;
	@ViewInject(R.id.frame_data)
	FrameLayout frame_data;
	//地理位置获取失败
	@ViewInject(R.id.frame_get_loc_failure)
	FrameLayout frame_get_loc_failure;
	//地理位置超出范围
	@ViewInject(R.id.frame_get_out_of)
	FrameLayout frame_get_out_of;
	@ViewInject(R.id.btn_fail_shipping_address)
	Button btn_fail_shipping_address;
	@ViewInject(R.id.btn_shipping_address)
	Button btn_shipping_address;
	
	/**
	 * Set in onCreate and cleared by the first showData call.
	 */
	private boolean isInit;
	private Adapter adapter;
	/**
	 * 5 loads data, 4 shows the out-of-range panel and 3 shows the failure panel. The initial 0,
	 * or any other value, shows neither panel.
	 */
	private int locTag = 0;
	/**
	 * Holds the last server result. setData copies it into mlist.
	 */
	private List<CategoryResponse.Data.Category> categories = new ArrayList<CategoryResponse.Data.Category>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInit = true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation and injection happen only on the first call. Later calls return the same view
		// with its state kept.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_category, null);
			ViewUtils.inject(this, rootView);
			initView();
			initEmptyView();
			isCreate = true;
		}
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		// A view can have only one parent. Re-adding a view that is still attached to its old
		// container throws IllegalStateException, so it is detached first.
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		return rootView;
	}

	private void initEmptyView() {
		// The reload action repeats showData's tag switch without the isInit gate, so it can load
		// any number of times.
		emptyView.setOnEmptyViewListener(new EmptyView.OnEmptyViewListener() {
			@Override
			public void onReloadFromEmptyView() {
				if (locTag == 5) {
					loadData(true);
				} else if (locTag == 4) {
					frame_get_out_of.setVisibility(View.VISIBLE);
					frame_data.setVisibility(View.GONE);
				} else if (locTag == 3) {
					frame_get_loc_failure.setVisibility(View.VISIBLE);
					frame_data.setVisibility(View.GONE);
				}
			}
		});
	}

	private void setadapter() {
		// A new Adapter wraps mlist on each call. It is called once, from initView.
		adapter = new Adapter(getActivity(), mlist);
		listViewCategory.setAdapter(adapter);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void updateData(CategoryResponse response) {
		// Only code "0" with a non-null result changes the list. Other responses leave the old
		// categories on screen.
		if (response.data.code.equals("0")&&response.data.result!=null) {
			categories.clear();
			categories.addAll(response.data.result);
			setData();
				// Checked after setData. With zero categories, showProductList does nothing and
				// the no-data view is shown.
				if(categories.size()==0){
					emptyView.showNoData();
				}
		}
	}

	private void setData() {
		mlist.clear();
		mlist.addAll(categories);
		// A reload with fewer categories moves the choice back to the first one.
		if (mPosition >= mlist.size()) {
			mPosition = 0;
		}
		adapter.notifyDataSetChanged();
		showProductList(mPosition);
	}

	private void showProductList(int index) {
		// An empty list is skipped; setData keeps mPosition below mlist.size().
		if (mlist.size() != 0) {
			// index is trusted as given. Callers pass mPosition, which setData keeps in range and
			// onItemClick takes from a row the adapter drew.
			CategoryResponse.Data.Category category = mlist.get(index);
			if (productListView != null) {
				productListView.setClassId(category.classId);
			}
		}
	}

	private void initListViewCategory() {
		setadapter();
		listViewCategory.setOnItemClickListener(this);
	}

	/**
	 * b only decides whether a progress dialog shows. Every call here passes true.
	 */
	private void loadData(boolean b) {
		CategoryRequest category = new CategoryRequest(getActivity());
		category.setRequestTime("2015921");
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(getActivity());
		jsonRequest.setMethod("goodsClass");
		jsonRequest.setRequestObject(category);
		jsonRequest.setResponseClass(CategoryResponse.class);
		if (b) {
			jsonRequest.setShowProgressDialog();
		}
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void onJsonSuccessed(Object object) {
				updateData((CategoryResponse) object);
			}

			@Override
			public void onJsonFailure(int tag) {
				// Only failure tag 1 shows the no-network view. Other tags leave the screen as it
				// is.
				if (tag == 1) {
					emptyView.showNoNetwork();
				}
			}

			@Override
			public void resultnull(String msg, String code) {
				// A null result shows the no-data view whatever msg and code say.
				emptyView.showNoData();
			}
		});
		jsonRequest.load();
	}

	private void initView() {
		productListView.setVerticalScrollBarEnabled(true);
		initListViewCategory();
		btn_fail_shipping_address.setOnClickListener(this);
		btn_shipping_address.setOnClickListener(this);
	}

	private void showData() {
		// Clearing isInit here makes later calls do nothing, even when locTag matched none of the
		// three cases.
		if (isInit && isCreate) {
			isInit = false;
			if (locTag == 5) {
				loadData(true);
			} else if (locTag == 4) {
				frame_get_out_of.setVisibility(View.VISIBLE);
				frame_data.setVisibility(View.GONE);
			} else if (locTag == 3) {
				frame_get_loc_failure.setVisibility(View.VISIBLE);
				frame_data.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("分类"); // 统计页面
		// 根据定位结果显示数据和地址
		locTag = ObnoVanStoreApp.getInstance().getLocationResultsTag();
		if (locTag == 5) {
			// An earlier out-of-range or failed location left its panel over the data.
			frame_data.setVisibility(View.VISIBLE);
			frame_get_out_of.setVisibility(View.GONE);
			frame_get_loc_failure.setVisibility(View.GONE);
			loadData(true);
			// The building of the selected address is preferred. Otherwise the name comes from the
			// address saved while locating, if there is one.
			if (ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect() != null
					&& !"".equals(ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect())) {
				specialBar.setLocationName(ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect().getBuilding());
			} else {
				// 如果是手动定位的情况下。
				if (ObnoVanStoreApp.getInstance().getHomeSaveAddressLoading() != null) {
					specialBar.setLocationName(ObnoVanStoreApp.getInstance().getHomeSaveAddressLoading().getBuilding());
				}
			}
		} else if (locTag == 4) {
			frame_get_out_of.setVisibility(View.VISIBLE);
			frame_data.setVisibility(View.GONE);
			// 显示上一次的或者选中的位置小区名
			if (ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect() != null
					&& !"".equals(ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect())) {
				if (!StringUtils.isNull(ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect().getBuilding())) {
					specialBar.setLocationName(ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect().getBuilding());
				}
			} else {
				// 如果是手动定位的情况下。
				if (ObnoVanStoreApp.getInstance().getHomeSaveAddressLoading() != null
						&& !StringUtils.isNull(ObnoVanStoreApp.getInstance().getHomeSaveAddressLoading().getBuilding())) {
					specialBar.setLocationName(ObnoVanStoreApp.getInstance().getHomeSaveAddressLoading().getBuilding());
				}
				// Locating restarts with this fragment's activity when the location is out of
				// range and no address is selected.
				LocationManager.getInstance().setBaseActivity(getBaseActivity());
				LocationManager.getInstance().startLocating();
			}
		} else if (locTag == 3) {
			frame_get_loc_failure.setVisibility(View.VISIBLE);
			frame_data.setVisibility(View.GONE);
			specialBar.setLocationName("定位失败");
			LocationManager.getInstance().setBaseActivity(getBaseActivity());
			LocationManager.getInstance().startLocating();
		} else {
			// The dialog shown here is dismissed by destroyDialog in the callback below.
			loading();
			LocationManager.getInstance().initListener(new LocationManager.ResultSet() {
				@Override
				public void setLocation(int locationResults, String mBuilding) {
					destroyDialog();
					// The callback writes locTag, so a later reload from the empty view uses this
					// new result.
					locTag = locationResults;
					specialBar.setLocationName(mBuilding);
					if (locTag == 5) {
						frame_data.setVisibility(View.VISIBLE);
						frame_get_out_of.setVisibility(View.GONE);
						frame_get_loc_failure.setVisibility(View.GONE);
						loadData(true);
					} else if (locTag == 4) {
						frame_get_out_of.setVisibility(View.VISIBLE);
						frame_data.setVisibility(View.GONE);
					} else if (locTag == 3) {
						frame_get_loc_failure.setVisibility(View.VISIBLE);
						frame_data.setVisibility(View.GONE);
					}

				}
			});
		}

		// This runs after every branch. loadData answers asynchronously, so on tag 5 it redraws
		// the lists that are already loaded. With an empty mlist, showProductList does nothing.
		if (productListView != null) {
			productListView.notifyDataSetChanged();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		showProductList(mPosition);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("分类"); // 统计结束
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.image_search:
			Intent image_search = new Intent(getActivity(), SearchActivity.class);
			startActivity(image_search);
			break;
		// 配送地址
		case R.id.btn_shipping_address:
		case R.id.btn_fail_shipping_address:
			// A user who is not logged in is sent to the login screen instead.
			if (UserInfoUtil.getInstance().checkLogin()) {
				Intent intent = new Intent(mContext, AddShipAddressActivity.class);
				// The static mode value is set before the activity is started.
				AddShipAddressActivity.setDeleteOrUpdate(8);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// mPosition is updated before the redraw so that getView highlights the clicked row.
		mPosition = position;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		showProductList(mPosition);
	}

	/**
	 * Reads the fragment's mPosition to decide which row is highlighted.
	 */
	public class Adapter extends BaseAdapter {
		private Context context;
		private List<CategoryResponse.Data.Category> strings;

		public Adapter(Context context, List<CategoryResponse.Data.Category> strings) {
			super();
			this.context = context;
			this.strings = strings;
		}

		@Override
		public int getCount() {
			return strings.size();
		}

		@Override
		public Object getItem(int position) {
			return strings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so nothing from a reused row carries over
			// between positions.
			View view = LayoutInflater.from(context).inflate(R.layout.item_view_category, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			TextView btn_tag = (TextView) view.findViewById(R.id.btn_tag);
			tv.setText(strings.get(position).title);
			// For example, with mPosition 2 the third row gets the tag view and the selected
			// background, and every other row gets the normal background.
			if (position == mPosition) {
				btn_tag.setVisibility(View.VISIBLE);
				view.setBackgroundResource(R.drawable.bg_leftnav_per);
			} else {
				view.setBackgroundResource(R.drawable.bg_leftnav_nor);
			}
			return view;
		}
	}

	/**
	 * Passes on to showData, so it has an effect only on the first call made after the views are
	 * built.
	 */
	public void onLocated() {
		showData();
	}
}
