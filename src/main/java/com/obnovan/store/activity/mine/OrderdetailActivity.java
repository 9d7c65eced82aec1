/*
 * Shows one order's details and lets the user pay for it or cancel it, driven by an order number
 * passed in the launching intent. onCreate reads the intent extras, wires click and countdown
 * listeners in initView, then loadingOrderdetail sends "qryOrderDetail" and its success callback
 * fills the address, amounts, discounts, status panels, buttons and payment-type rows from the
 * response. The pay button sends "submitPayableOrder" and opens PayActivity, and the cancel button
 * asks for confirmation before sending "cancelOrder". When the countdown ends the detail is
 * requested again. Back navigation, from the back icon or the system back key, picks the next
 * screen from the Gototag and pushTag values received at launch.
 */
package com.obnovan.store.activity.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.shopcart.AlreadyBoughtListingActivity;
import com.obnovan.store.activity.shopcart.PayActivity;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.listener.DialogCancelConfirmCallback;
import com.obnovan.store.model.CancelanOrderO;
import com.obnovan.store.model.OrderDetailResultO;
import com.obnovan.store.model.SubmitOrderO;
import com.obnovan.store.model.request.NoPaymentGopayObject;
import com.obnovan.store.model.request.OrderdetailObject;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.SignoutDialog;
import com.obnovan.store.util.StringUtils;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.view.CountdownView;

/**
 * Implements the countdown end listener so that initView can register this activity with the
 * CountdownView and have onEnd called on it.
 */
public class OrderdetailActivity extends BaseActivity implements CountdownView.OnCountdownEndListener {
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    /**
     * Read once from the "ordernumber" extra and sent unchanged with the detail, pay and cancel
     * requests, and with the bought-items screen; it stays null if the extra is missing.
     */
    private String orderNo;
    @ViewInject(R.id.contacterName)
    TextView contacterName;
    @ViewInject(R.id.phone)
    TextView phone;
    @ViewInject(R.id.building_tv)
    TextView building_tv;
    @ViewInject(R.id.adressinfo)
    TextView adressinfo;
    @ViewInject(R.id.price)
    TextView price;
    @ViewInject(R.id.googs_num)
    TextView googs_num;
    @ViewInject(R.id.order_number)
    TextView order_number;
    @ViewInject(R.id.time_orders)
    TextView time_orders;
    @ViewInject(R.id.delivery_time)
    TextView delivery_time;
    @ViewInject(R.id.message)
    TextView message;
    @ViewInject(R.id.activity_data)
    TextView activity_data;
    @ViewInject(R.id.coupon_data)
    TextView coupon_data;
    @ViewInject(R.id.integrate_data)
    TextView integrate_data;
    @ViewInject(R.id.btn_to_payment)
    Button btn_to_payment;
    @ViewInject(R.id.no_payment)
    Button no_payment;
    @ViewInject(R.id.countdown)
    CountdownView countdown;
    @ViewInject(R.id.tv_payment_money)
    TextView tv_payment_money;
    @ViewInject(R.id.btn_back)
    ImageView btn_back;
    @ViewInject(R.id.concentralized_distribution)
    View concentralized_distribution;
    @ViewInject(R.id.status_non_payment)
    View status_non_payment;
    @ViewInject(R.id.trade_reversals)
    View trade_reversals;
    @ViewInject(R.id.notice_of_delivery_paid)
    View notice_of_delivery_paid;
    @ViewInject(R.id.or_the_shipping)
    View or_the_shipping;
    @ViewInject(R.id.time_of_arrival)
    TextView time_of_arrival;
    @ViewInject(R.id.pay_type)
    LinearLayout pay_type;
    @ViewInject(R.id.ye_rel)
    RelativeLayout ye_rel;
    @ViewInject(R.id.zfb_rel)
    RelativeLayout zfb_rel;
    @ViewInject(R.id.wx_rel)
    RelativeLayout wx_rel;
    @ViewInject(R.id.icon_intent)
    ImageView icon_intent;
    @ViewInject(R.id.include_order_status_non_payment_lin)
    LinearLayout include_order_status_non_payment_lin;
    @ViewInject(R.id.include_order_status_concentralized_distribution_lin)
    LinearLayout include_order_status_concentralized_distribution_lin;
    @ViewInject(R.id.include_order_status_trade_reversals_lin)
    LinearLayout include_order_status_trade_reversals_lin;
    @ViewInject(R.id.include_order_status_notice_of_delivery_paid_lin)
    LinearLayout include_order_status_notice_of_delivery_paid_lin;
    @ViewInject(R.id.include_order_status_for_the_shipping_lin)
    LinearLayout include_order_status_for_the_shipping_lin;
    @ViewInject(R.id.leave_a_message)
    LinearLayout leave_a_message;
    @ViewInject(R.id.activty_lin)
    LinearLayout activty_lin;
    @ViewInject(R.id.coupon_lin)
    LinearLayout coupon_lin;
    @ViewInject(R.id.integrate_lin)
    LinearLayout integrate_lin;
    @ViewInject(R.id.delivery_time_lin)
    LinearLayout delivery_time_lin;

    /**
     * Launch extra "Gototag", default 0, only read for back navigation and forwarded to
     * PayActivity; values 6, 8, 20, 60 and 120 each pick a different back target.
     */
    private int Gototag = 0;

    /**
     * Launch extra "pushTag", default 0; the value 666 sends back navigation to MainActivity, the
     * same as Gototag 6.
     */
    private int pushTag = 0;

    /**
     * Holds the latest detail response and is replaced on every load, including the reload
     * triggered by onEnd.
     */
    private OrderDetailResultO orderDetailResultO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        ViewUtils.inject(this);
        // Extras are read before the first request because loadingOrderdetail copies orderNo into
        // the request object.
        orderNo = getIntent().getStringExtra("ordernumber");
        Gototag = getIntent().getIntExtra("Gototag", 0);
        pushTag = getIntent().getIntExtra("pushTag", 0);

        initView();
        loadingOrderdetail();
    }

    private void initView() {
        // Underlining the item-count text marks it as tappable, and onClick opens the bought-items
        // list for it.
        googs_num.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // These calls pass this activity as the click listener, so taps on the item count, pay,
        // cancel and back views all end up in onClick.
        googs_num.setOnClickListener(this);
        btn_to_payment.setOnClickListener(this);
        no_payment.setOnClickListener(this);
        countdown.setOnCountdownEndListener(this);
        btn_back.setOnClickListener(this);

        tv_title.setText("订单详情");
        // This screen never uses icon_intent, so it is hidden once here and no later code shows it
        // again.
        icon_intent.setVisibility(View.GONE);
    }

    /**
     * Builds a "qryOrderDetail" request for orderNo and fills the views in the success callback.
     * Called from onCreate and again from onEnd, so every view change below must also hold up when
     * it runs a second time on already-changed views.
     */
    private void loadingOrderdetail() {
        OrderdetailObject orderdetailObject = new OrderdetailObject(this);
        orderdetailObject.setOrderNo(orderNo);
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("qryOrderDetail");
        jsonRequest.setRequestObject(orderdetailObject);
        jsonRequest.setResponseClass(OrderDetailResultO.class);
        // The request shows a progress dialog while it runs, which JsonRequest handles through the
        // activity passed to setActivity.
        jsonRequest.setShowProgressDialog();
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {
                orderDetailResultO = (OrderDetailResultO) object;
                // Views are filled only when the response code is "0"; any other code in a
                // successful response leaves the screen as the layout or the previous load left
                // it.
                if (orderDetailResultO.data.code.equals("0")) {
                    contacterName.setText(orderDetailResultO.data.result.receivingAddress.consignee);
                    phone.setText(orderDetailResultO.data.result.receivingAddress.mobile);
                    // Building and address are joined with no separator, while unit goes to its
                    // own line in adressinfo.
                    building_tv.setText(orderDetailResultO.data.result.receivingAddress.building + orderDetailResultO.data.result.receivingAddress.address);
                    adressinfo.setText(orderDetailResultO.data.result.receivingAddress.unit);

                    // Prefixes the currency sign to totalAmount as received, so "25.50" is shown
                    // as "￥25.50".
                    price.setText("￥" + orderDetailResultO.data.result.order.totalAmount);
                    googs_num.setText("共有" + orderDetailResultO.data.result.order.itemNumber + "件商品");
                    order_number.setText(orderDetailResultO.data.result.order.orderNo);
                    // Long.valueOf throws on null or empty text, so the creation time is formatted
                    // only when the field holds a value; otherwise time_orders keeps its layout
                    // text.
                    if (orderDetailResultO.data.result.order.createdDate != null && !orderDetailResultO.data.result.order.createdDate.equals("")) {
                        time_orders.setText(StringUtils.LongtoDate(Long.valueOf(orderDetailResultO.data.result.order.createdDate)));
                    }
                    if (orderDetailResultO.data.result.order.startDeliveryDate != null && !orderDetailResultO.data.result.order.startDeliveryDate.equals("")) {
                        // Keeps only the first ten characters of the LongtoDate result, so the
                        // formatted text must be at least ten characters long. With no start date,
                        // the whole delivery-time row is hidden instead.
                        delivery_time.setText(StringUtils.LongtoDate(Long.valueOf(orderDetailResultO.data.result.order.startDeliveryDate)).subSequence(0, 10));
                    } else {
                        delivery_time_lin.setVisibility(View.GONE);
                    }
                    // An empty buyer message leaves the message view unchanged rather than hiding
                    // the row.
                    if (orderDetailResultO.data.result.order.buyerMessage != null && !orderDetailResultO.data.result.order.buyerMessage.equals("")) {
                        message.setText(orderDetailResultO.data.result.order.buyerMessage);
                    }
                    // Each discount row follows the same rule: a non-empty amount shows
                    // "￥amount(description)", for example activityDiscount "5" with activityDesc
                    // "new user" gives "￥5(new user)". An empty amount hides the row. A row hidden
                    // here is never made visible again by this code, even on a reload.
                    if (orderDetailResultO.data.result.order.activityDiscount != null && !orderDetailResultO.data.result.order.activityDiscount.equals("")) {
                        activity_data.setText("￥" + orderDetailResultO.data.result.order.activityDiscount + "(" + orderDetailResultO.data.result.order.activityDesc + ")");
                    } else {
                        activty_lin.setVisibility(View.GONE);
                    }
                    if (orderDetailResultO.data.result.order.couponDiscount != null && !orderDetailResultO.data.result.order.couponDiscount.equals("")) {
                        coupon_data.setText("￥" + orderDetailResultO.data.result.order.couponDiscount + "(" + orderDetailResultO.data.result.order.couponDesc + ")");
                    } else {
                        coupon_lin.setVisibility(View.GONE);
                    }
                    if (orderDetailResultO.data.result.order.integrationDiscount != null && !orderDetailResultO.data.result.order.integrationDiscount.equals("")) {
                        // Unlike the other two discounts, the points row shows balanceIntegration
                        // in the brackets, not a description field.
                        integrate_data.setText("￥" + orderDetailResultO.data.result.order.integrationDiscount + "(" + orderDetailResultO.data.result.order.balanceIntegration + ")");
                    } else {
                        integrate_lin.setVisibility(View.GONE);
                    }
                    // expireTime is parsed without a null or empty check, so it must be a decimal
                    // number string or Long.valueOf throws. Every load, including the one from
                    // onEnd, restarts the countdown from the new value.
                    countdown.start(Long.valueOf(orderDetailResultO.data.result.order.expireTime));
                    // realAmount is shown as received, with no currency sign added, unlike the
                    // price above.
                    tv_payment_money.setText(orderDetailResultO.data.result.order.realAmount);
                    // orderState "1" through "7" each choose which status panel is visible. Only
                    // state "1" shows the pay and cancel buttons. State "3" and "4" share the same
                    // layout. Any other value skips every branch and leaves panels and buttons as
                    // they were. Example: state "5" shows concentralized_distribution and
                    // or_the_shipping, hides both buttons, and with an empty predictDate hides
                    // include_order_status_for_the_shipping_lin.
                    if (orderDetailResultO.data.result.order.orderState.equals("1")) {
                        status_non_payment.setVisibility(View.VISIBLE);
                        concentralized_distribution.setVisibility(View.GONE);
                        trade_reversals.setVisibility(View.GONE);
                        notice_of_delivery_paid.setVisibility(View.GONE);
                        btn_to_payment.setVisibility(View.VISIBLE);
                        no_payment.setVisibility(View.VISIBLE);
                        if (orderDetailResultO.data.result.order.predictDate != null && !orderDetailResultO.data.result.order.predictDate.equals("")) {
                            // The unpaid state is the only branch that formats predictDate with
                            // LongtoDate2; all the other states use LongtoDate.
                            time_of_arrival.setText("现在下单，预计" + StringUtils.LongtoDate2(Long.valueOf(orderDetailResultO.data.result.order.predictDate)) + "之前送达");
                        } else {
                            // Without a predicted date, only the info line inside the unpaid panel
                            // is hidden; the panel itself stays visible.
                            include_order_status_non_payment_lin.setVisibility(View.GONE);
                        }
                    } else if (orderDetailResultO.data.result.order.orderState.equals("2")) {
                        concentralized_distribution.setVisibility(View.GONE);
                        status_non_payment.setVisibility(View.GONE);
                        trade_reversals.setVisibility(View.GONE);
                        notice_of_delivery_paid.setVisibility(View.VISIBLE);
                        if (orderDetailResultO.data.result.order.predictDate != null && !orderDetailResultO.data.result.order.predictDate.equals("")) {
                            time_of_arrival.setText("现在下单，预计" + StringUtils.LongtoDate(Long.valueOf(orderDetailResultO.data.result.order.predictDate)) + "之前送达");
                        } else {
                            include_order_status_concentralized_distribution_lin.setVisibility(View.GONE);
                        }
                        btn_to_payment.setVisibility(View.GONE);
                        no_payment.setVisibility(View.GONE);
                    } else if (orderDetailResultO.data.result.order.orderState.equals("3")) {
                        trade_reversals.setVisibility(View.VISIBLE);
                        if (orderDetailResultO.data.result.order.predictDate != null && !orderDetailResultO.data.result.order.predictDate.equals("")) {
                            time_of_arrival.setText("现在下单，预计" + StringUtils.LongtoDate(Long.valueOf(orderDetailResultO.data.result.order.predictDate)) + "之前送达");
                        } else {
                            include_order_status_trade_reversals_lin.setVisibility(View.GONE);
                        }
                        concentralized_distribution.setVisibility(View.GONE);
                        status_non_payment.setVisibility(View.GONE);
                        notice_of_delivery_paid.setVisibility(View.GONE);
                        btn_to_payment.setVisibility(View.GONE);
                        no_payment.setVisibility(View.GONE);
                    } else if (orderDetailResultO.data.result.order.orderState.equals("4")) {
                        trade_reversals.setVisibility(View.VISIBLE);
                        if (orderDetailResultO.data.result.order.predictDate != null && !orderDetailResultO.data.result.order.predictDate.equals("")) {
                            time_of_arrival.setText("现在下单，预计" + StringUtils.LongtoDate(Long.valueOf(orderDetailResultO.data.result.order.predictDate)) + "之前送达");
                        } else {
                            include_order_status_trade_reversals_lin.setVisibility(View.GONE);
                        }
                        concentralized_distribution.setVisibility(View.GONE);
                        status_non_payment.setVisibility(View.GONE);
                        notice_of_delivery_paid.setVisibility(View.GONE);
                        btn_to_payment.setVisibility(View.GONE);
                        no_payment.setVisibility(View.GONE);
                    } else if (orderDetailResultO.data.result.order.orderState.equals("5")) {
                        concentralized_distribution.setVisibility(View.VISIBLE);
                        trade_reversals.setVisibility(View.GONE);
                        status_non_payment.setVisibility(View.GONE);
                        notice_of_delivery_paid.setVisibility(View.GONE);
                        btn_to_payment.setVisibility(View.GONE);
                        no_payment.setVisibility(View.GONE);
                        // State "5" is the only one that makes or_the_shipping visible, and no
                        // branch hides it again.
                        or_the_shipping.setVisibility(View.VISIBLE);
                        if (orderDetailResultO.data.result.order.predictDate != null && !orderDetailResultO.data.result.order.predictDate.equals("")) {
                            time_of_arrival.setText("现在下单，预计" + StringUtils.LongtoDate(Long.valueOf(orderDetailResultO.data.result.order.predictDate)) + "之前送达");
                        } else {
                            include_order_status_for_the_shipping_lin.setVisibility(View.GONE);
                        }
                    } else if (orderDetailResultO.data.result.order.orderState.equals("6")) {
                        concentralized_distribution.setVisibility(View.VISIBLE);
                        trade_reversals.setVisibility(View.GONE);
                        status_non_payment.setVisibility(View.GONE);
                        notice_of_delivery_paid.setVisibility(View.GONE);
                        if (orderDetailResultO.data.result.order.predictDate != null && !orderDetailResultO.data.result.order.predictDate.equals("")) {
                            time_of_arrival.setText("现在下单，预计" + StringUtils.LongtoDate(Long.valueOf(orderDetailResultO.data.result.order.predictDate)) + "之前送达");
                        } else {
                            // State "6" shows the same distribution panel as state "5" but hides
                            // the distribution info line, not the shipping one, when predictDate
                            // is empty.
                            include_order_status_concentralized_distribution_lin.setVisibility(View.GONE);
                        }
                        btn_to_payment.setVisibility(View.GONE);
                        no_payment.setVisibility(View.GONE);
                    } else if (orderDetailResultO.data.result.order.orderState.equals("7")) {
                        notice_of_delivery_paid.setVisibility(View.VISIBLE);
                        if (orderDetailResultO.data.result.order.predictDate != null && !orderDetailResultO.data.result.order.predictDate.equals("")) {
                            time_of_arrival.setText("现在下单，预计" + StringUtils.LongtoDate(Long.valueOf(orderDetailResultO.data.result.order.predictDate)) + "之前送达");
                        } else {
                            include_order_status_notice_of_delivery_paid_lin.setVisibility(View.GONE);
                        }
                        concentralized_distribution.setVisibility(View.GONE);
                        trade_reversals.setVisibility(View.GONE);
                        status_non_payment.setVisibility(View.GONE);
                        btn_to_payment.setVisibility(View.GONE);
                        no_payment.setVisibility(View.GONE);
                    }
                    // A non-empty payType shows the payment section and makes visible only the row
                    // matching "YE", "ZFB" or "WX". Any other value shows the section with no row
                    // turned on here, so which rows appear is left to the layout.
                    if (orderDetailResultO.data.result.order.payType != null && !orderDetailResultO.data.result.order.payType.equals("")) {
                        pay_type.setVisibility(View.VISIBLE);
                        if (orderDetailResultO.data.result.order.payType.equals("YE")) {
                            ye_rel.setVisibility(View.VISIBLE);
                        } else if (orderDetailResultO.data.result.order.payType.equals("ZFB")) {
                            zfb_rel.setVisibility(View.VISIBLE);

                        } else if (orderDetailResultO.data.result.order.payType.equals("WX")) {
                            wx_rel.setVisibility(View.VISIBLE);
                        }
                    } else {
                        pay_type.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void resultnull(String msg, String code) {
                // Error text is shown as a toast only when the code is not "0".
                if (!code.equals("0")) {
                    ToastUtil.showTextToast(mContext, msg);
                }
            }

            @Override
            public void onJsonFailure(int statusCode) {

            }
        });
        // Nothing is shown until the request completes and one of the listener methods above runs.
        jsonRequest.load();
    }

    /**
     * super.onClick runs first for every tap, then the view id picks the action; unknown ids do
     * nothing more.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.googs_num://点击已买商品种类：调转已买商品列表页
                // Opens the bought-items list with tag 6 and this order number, then closes this
                // screen, so returning from that list does not come back here.
                Intent go = new Intent(mContext, AlreadyBoughtListingActivity.class);
                go.putExtra("tag", 6);
                go.putExtra("orderNo", orderNo);
                startActivity(go);
                finish();
                break;
            case R.id.btn_to_payment://现在付款：调转付款页
                // The payment request is sent right away with no confirmation, unlike cancelling.
                loadingDatagopay();
                break;
            case R.id.no_payment://取消订单：取消订单
                // Only the confirm callback sends the cancel request; the other choice just
                // dismisses the dialog and leaves the order as it is.
                SignoutDialog.showsignout(this, "确认要取消订单？", "狠心放弃", "我再想想", new DialogCancelConfirmCallback() {
                    @Override
                    public void exit() {

                    }

                    @Override
                    public void comfirm() {
                        loadingcancelAnorder();
                    }
                });

                break;
            case R.id.btn_back:
                // Back-icon routing is checked in order, so pushTag 666 wins over any Gototag. For
                // Gototag 8, 20 and 60 the next screen is started without finishing this one; for
                // 6 or 666 and 120 this screen is finished after starting the next; any other
                // value just finishes.
                if (Gototag == 6 || pushTag == 666) {
                    MainActivity.startMainActivity(this, 2);
                    finish();
                } else if (Gototag == 8) {
                    Intent go2 = new Intent(this, ObligationActivity.class);
                    // The received tag is passed on, so the list screen gets the same Gototag
                    // value.
                    go2.putExtra("Gototag", Gototag);
                    startActivity(go2);
                } else if (Gototag == 20) {
                    Intent go3 = new Intent(this, AllCanceledOrderActivity.class);
                    go3.putExtra("Gototag", 20);
                    startActivity(go3);
                } else if (Gototag == 60) {
                    Intent go4 = new Intent(this, AllCanceledOrderActivity.class);
                    go4.putExtra("Gototag", 60);
                    startActivity(go4);
                } else if (Gototag == 120) {
                    Intent go4 = new Intent(this, AllCanceledOrderActivity.class);
                    // 120 is the only list route here that also finishes this screen, and
                    // onBackPressed has no 120 branch, so a system back with Gototag 120 just
                    // finishes.
                    go4.putExtra("Gototag", Gototag);
                    startActivity(go4);
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Activity.onBackPressed finishes the activity before any branch runs, so each branch only
        // adds a screen to open. Apart from that, the routing mirrors the back-icon case in
        // onClick.
        super.onBackPressed();
        if (Gototag == 6 || pushTag == 666) {
            MainActivity.startMainActivity(this, 2);
            finish();
        } else if (Gototag == 8) {
            Intent go2 = new Intent(this, ObligationActivity.class);
            go2.putExtra("Gototag", Gototag);
            startActivity(go2);
        } else if (Gototag == 20) {
            Intent go3 = new Intent(this, AllCanceledOrderActivity.class);
            go3.putExtra("Gototag", 20);
            startActivity(go3);
        } else if (Gototag == 60) {
            Intent go4 = new Intent(this, AllCanceledOrderActivity.class);
            go4.putExtra("Gototag", 60);
            startActivity(go4);
        } else {
            finish();
        }
    }

    /**
     * Sends "cancelOrder" for orderNo with the same request object type as the payment call.
     * Success with code "0" returns to MainActivity with argument 2 and closes this screen.
     */
    private void loadingcancelAnorder() {
        NoPaymentGopayObject noPaymentGopayObject = new NoPaymentGopayObject(this);
        noPaymentGopayObject.setOrderNo(orderNo);
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("cancelOrder");
        jsonRequest.setRequestObject(noPaymentGopayObject);
        jsonRequest.setResponseClass(CancelanOrderO.class);
        jsonRequest.setShowProgressDialog();
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {
                CancelanOrderO cancelanOrderO = (CancelanOrderO) object;
                if (cancelanOrderO.data.code.equals("0")) {
                    MainActivity.startMainActivity(OrderdetailActivity.this, 2);
                    finish();
                }
            }

            @Override
            public void resultnull(String msg, String code) {
                // Unlike the other two requests, this resultnull always shows the message, and a
                // code of "0" is still treated as a completed cancel and leads to the same
                // navigation as success.
                ToastUtil.showTextToast(mContext, msg);
                if (code.equals("0")) {
                    MainActivity.startMainActivity(OrderdetailActivity.this, 2);
                    finish();
                }
            }

            @Override
            public void onJsonFailure(int statusCode) {

            }
        });
        jsonRequest.load();
    }

    /**
     * Sends "submitPayableOrder" for orderNo. On code "0" it opens PayActivity with the unchanged
     * Gototag and the whole response, then closes this screen.
     */
    private void loadingDatagopay() {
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
                final SubmitOrderO submitOrderO = (SubmitOrderO) object;
                if (submitOrderO.data.code.equals("0")) {
                    Intent intent = new Intent(OrderdetailActivity.this, PayActivity.class);
                    intent.putExtra("Gototag", Gototag);
                    // putExtra accepts the response object only because SubmitOrderO is
                    // Serializable or Parcelable, so PayActivity receives it through the intent.
                    intent.putExtra("submitOrderO", submitOrderO);
                    startActivity(intent);
                    // This screen is finished after PayActivity starts, so backing out of payment
                    // does not come back to this detail screen.
                    finish();
                }
            }

            @Override
            public void resultnull(String msg, String code) {
                if (!code.equals("0")) {
                    ToastUtil.showTextToast(mContext, msg);
                }
            }

            @Override
            public void onJsonFailure(int statusCode) {

            }
        });
        jsonRequest.load();
    }

    /**
     * 倒计时结束后提示订单过期，并重新加载订单详情
     */
    @Override
    public void onEnd() {
        ToastUtil.showTextToast(mContext, "订单过期");
        // The reload sends a new detail request, so the status panels, buttons and countdown are
        // set again from the server's new orderState and expireTime.
        loadingOrderdetail();
    }
}
