/*
 * Robolectric tests for the member's order screens against the test server. Each test logs in,
 * places orders through PayActivityTest.placeOrder and sometimes cancels one with a direct post.
 * It then drives the unpaid list, the list of all orders and the order detail screen. Helpers find
 * the list inside the pull-to-refresh view and open a detail screen for an order number. Checks
 * are made on row text, on the intents started (PayActivity, the detail screen, the item list,
 * MainActivity), on toasts and on the order's state as the server records it.
 */
package com.obnovan.store.activity.mine;

import static com.obnovan.store.activity.shopcart.PayActivityTest.placeOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.shopcart.AlreadyBoughtListingActivity;
import com.obnovan.store.activity.shopcart.PayActivity;
import com.obnovan.store.model.OrderQueryDataResultOrders;
import com.obnovan.store.model.SubmitOrderO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class OrdersTest extends AppTestBase {
    private static final String MOBILE = "13600136000";
    /**
     * Two products in one order: product 1001 with quantity 2 and product 3001 with quantity 1,
     * giving the "共3件商品" count the unpaid row shows.
     */
    private static final String BANANAS_AND_EGGS =
            "[{\"productId\":\"1001\",\"num\":\"2\"},{\"productId\":\"3001\",\"num\":\"1\"}]";

    /**
     * Returns the inner ListView of the screen's pull-to-refresh view, whose child 0 and adapter
     * position 0 are taken by the pull header.
     */
    private static ListView rows(Activity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.order)).getRefreshableView();
    }

    /**
     * Builds the intent the list screens send, with the order number under "ordernumber", and
     * waits for the detail request to finish before returning.
     */
    private OrderdetailActivity openDetail(String orderNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderdetailActivity.class);
        intent.putExtra("ordernumber", orderNo);
        OrderdetailActivity detail = launch(OrderdetailActivity.class, intent);
        awaitServer();
        return detail;
    }

    /**
     * Returns the raw visibility constant so callers can compare it with View.VISIBLE or
     * View.GONE.
     */
    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void unpaidOrdersAreListedAndPaidAgain() throws Exception {
        String token = loginAs(MOBILE);
        String orderNo = placeOrder(token, MOBILE, BANANAS_AND_EGGS).data.result.orderNo;
        ObligationActivity unpaid = launch(ObligationActivity.class);
        awaitServer();
        ListView list = rows(unpaid);
        View row = list.getChildAt(1); // after the pull-to-refresh header
        String text = visibleText(row);
        // The text goes in as the failure message so a mismatch shows the whole row.
        assertTrue(text, text.contains("待付款") && text.contains("共3件商品") && text.contains("￥51.80元"));

        row.findViewById(R.id.pay).performClick();
        awaitServer();
        Intent pay = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay button starts PayActivity with Gototag 7 and the order wrapped as a SubmitOrderO
        // that holds the same order number.
        assertEquals(7, pay.getIntExtra("Gototag", 0));
        assertEquals(orderNo, ((SubmitOrderO) pay.getSerializableExtra("submitOrderO")).data.result.orderNo);
    }

    @Test
    public void allOrdersShowEachOrdersState() throws Exception {
        String token = loginAs(MOBILE);
        String cancelled = placeOrder(token, MOBILE, BANANAS_AND_EGGS).data.result.orderNo;
        post("cancelOrder", "{\"token\":\"" + token + "\",\"orderNo\":\"" + cancelled + "\"}");
        // The second order is placed after the cancelled one, so newest-first order puts it at
        // child 1 and the cancelled one at child 2.
        placeOrder(token, MOBILE, "[{\"productId\":\"1002\",\"num\":\"1\"}]");

        AllCanceledOrderActivity all = launch(AllCanceledOrderActivity.class);
        awaitServer();
        ListView list = rows(all);
        assertTrue(visibleText(list.getChildAt(1)).contains("待付款")); // newest first
        assertTrue(visibleText(list.getChildAt(2)).contains("已取消"));
        // The wrapped adapter's positions skip the header: position 0 is the newer single-product
        // order and position 1 is the cancelled two-product one.
        Adapter orders = ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = orders.getView(1, null, list); // the cancelled order: two pictures
        assertEquals(View.VISIBLE, row.findViewById(R.id.goods_img2).getVisibility());
        ((OrderQueryDataResultOrders) orders.getItem(0)).orderPics.clear(); // an order without pictures
        // Rebinding the order with no pictures into the row that showed two must hide the second
        // image again, so recycled rows keep no stale picture.
        orders.getView(0, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.goods_img2).getVisibility());

        // Item position 2 counts the header, so it hits the cancelled order, and the detail intent
        // must carry that order's number.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent detail = shadowOf(all).getNextStartedActivity();
        assertEquals(cancelled, detail.getStringExtra("ordernumber"));
    }

    @Test
    public void detailShowsTheOrderAndItsItemsAndCancelsIt() throws Exception {
        String token = loginAs(MOBILE);
        String orderNo = placeOrder(token, MOBILE, BANANAS_AND_EGGS).data.result.orderNo;
        OrderdetailActivity detail = openDetail(orderNo);
        assertEquals("张三", ((TextView) detail.findViewById(R.id.contacterName)).getText().toString());
        assertEquals("￥51.80", ((TextView) detail.findViewById(R.id.price)).getText().toString());
        assertEquals(View.VISIBLE, shown(detail, R.id.status_non_payment));
        assertEquals(View.VISIBLE, shown(detail, R.id.btn_to_payment));

        click(detail, R.id.googs_num);
        // The item list is launched with the exact intent the detail screen started, so it gets
        // whatever extras that screen put in.
        AlreadyBoughtListingActivity items = launch(AlreadyBoughtListingActivity.class,
                shadowOf(detail).getNextStartedActivity());
        awaitServer();
        String listed = visibleText(items.findViewById(R.id.already_bought_list));
        assertTrue(listed, listed.contains("海南香蕉") && listed.contains("土鸡蛋"));

        // A fresh detail screen is opened because the earlier one has already started another
        // activity.
        detail = openDetail(orderNo);
        click(detail, R.id.no_payment);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm).performClick();
        awaitServer();
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // After the confirm dialog the server must hold the order in state 3, the state the
        // reopened detail screen shows as cancelled, with no pay button.
        assertEquals(3, server.order(orderNo).state);

        detail = openDetail(orderNo);
        assertEquals(View.VISIBLE, shown(detail, R.id.trade_reversals));
        assertEquals(View.GONE, shown(detail, R.id.btn_to_payment));
    }

    @Test
    public void detailPaysAnUnpaidOrderAndRefusesATimedOutOne() throws Exception {
        String token = loginAs(MOBILE);
        String orderNo = placeOrder(token, MOBILE, BANANAS_AND_EGGS).data.result.orderNo;
        OrderdetailActivity detail = openDetail(orderNo);
        click(detail, R.id.btn_to_payment);
        awaitServer();
        assertEquals(PayActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail = openDetail(orderNo);
        // Moving the server clock 31 minutes ahead makes this unpaid order too old to pay, so the
        // same button now gives the timeout toast.
        server.advanceClock(Duration.ofMinutes(31).toMillis());
        click(detail, R.id.btn_to_payment);
        awaitServer();
        assertEquals("订单已超时，请重新下单", ShadowToast.getTextOfLatestToast());
        // No activity is started when payment is refused.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }
}
