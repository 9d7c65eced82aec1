/*
 * Queries the user's orders with state "0" and shows them in a pull-to-refresh list, or a no-data
 * or no-network panel instead. The first load shows a progress dialog, while resume and pull-down
 * reload quietly. Each outcome ends the pull indicator through a delayed call. Tapping a row opens
 * OrderdetailActivity. A pay request from the adapter submits the order and opens PayActivity with
 * the received SubmitOrderO and Gototag. Both back paths return to MainActivity with 2 and close
 * this screen.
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
import com.obnovan.store.view.common.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class AllCanceledOrderActivity extends BaseActivity implements View.OnClickListener,OrderQueryAdapter.RequestPayorcancel,PullToRefreshBase.OnRefreshListener2<ListView>{
    @ViewInject(R.id.titleBar)
    TitleBar titleBar;
    @ViewInject(R.id.order)
    PullToRefreshListView order;
    private OrderQueryAdapter orderQueryAdapter;
    private List<OrderQueryDataResultOrders> mlist = new ArrayList<OrderQueryDataResultOrders>();
    @ViewInject(R.id.nonetwork)
    LinearLayout nonetwork;
    @ViewInject(R.id.nodatatext)
    TextView nodatatext;
    @ViewInject(R.id.imageviewnodata)
    ImageView imageviewnodata;
    @ViewInject(R.id.btnRefresh)
    Button btnRefresh;
    @ViewInject(R.id.nodata)
    LinearLayout nodata;
    @ViewInject(R.id.view_nodata_nonetwork)
    FrameLayout view_nodata_nonetwork;
    /**
     * 0 when the extra is missing; loadingDatagopay replaces 0 with 60 before passing it on.
     */
    private int Gototag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_canceled_order);
        ViewUtils.inject(this);
        Gototag=getIntent().getIntExtra("Gototag",0);
        initView();
        // The adapter is bound to mlist itself, so later clear, addAll and notify calls are enough
        // to redraw the list.
        orderQueryAdapter = new OrderQueryAdapter(this, mlist,this);
        order.setAdapter(orderQueryAdapter);
        // onResume also runs right after onCreate, so opening the screen sends two queries: this
        // one with a dialog and a silent one.
        LoadingOrderQuery(1);
    }
    /**
     * dialogTag 1 shows a progress dialog. 0 reloads silently.
     */
    private void LoadingOrderQuery(int dialogTag) {
        OrderQueryObject orderQueryObject = new OrderQueryObject(this);
        // Every query from this screen sends state "0" as its filter.
        orderQueryObject.setState("0");

        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("queryOrders");
        jsonRequest.setRequestObject(orderQueryObject);
        jsonRequest.setResponseClass(OrderQueryO.class);
        if (dialogTag == 1) {
            jsonRequest.setShowProgressDialog();
        }
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {
                OrderQueryO orderQueryO = (OrderQueryO) object;
                // Replies with any other code leave the list and panels as they were, but still
                // end the refresh.
                if (orderQueryO.data.code.equals("0")) {
                    if (orderQueryO.data.result.orders.size() != 0) {
                        view_nodata_nonetwork.setVisibility(View.GONE);
                        order.setVisibility(View.VISIBLE);
                        List<OrderQueryDataResultOrders> orderQueryDataResultOrders = orderQueryO.data.result.orders;
                        mlist.clear();
                        mlist.addAll(orderQueryDataResultOrders);
                        if (orderQueryAdapter != null) {
                            orderQueryAdapter.notifyDataSetChanged();
                        }
                    } else {
                        view_nodata_nonetwork.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.VISIBLE);
                        nonetwork.setVisibility(View.GONE);
                        order.setVisibility(View.GONE);
                    }
                }
                closeRefresh();
            }

            @Override
            public void onJsonFailure(int tag) {
                // Only tag 1 switches to the no-network panel; other failure tags only end the
                // refresh.
                if (tag == 1) {
                    view_nodata_nonetwork.setVisibility(View.VISIBLE);
                    nonetwork.setVisibility(View.VISIBLE);
                    order.setVisibility(View.GONE);
                }
                closeRefresh();

            }

            @Override
            public void resultnull(String msg, String code) {
                // A null result with code "0" is treated like an empty order list.
                if (code.equals("0")) {
                    view_nodata_nonetwork.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.VISIBLE);
                    nonetwork.setVisibility(View.GONE);
                    order.setVisibility(View.GONE);
                }
                closeRefresh();
            }
        });
        jsonRequest.load();
    }

    /**
     * Posts onRefreshComplete to the main thread 500 ms later. All three outcomes of
     * LoadingOrderQuery call it, so a pull never stays spinning.
     */
    private void closeRefresh() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                order
                        .onRefreshComplete();
            }
        }, 500);

    }
    private void initView(){
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingOrderQuery(1);
            }
        });
        nodatatext.setText("暂无全部订单");
        order.setOnRefreshListener(this);
        titleBar.setTitleText("全部订单");
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(TitleBar titleBar) {
                MainActivity.startMainActivity(AllCanceledOrderActivity.this,2);
                AllCanceledOrderActivity.this.finish();
            }
        });
        order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(mContext, OrderdetailActivity.class);
                // The list's header takes position 0, so a tap on position 1 opens mlist index 0.
                intent.putExtra("ordernumber", mlist.get(position - 1).orderNo);
                intent.putExtra("Gototag", 120);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads quietly each time the screen returns, for example from the detail or pay
        // screens, so the list shows current order states.
        LoadingOrderQuery(0);
    }

    @Override
    public void RequestPay(String orderNo) {
        loadingDatagopay(orderNo);
    }

    /**
     * Submits an already placed order for payment with a progress dialog. Only code "0" opens
     * PayActivity; every outcome still ends the list's refresh indicator.
     */
    private void loadingDatagopay(String orderNo) {
        NoPaymentGopayObject noPaymentGopayObject = new NoPaymentGopayObject(this);
        noPaymentGopayObject.setOrderNo(orderNo);

        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("submitPayableOrder");
        jsonRequest.setRequestObject(noPaymentGopayObject);
        jsonRequest.setResponseClass(SubmitOrderO.class);
        jsonRequest.setShowProgressDialog();
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {
                SubmitOrderO submitOrderO = (SubmitOrderO) object;
                if (submitOrderO.data.code.equals("0")) {
                    Intent intent = new Intent(AllCanceledOrderActivity.this,PayActivity.class);
                    // The 60 is stored back in the field, so every later payment from this screen
                    // also passes 60.
                    if (Gototag==0) {
                        Gototag=60;
                    }
                    intent.putExtra("Gototag", Gototag);
                    intent.putExtra("submitOrderO", submitOrderO);
                    startActivity(intent);
                }
                closeRefresh1();
            }

            @Override
            public void onJsonFailure(int tag) {
                closeRefresh1();

            }

            @Override
            public void resultnull(String msg, String code) {
                closeRefresh1();
            }
        });
        jsonRequest.load();
    }
    /**
     * Works the same as closeRefresh, finishing the list's pull indicator 500 ms later.
     */
    private void closeRefresh1() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                order
                        .onRefreshComplete();
            }
        }, 500);

    }
    @Override
    public void Requestcancel() {

    }

    /**
     * Unlike a row tap, this opens the detail screen without a Gototag extra.
     */
    @Override
    public void Ordertopaythecountdown(String orderNo) {
        Intent intent = new Intent(mContext,OrderdetailActivity.class);
        intent.putExtra("ordernumber", orderNo);
        startActivity(intent);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        LoadingOrderQuery(0);
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
    /**
     * super finishes the activity first; MainActivity is then started with 2, the same as the
     * title bar's back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.startMainActivity(AllCanceledOrderActivity.this,2);
        AllCanceledOrderActivity.this.finish();
    }
}
