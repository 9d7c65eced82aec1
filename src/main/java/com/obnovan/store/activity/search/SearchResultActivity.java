/*
 * Shows the products matching a search text passed in the SEARCH_TEXT intent extra, opens a
 * product's detail page on tap, and changes cart quantities from the list. onCreate injects the
 * views, sets up the title bar and empty panel, then runs the fuzzy search. onResume, pull-down
 * and the adapter's update callback run it again without a progress dialog. Each successful search
 * refills the shared list and builds a fresh SearchResultAdapter over it. That adapter calls back
 * into addCar1 and minusCar1, which send the cart change and then hand the result back to the
 * adapter to redraw the row.
 */
package com.obnovan.store.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.home.GoodsDetailActivity;
import com.obnovan.store.adapter.SearchResultAdapter;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.model.request.CarAddMinus;
import com.obnovan.store.model.request.FuzzySearchObject;
import com.obnovan.store.model.response.AddCarProducts;
import com.obnovan.store.model.response.MinusCarRespons;
import com.obnovan.store.model.response.SearchResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.view.common.ShopCartButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click handler for the title bar, as the pull-to-refresh listener, and as the
 * adapter's SetUpdate callback for cart changes and reloads.
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, SearchResultAdapter.SetUpdate{

	@ViewInject(R.id.ptrlv_goods_list)
	private PullToRefreshListView ptrlv_goods_list;
	private SearchResultAdapter adapter;

	@ViewInject(R.id.btn_back)
	ImageView btn_back;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.btn_right)
	TextView btn_right;
	@ViewInject(R.id.title_centre_search)
	RelativeLayout title_centre_search;
	@ViewInject(R.id.title_centre_text)
	RelativeLayout title_centre_text;
	@ViewInject(R.id.search_edittext)
	EditText search_edittext;
	@ViewInject(R.id.title_centre_alpha)
	TextView title_centre_alpha;
	@ViewInject(R.id.btnRefresh)
	Button btnRefresh;
	@ViewInject(R.id.nonetwork)
	LinearLayout nonetwork;
	@ViewInject(R.id.nodata)
	LinearLayout nodata;
	@ViewInject(R.id.view_nodata_nonetwork)
	FrameLayout view_nodata_nonetwork;
	@ViewInject(R.id.nodatatext)
	TextView nodatatext;
	@ViewInject(R.id.imageviewnodata)
	ImageView imageviewnodata;
	@ViewInject(R.id.nodatagobtnshopping)
	TextView nodatagobtnshopping;
	/**
	 * Static so getShopView can return it without an instance; each inject and each resume set it
	 * to the showing activity's button, and destroy lets go of this activity's one.
	 */
	@ViewInject(R.id.shop)
	static ShopCartButton shop;

	public static ShopCartButton getShopView() {
    	return shop;
    }
	
	public static final String SEARCH_TEXT = "searchtext";
	private String searchtext;
	/**
	 * Backs the adapter; each successful search clears and refills this same instance instead of
	 * replacing it, so the item click listener and addLoadingCar read the current rows.
	 */
	private List<Product> list = new ArrayList<Product>();
	SearchResultAdapter.ViewHolder vh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		searchtext = getIntent().getStringExtra(SEARCH_TEXT);
		
		// Injection must come before initView and the first search, because both touch the
		// injected views and the static shop button is set here.
		ViewUtils.inject(this);
		initView();
		loadingFuzzySearch(1);

		ptrlv_goods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list positions are shifted by one for the pull-to-refresh header
				if (list.size() >= position) {
					Intent intentGoodsDetail = new Intent(mContext,
							GoodsDetailActivity.class);
					intentGoodsDetail.putExtra("goodsId", list.get(position - 1).getGoodsId());
					startActivity(intentGoodsDetail);
				}
			}
		});
		// The footer is added once, here, so it stays under the list across the adapters that
		// later searches install.
		ptrlv_goods_list.getRefreshableView().addFooterView(getLayoutInflater().inflate(R.layout.item_search_result_list_group, null));
	}
	
	/**
	 * A tag of 1 shows a progress dialog; every other caller passes 0 and loads silently.
	 */
	private void loadingFuzzySearch(int tag) {

		FuzzySearchObject fuzzySearchObject = new FuzzySearchObject(this);
		fuzzySearchObject.setGoodsName(searchtext);
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("qryIndistinctProduct");
		jsonRequest.setRequestObject(fuzzySearchObject);
		jsonRequest.setResponseClass(SearchResponse.class);
		if (tag == 1) {
			jsonRequest.setShowProgressDialog();
		}
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void onJsonSuccessed(Object object) {
				SearchResponse fuzzySearchO = (SearchResponse) object;
				// Only code "0" changes the views; any other code leaves the current list or panel
				// as it is, and the refresh indicator is still closed below.
				if (fuzzySearchO.data.code.equals("0")) {
					if (fuzzySearchO.data.result.goodsList.size() != 0) {
						ptrlv_goods_list.setVisibility(View.VISIBLE);
						view_nodata_nonetwork.setVisibility(View.GONE);
						List<Product> products = fuzzySearchO.data.result.goodsList;
						list.clear();
						list.addAll(products);
						// A new adapter is built on every success, so row state is rebuilt from
						// the refreshed product objects.
						adapter = new SearchResultAdapter(SearchResultActivity.this, list,SearchResultActivity.this);
						adapter.setTag(6);
						ptrlv_goods_list.setAdapter(adapter);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						view_nodata_nonetwork.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.VISIBLE);
						ptrlv_goods_list.setVisibility(View.GONE);
					}
				}
				closeRefresh();
			}
			@Override
			public void onJsonFailure(int tag) {
				// This tag is the failure tag handed back by JsonRequest, not the loading tag;
				// only failure tag 1 switches to the empty panel, other failures just stop the
				// refresh.
				if (tag == 1) {
					view_nodata_nonetwork.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.VISIBLE);
					ptrlv_goods_list.setVisibility(View.GONE);
				}
				closeRefresh();
			}
			@Override
			public void resultnull(String msg , String code) {
				ToastUtil.showTextToast(mContext, msg);
				// Codes "0" and "1" mean no usable result here, so after the toast the empty panel
				// is shown.
				if (code .equals("0")||code.equals("1")) {
					view_nodata_nonetwork.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.VISIBLE);
					ptrlv_goods_list.setVisibility(View.GONE);
				}
				closeRefresh();
			}
		});
		jsonRequest.load();
	}

	/**
	 * Posts to the main looper with a 500 ms delay so the pull-to-refresh header stays visible
	 * briefly even when the response is immediate; each of the three search callbacks ends with
	 * this call.
	 */
	private void closeRefresh() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrlv_goods_list.onRefreshComplete();
			}
		}, 500);
	}

	/**
	 * The lifecycle hooks below only log under tag "111", except onResume and onDestroy.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("111", "Activity创建或者从后台重新回到前台时被调用  ");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("111", "Activity从后台重新回到前台时被调用    ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen comes back, so quantities changed on the detail page show
		// up; on first launch this follows onCreate's dialog-showing load, so two searches go out.
		loadingFuzzySearch(0);
		// Points the static button at this activity's view again, since another instance may have
		// taken it over while this one was hidden.
		shop = findViewById(R.id.shop);
		if (adapter !=null) {
			adapter.notifyDataSetChanged();
		}
		Log.i("111", "Activity创建或者从被覆盖、后台重新回到前台时被调用    ");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("111", "Activity被覆盖到下面或者锁屏时被调用     ");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("111", "退出当前Activity或者跳转到新Activity时被调用   ");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static field only if it still holds this activity's button, so a newer
		// instance's button is not dropped.
		if (shop == findViewById(R.id.shop)) {
			shop = null;
		}
		Log.i("111", "退出当前Activity时被调用,调用之后Activity就结束了  ");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("111", "Activity被系统杀死时被调用.  ");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("111", "Activity被系统杀死后再重建时被调用.   ");
	}

	
	private void initView() {
		nodatatext.setVisibility(View.VISIBLE);
		imageviewnodata.setBackgroundResource(R.drawable.icon_no_search_result);
		nodatatext.setText("什么都没找到呀,去首页转转吧~");
		ptrlv_goods_list.setOnRefreshListener(this);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("搜索");
		btn_right.setPadding(10, 10, 10, 10);
		btn_right.setOnClickListener(this);
		title_centre_search.setVisibility(View.VISIBLE);
		title_centre_text.setVisibility(View.GONE);
		btn_back.setOnClickListener(this);
		// The box shows the original search text with its cursor hidden; the search button below
		// searches again with searchtext from the intent, not with what the box holds.
		search_edittext.setText(searchtext);
		search_edittext.setCursorVisible(false);
		title_centre_alpha.setVisibility(View.VISIBLE);
		title_centre_alpha.setOnClickListener(this);
		// Retrying from the no-network panel shows the progress dialog again.
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadingFuzzySearch(1);
			}
		});
		nodatagobtnshopping.setVisibility(View.VISIBLE);
		nodatagobtnshopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainActivity.startMainActivity(SearchResultActivity.this, 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Tapping the alpha overlay on the title closes this screen the same way as the back
		// button.
		case R.id.title_centre_alpha:
			finish();
			break;
		case R.id.btn_right:
			loadingFuzzySearch(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadingFuzzySearch(0);
	}

	/**
	 * No paging request exists here, so pulling up starts no request.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void update() {
		loadingFuzzySearch(0);
	}

	/**
	 * Record the row, count and holder of the most recent add request; the request's own callbacks
	 * use the final parameters instead.
	 */
	int position;
	int num;
	/**
	 * Adapter callback for adding to the cart; it forwards to the network request, while addCar
	 * and minusCar at the end are left empty.
	 */
	@Override
	public void addCar1(int num, String productId, SearchResultAdapter.ViewHolder viewholder,
			Product p, int position) {
		addLoadingCar(num, productId, position, viewholder, p);
	}
	@Override
	public void minusCar1(int num, String productId, SearchResultAdapter.ViewHolder viewholder,
			Product p) {
		minusLoadingCar(num, productId, viewholder, p);
	}
	
	/**
	 * Sends num and productId to "addProductNum"; on success the matching product in list is
	 * updated from the server's copy and the adapter redraws that row.
	 */
	private void addLoadingCar(final int num, String productId,
			final int position, final SearchResultAdapter.ViewHolder viewholder, final Product p) {
		this.position = position;
		this.num = num;
		this.vh = viewholder;

		CarAddMinus carAddMinus1 = new CarAddMinus(this);
		carAddMinus1.setNum(num);
		carAddMinus1.setProductId(productId);
		JsonRequest jsonRequest1 = new JsonRequest();
		jsonRequest1.setActivity(this);
		jsonRequest1.setMethod("addProductNum");
		jsonRequest1.setRequestObject(carAddMinus1);
		jsonRequest1.setResponseClass(AddCarProducts.class);
		jsonRequest1.setOnJsonListener(new OnJsonListener() {
			@Override
			public void resultnull(String msg , String code) {
				// An empty result with code "0" and an empty message still counts as added, so the
				// adapter updates the row from the local product and count.
				if (code.equals("0") && msg.equals("")) {
					adapter.addCarData(viewholder, p, num);

				}
			}
			@Override
			public void onJsonSuccessed(Object object) {
				AddCarProducts productDetails = (AddCarProducts) object;
				if (productDetails.data.isSuccess()) {
					// This reads the final parameter position, which shadows the field of the same
					// name.
					Object p = list.get(position);
					if (p instanceof Product) {
						Product pr = (Product) p;
			    		ToastUtil.showTextToast(mContext, productDetails.data.result.tips);
							// Each server field overwrites the local product only when present: a
							// null image list, null originPrice, zero price, null title or zero
							// num keeps the value already shown.
							if(productDetails.data.result.product.itemImgUrl != null && !productDetails.data.result.product.itemImgUrl.isEmpty())
							{
								pr.setItemImgUrl(productDetails.data.result.product.itemImgUrl.get(0).url);
							}
							pr.setBuyNumber(num);
							pr.setGoodsId(productDetails.data.result.product.goodsId);
							pr.setChoosed(true);
							if(productDetails.data.result.product.originPrice != null)
							{
								pr.setOriginPrice(productDetails.data.result.product.originPrice.doubleValue());
							}
							if(productDetails.data.result.product.price != 0)
							{
								pr.setPrice(productDetails.data.result.product.price);
							}
							pr.setSpecifications(productDetails.data.result.product.specs);
							if(productDetails.data.result.product.title != null)
							{
								pr.setTitle(productDetails.data.result.product.title);
							}
							pr.setProductType(productDetails.data.result.product.productType);
							pr.setBuyQuota(productDetails.data.result.product.buyQuota);
							if(productDetails.data.result.product.num  != 0)
							{
								pr.setNum(productDetails.data.result.product.num);
							}
							pr.setNumSwitch(productDetails.data.result.product.numSwitch);
							// The add button is drawn disabled before the adapter redraws the row
							// with the new count.
							viewholder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
							adapter.updataView(position, ptrlv_goods_list, pr, num, viewholder);
					}
				}
			}
			@Override
			public void onJsonFailure(int tag) {
				
			}
		});
		jsonRequest1.load();
	}
	
	/**
	 * Always asks "subtractProductNum" to remove exactly 1, whatever num is; num only tells the
	 * adapter what count to show.
	 */
	private void minusLoadingCar(final int num, String productId,
			final SearchResultAdapter.ViewHolder vh, final Product p) {
		CarAddMinus carAddMinus = new CarAddMinus(this);
		carAddMinus.setNum(1);
		carAddMinus.setProductId(productId);
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("subtractProductNum");
		jsonRequest.setRequestObject(carAddMinus);
		jsonRequest.setResponseClass(MinusCarRespons.class);
		jsonRequest.setOnJsonListener(new OnJsonListener() {
			@Override
			public void resultnull(String msg , String code) {
				// Unlike an add, an empty result with code "0" counts as a successful subtraction
				// whatever the message, and any other code only shows the message.
				if (!code.equals("0")) {
					ToastUtil.showTextToast(mContext, msg);
				} else {
					adapter.minusCarData(num, vh, p);
				}
			}
			@Override
			public void onJsonSuccessed(Object object) {
				MinusCarRespons productDetails = (MinusCarRespons) object;
				// A successful subtraction hands the same num, holder and product to the adapter
				// as the empty-result path does.
				if (productDetails.data.isSuccess()) {
					adapter.minusCarData(num, vh, p);
				}
			}
			@Override
			public void onJsonFailure(int tag) {
				
			}
		});
		jsonRequest.load();

	}
	
	@Override
	public void addCar(int num, String productId, SearchResultAdapter.ViewHolder viewholder,
			Product p , int position) {
	}

	@Override
	public void minusCar(int num, String productId, SearchResultAdapter.ViewHolder viewholder,
			Product p) {
		
	}
}
