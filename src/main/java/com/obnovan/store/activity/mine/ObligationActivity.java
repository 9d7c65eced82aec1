/*
 * Shows the orders returned by a "queryOrders" request filtered to state "1" in a pull-to-refresh
 * list. When the response is empty, carries a non-"0" code or fails with tag 1, it shows a no-data
 * or no-network panel instead. Loading runs with a progress dialog from onCreate and the refresh
 * button, and without one from onResume and pull-down. When the adapter calls RequestPay, a
 * "submitPayableOrder" request runs and PayActivity opens on success. Item clicks and expiry
 * callbacks open OrderdetailActivity and close this screen.
 */
package com.obnovan.store.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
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
import com.obnovan.store.activity.shopcart.PayActivity;
import com.obnovan.store.adapter.OrderQueryAdapter;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.model.OrderQueryDataResultOrders;
import com.obnovan.store.model.OrderQueryO;
import com.obnovan.store.model.SubmitOrderO;
import com.obnovan.store.model.request.NoPaymentGopayObject;
import com.obnovan.store.model.request.OrderQueryObject;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.view.common.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 待付款
 */
public class ObligationActivity extends BaseActivity implements View.OnClickListener,
																OrderQueryAdapter.RequestPayorcancel,
																PullToRefreshBase.OnRefreshListener2<ListView>
{
	@ViewInject(R.id.titleBar)
	TitleBar titleBar;
	//无数据时显示的
	@ViewInject(R.id.nonetwork)
	LinearLayout nonetwork;
	@ViewInject(R.id.nodata)
	LinearLayout nodata;
	@ViewInject(R.id.view_nodata_nonetwork)
	FrameLayout view_nodata_nonetwork;
	@ViewInject(R.id.btnRefresh)
	Button btnRefresh;
	@ViewInject(R.id.imageviewnodata)
	ImageView imageviewnodata;
	@ViewInject(R.id.nodatatext)
	TextView nodatatext;
	//正常時顯示的
	@ViewInject(R.id.order)
	PullToRefreshListView order;
	/**
	 * Created once over mlist, so later loads change mlist in place and only need
	 * notifyDataSetChanged.
	 */
	private OrderQueryAdapter orderQueryAdapter;
	/**
	 * Taken from the launching intent's "Gototag" extra. A 0 becomes 7 before opening PayActivity
	 * or 8 before opening a detail. A value of 7 or 8 makes back navigation go through
	 * MainActivity.
	 */
	private int Gototag = 0;
	private List<OrderQueryDataResultOrders> mlist = new ArrayList<OrderQueryDataResultOrders>();
	
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_obligation);
		// Must run before initView, which dereferences the injected views.
		ViewUtils.inject(this);
		initView();
		Gototag = getIntent().getIntExtra("Gototag", 0);
		orderQueryAdapter = new OrderQueryAdapter(this, mlist, this);
		order.setAdapter(orderQueryAdapter);
		// Android calls onResume right after onCreate, so a fresh start sends this dialog-showing
		// query and then a silent one.
		LoadingOrderQuery(1);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		LoadingOrderQuery(0);
	}
	
	//请求数据
	private void LoadingOrderQuery(int dialogTag)
	{
		OrderQueryObject orderQueryObject = new OrderQueryObject(this);
		orderQueryObject.setState("1");
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("queryOrders");
		jsonRequest.setRequestObject(orderQueryObject);
		jsonRequest.setResponseClass(OrderQueryO.class);
		//dialogTag 0无菊花，1有菊花
		if(dialogTag == 1)
		{
			jsonRequest.setShowProgressDialog();
		}
		jsonRequest.setOnJsonListener(new OnJsonListener()
		{
			@Override
			public void onJsonSuccessed(Object object)
			{
				OrderQueryO orderQueryO = (OrderQueryO)object;
				if(orderQueryO.data.code.equals("0"))
				{
					// An empty order list with code "0" hides the list and shows the no-data view.
					if(!(orderQueryO.data.result.orders.size() == 0))
					{
						view_nodata_nonetwork.setVisibility(View.GONE);
						order.setVisibility(View.VISIBLE);
						List<OrderQueryDataResultOrders> orderQueryDataResultOrders=orderQueryO.data.result.orders;
						// Clearing first keeps mlist equal to the latest response instead of
						// appending duplicates on each refresh.
						mlist.clear();
						mlist.addAll(orderQueryDataResultOrders);
						if(orderQueryAdapter!=null){
							orderQueryAdapter.notifyDataSetChanged();
						}
					}
					else
					{
						view_nodata_nonetwork.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.VISIBLE);
						nonetwork.setVisibility(View.GONE);
						order.setVisibility(View.GONE);
					}
				}
				else
				{
					view_nodata_nonetwork.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.VISIBLE);
					order.setVisibility(View.GONE);
				}
				// Every callback path posts onRefreshComplete 500 ms later, so the pull-to-refresh
				// indicator stops whichever way the request ends.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						order.onRefreshComplete();
					}
				}, 500);
			}
			
			@Override
			public void onJsonFailure(int tag)
			{
				// Only failure tag 1 switches to the no-network panel; other tags leave the
				// current views unchanged.
				if(tag == 1)
				{
					view_nodata_nonetwork.setVisibility(View.VISIBLE);
					nonetwork.setVisibility(View.VISIBLE);
					order.setVisibility(View.GONE);
				}
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						order.onRefreshComplete();
					}
				}, 500);
			}
			
			@Override
			public void resultnull(String msg, String code)
			{
				// A null result with code "0" is handled like an empty order list.
				if(code.equals("0"))
				{
					view_nodata_nonetwork.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.VISIBLE);
					nonetwork.setVisibility(View.GONE);
					order.setVisibility(View.GONE);
				}
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						order.onRefreshComplete();
					}
				}, 500);
			}
		});
		jsonRequest.load();
	}
	
	//去支付
	private void loadingDatagopay(String no)
	{
		NoPaymentGopayObject noPaymentGopayObject = new NoPaymentGopayObject(this);
		noPaymentGopayObject.setOrderNo(no);
		JsonRequest jsonRequest = new JsonRequest();
		jsonRequest.setActivity(this);
		jsonRequest.setMethod("submitPayableOrder");
		jsonRequest.setRequestObject(noPaymentGopayObject);
		jsonRequest.setResponseClass(SubmitOrderO.class);
		jsonRequest.setShowProgressDialog();
		jsonRequest.setOnJsonListener(new OnJsonListener()
		{
			@Override
			public void onJsonSuccessed(Object object)
			{
				SubmitOrderO submitOrderO = (SubmitOrderO)object;
				if(submitOrderO.data.code.equals("0"))
				{
					Intent intent = new Intent(ObligationActivity.this,PayActivity.class);
					// Example: opened without the extra, Gototag is 0, becomes 7 here and stays 7,
					// so a later back press also opens MainActivity with 2.
					if(Gototag == 0)
					{
						Gototag = 7;
					}
					intent.putExtra("Gototag",Gototag);
					intent.putExtra("submitOrderO",submitOrderO);
					ObligationActivity.this.startActivity(intent);
				}
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						order.onRefreshComplete();
					}
				}, 500);
			}
			
			@Override
			public void onJsonFailure(int tag)
			{
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						order.onRefreshComplete();
					}
				}, 500);
			}
			
			@Override
			public void resultnull(String msg, String code)
			{
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						order.onRefreshComplete();
					}
				}, 500);
			}
		});
		jsonRequest.load();
	}
	
	private void initView()
	{
		btnRefresh.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LoadingOrderQuery(1);
			}
		});
		titleBar.setTitleText("待付款订单");
		titleBar.setOnBackListener(new TitleBar.OnBackListener()
		{
			@Override
			public void onBack(TitleBar bar)
			{
				// Screens reached with 7 or 8 return through MainActivity.startMainActivity(this,
				// 2); any other value just closes this screen.
				if((Gototag == 8) || (Gototag == 7))
				{
					MainActivity.startMainActivity(ObligationActivity.this,2);
					finish();
				}
				else
				{
					finish();
				}
			}
		});
		nodatatext.setText("暂无待付款订单");
		order.setOnRefreshListener(this);
		order.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(mContext,OrderdetailActivity.class);
				if(Gototag == 0)
				{
					Gototag = 8;
				}
				intent.putExtra("Gototag",Gototag);
				// The pull-to-refresh list counts its header row, so click position 1 maps to
				// mlist index 0.
				intent.putExtra("ordernumber",mlist.get(position - 1).orderNo);
				startActivity(intent);
				finish();
			}
		});
	}
	
	//立即支付
	@Override
	public void RequestPay(String orderNo)
	{
		loadingDatagopay(orderNo);
	}
	
	//申请取消
	@Override
	public void Requestcancel()
	{
	}

	//订单超时
	@Override
	public void Ordertopaythecountdown(String orderNo) {
		//去详情页
		ToastUtil.showTextToast(mContext, "订单过期");
		// Unlike an item click, no "Gototag" extra is added here.
		Intent intent = new Intent(mContext, OrderdetailActivity.class);
		intent.putExtra("ordernumber", orderNo);
		startActivity(intent);
		finish();
	}
	//下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		LoadingOrderQuery(0);
	}
	
	//上拉加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Runs after the default back handling, with the same 7-or-8 rule as the title bar's back
		// listener.
		if((Gototag == 8) || (Gototag == 7))
		{
			MainActivity.startMainActivity(this,2);
			finish();
		}
		else
		{
			finish();
		}
	}
}
