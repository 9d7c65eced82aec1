/*
 * Shows a pull-to-refresh list of products taken from the static data held by SpikeAreaActivity,
 * or a no-data panel with a shopping button when that data is empty. onCreateView and onResume
 * copy that data into products, and setadapter then builds a SearchResultAdapter over the same
 * list. A pull down is handed to the host through SetRefresh, but only when the host is a
 * SpikeAreaActivity and the fragment is visible. Cart add and minus taps come back from the
 * adapter and become "addProductNum" or "subtractProductNum" JSON requests. A successful reply
 * updates the matching row through the adapter.
 */
package com.obnovan.store.activity.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.home.GoodsDetailActivity;
import com.obnovan.store.activity.home.SpikeAreaActivity;
import com.obnovan.store.adapter.SearchResultAdapter;
import com.obnovan.store.base.BaseFragment;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.model.request.CarAddMinus;
import com.obnovan.store.model.response.AddCarProducts;
import com.obnovan.store.model.response.MinusCarRespons;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, SearchResultAdapter.SetUpdate {
	public static final int SET_NEWSLIST = 0;
	int channel_id;
	
	
	
	@ViewInject(R.id.nonetwork)
	LinearLayout nonetwork;
	@ViewInject(R.id.nodatatext)
	TextView nodatatext;
	@ViewInject(R.id.btnRefresh)
	Button btnRefresh;
	@ViewInject(R.id.nodata)
	LinearLayout nodata;
	@ViewInject(R.id.ms_goods_list)
	PullToRefreshListView ms_goods_list;
	Activity activity;
	@ViewInject(R.id.imageviewnodata)
	ImageView imageviewnodata;
	@ViewInject(R.id.nodatagobtnshopping)
	TextView nodatagobtnshopping;
	@ViewInject(R.id.view_nodata_nonetwork)
	FrameLayout view_nodata_nonetwork;
	/**
	 * Shared by reference with every adapter built in setadapter; the cart callbacks index into
	 * it, so its order must match the rows shown.
	 */
	private List<Product> products = new ArrayList<>();
	private SearchResultAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getArguments().getParcelableArrayList("list");
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Set from setUserVisibleHint and checked only by onPullDownToRefresh, so a hidden page does
	 * not trigger the host's refresh.
	 */
	private boolean isVisibleFragment = false;

	String text;
	ImageView detail_loading;
	/**
	 * Stays null unless onAttach sees a SpikeAreaActivity host, and then pull-down does nothing
	 * here.
	 */
	SetRefresh setRefresh;

	@Override
	public void onResume() {
		// products is emptied first, so with no shared data the list stays empty and the no-data
		// panel is shown.
		products.clear();
		// When the host holds data, the list is refilled with its items, replacing whatever an
		// earlier call added.
		if(SpikeAreaActivity.getData()!=null&& !SpikeAreaActivity.getData().equals("")){
			products.clear();
			products.addAll(SpikeAreaActivity.getData());
		}
		// Rebuilds the adapter so the list shows the host's latest data every time the
		// fragment resumes; the old adapter, which also holds products, is told of the change.
		setadapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		if (activity instanceof SpikeAreaActivity) {
			setRefresh = (SetRefresh) activity;
		}
	}

	/**
	 * Implemented by the host, which receives the list view whenever the user pulls down on a
	 * visible page.
	 */
	public interface SetRefresh {
		void refresh(PullToRefreshListView listView);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleFragment = isVisibleToUser;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView survives between calls, so inflating, injecting, adding the footer and wiring
		// listeners happen only on the first call. Later calls only reload products and rebuild
		// the adapter.
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.news_fragment, container, false);
			ViewUtils.inject(this, rootView);
			ms_goods_list.setOnRefreshListener(this);
			ms_goods_list.getRefreshableView().addFooterView(
					inflater.inflate(R.layout.item_search_result_list_group,
							null));
			nodatagobtnshopping.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens MainActivity with 0 and finishes the host, so the empty screen is not
					// left behind it.
					MainActivity.startMainActivity(activity, 0);
					activity.finish();

				}
			});
		}
		if(SpikeAreaActivity.getData()!=null&& !SpikeAreaActivity.getData().equals("")){
			products.clear();
			products.addAll(SpikeAreaActivity.getData());
		}
		setadapter();
		return rootView;
	}

	/**
	 * Needs the injected views, so it only works after onCreateView. With no products it hides the
	 * list and fills the shared no-data panel. Otherwise it creates a fresh adapter on every call
	 * and sets the item click listener again.
	 */
	public void setadapter() {

		if (products == null || products.size() == 0) {
			ms_goods_list.setVisibility(View.GONE);
			view_nodata_nonetwork.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.VISIBLE);
			imageviewnodata.setBackgroundResource(R.drawable.icon_no_search_result);
			nodatatext.setText("场子是空的耶，去首页转转吧~");
			nodatagobtnshopping.setVisibility(View.VISIBLE);
		} else {
			ms_goods_list.setVisibility(View.VISIBLE);
			view_nodata_nonetwork.setVisibility(View.GONE);
			// Replaces the adapter field, so later cart replies update rows through the newest
			// adapter.
			adapter = new SearchResultAdapter(getActivity(), products, this);
			ms_goods_list.setAdapter(adapter);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			ms_goods_list
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// position counts the list header, hence position - 1
							if (products.size() >= position) {

								// With 3 products, positions 1 to 3 open products indexes 0 to 2. A
								// tap on the footer (position 4) fails the size check.
								Intent intent = new Intent(mContext,
										GoodsDetailActivity.class);
								intent.putExtra("goodsId", products.get(
										position - 1).getGoodsId());
								startActivity(intent);
							}
						}
					});
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
		public void onDestroy() {
			super.onDestroy();
		}
		/**
		 * When the host is missing or the page is hidden, nothing in this class completes the
		 * refresh indicator.
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (setRefresh != null && isVisibleFragment) {
				setRefresh.refresh(ms_goods_list);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void update() {

		}

		/**
		 * The Product argument is not used; the row is found again from products by position when
		 * the reply arrives.
		 */
		@Override
		public void addCar(int num, String productId, SearchResultAdapter.ViewHolder vh, Product p, int position) {
			addLoadingCar(num, productId, position, vh);

		}

		@Override
		public void minusCar(int num, String productId, SearchResultAdapter.ViewHolder vh, Product p) {
			minusLoadingCar(num, productId, vh, p);
		}

		@Override
		public void addCar1(int num, String productId, SearchResultAdapter.ViewHolder vh, Product p, int position) {

		}

		@Override
		public void minusCar1(int num, String productId, SearchResultAdapter.ViewHolder vh, Product p) {
			
		}


		/**加载减购物车数据**/
		private void minusLoadingCar(final int num,final String productId, final SearchResultAdapter.ViewHolder vh, final Product p) {
			// Each request subtracts one unit whatever num is; num is only passed to the adapter
			// once the server answers.
			CarAddMinus carAddMinus = new CarAddMinus(getActivity());
			carAddMinus.setNum(1);
	        carAddMinus.setProductId(productId);

			JsonRequest jsonRequest = new JsonRequest();
			jsonRequest.setActivity(getActivity());
			jsonRequest.setMethod("subtractProductNum");
			jsonRequest.setRequestObject(carAddMinus);
			jsonRequest.setResponseClass(MinusCarRespons.class);
			jsonRequest.setOnJsonListener(new OnJsonListener() {
				@Override
				public void onJsonSuccessed(Object object) {
					MinusCarRespons minusCarResult = (MinusCarRespons) object;
					// The row changes only after the server confirms, so a rejected request leaves
					// it unchanged.
					if (minusCarResult.data.isSuccess()) {
						adapter.minusCarData(num,vh,p);
					}

				}

				@Override
				public void resultnull(String msg,String code) {
					// A null result with code "0" still counts as success and updates the row. Any
					// other code only shows the message.
					if(!code.equals("0")) {
						ToastUtil.showTextToast(mContext, msg);
					}else{
						adapter.minusCarData(num,vh,p);
					}

				}

				// A network failure changes nothing on the row.
				@Override
				public void onJsonFailure(int tag) {
				}
			});
			jsonRequest.load();
		}
		/**加载购物车数据**/
		private void addLoadingCar(final int num,final String productId,final int position,final SearchResultAdapter.ViewHolder viewholder) {
			CarAddMinus carAddMinus = new CarAddMinus(getActivity());
			// Unlike the minus request, the full num is sent.
			carAddMinus.setNum(num);
	        carAddMinus.setProductId(productId);

			JsonRequest jsonRequest = new JsonRequest();
			jsonRequest.setActivity(activity);
			jsonRequest.setMethod("addProductNum");
			jsonRequest.setRequestObject(carAddMinus);
			jsonRequest.setResponseClass(AddCarProducts.class);
			jsonRequest.setOnJsonListener(new OnJsonListener() {
				@Override
				public void onJsonSuccessed(Object object) {
					AddCarProducts addCarResult = (AddCarProducts) object;
					if (addCarResult.data.isSuccess()) {
						// position indexes products directly, with no header offset.
						Object p = products.get(position);
						if(p instanceof  Product) {
							Product pr = (Product) p;
							// The server's tips text is shown before the product fields are
							// refreshed.
							ToastUtil.showTextToast(mContext, addCarResult.data.result.tips);
							if(addCarResult.data.result.product.itemImgUrl!=null
									&& !addCarResult.data.result.product.itemImgUrl.isEmpty()){
								// Only the first URL is kept.
								pr.setItemImgUrl(addCarResult.data.result.product.itemImgUrl.get(0).url);
							}
							pr.setBuyNumber(num);
							pr.setGoodsId(addCarResult.data.result.product.goodsId);
							pr.setChoosed(true);// 显示选中状态
							// Fields from the reply overwrite the local product only when present:
							// originPrice when non-null, price and num when non-zero, and title
							// when non-null. Specs, product type, buy quota and numSwitch are
							// always overwritten.
							if(addCarResult.data.result.product.originPrice!=null){
								pr.setOriginPrice(addCarResult.data.result.product.originPrice.doubleValue());
							}
							if(addCarResult.data.result.product.price!=0){
								pr.setPrice(addCarResult.data.result.product.price);
							}
							pr.setSpecifications(addCarResult.data.result.product.specs);
							if(addCarResult.data.result.product.title!=null){
								pr.setTitle(addCarResult.data.result.product.title);
							}
							pr.setProductType(addCarResult.data.result.product.productType);
							pr.setBuyQuota(addCarResult.data.result.product.buyQuota);
							if(addCarResult.data.result.product.num!=0){
								pr.setNum(addCarResult.data.result.product.num);
							}
							pr.setNumSwitch(addCarResult.data.result.product.numSwitch);
							// The add button is switched to its disabled background before
							// updataView redraws the row.
							viewholder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
							adapter.updataView(position, ms_goods_list,pr,num,viewholder);
						}
					}
				}

				@Override
				public void resultnull(String msg,String code) {
					// With code "0" the row is added in both branches, whatever msg holds. Other
					// codes are ignored with no message.
					if(code.equals("0")){
						if(msg.equals("")) {
						adapter.addCarData(viewholder, products.get(position),num);
				}else{
					adapter.addCarData(viewholder, products.get(position),num);
				}
				}

				}

                // A network failure leaves the row and its add button as they were.
                @Override
                public void onJsonFailure(int tag) {
                }
			});
			jsonRequest.load();
		}
}
