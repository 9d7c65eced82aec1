/*
 * Covers the balance area for a logged-in member: the balance screen with its offers and recharge
 * sheet, and the result it hands back on leaving. It also covers the transaction screen's three
 * tabs and one transaction's detail screen, plus a check that several answer models serialize.
 * Money is moved by posting requests to the test server before the screens open, and expectations
 * follow its figures. For example, a 200.00 new-member gift less a 24.80 order leaves 175.20. Both
 * recharge ways reach their payment step but end in 支付失败, and the server balance and trade count
 * confirm nothing was credited.
 */
package com.obnovan.store.activity.mine;

import static com.obnovan.store.activity.shopcart.PayActivityTest.placeOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.model.QueryTransactionDataResultTrades;
import com.obnovan.store.model.QueryTransactionO;
import com.obnovan.store.model.VerifyOldPasswordO;
import com.obnovan.store.model.VerifyOldPasswordOData;
import com.obnovan.store.model.YEOkOrderDataResult;
import com.obnovan.store.model.YEOkOrderDataResultBalanceInfo;
import com.obnovan.store.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.time.Duration;

public class BalanceActivityTest extends AppTestBase {
    /**
     * A number of its own, so this member's server balance and trades start from the new-member
     * state of 200.00 and one gift trade.
     */
    private static final String MOBILE = "13412345678";

    /** Puts an app on the device, as the user installing WeChat or Alipay would. */
    private static void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        // Registering the package with Robolectric's package manager is what lets the app find the
        // payment app; without it the recharge ways answer that the app is missing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the tree depth first and returns the first TextView whose whole text equals the
     * given text, or null when none does, in which case the performClick at the call site fails.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps 立即充值 and the chosen way in the sheet that opens. */
    private static void recharge(BalanceActivity activity, String way) {
        click(activity, R.id.recharge);
        // The toast is cleared after the sheet opens, so later toast checks see only the answer to
        // the chosen recharge way.
        ShadowToast.reset();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), way).performClick();
        awaitServer();
    }

    /** The page of one tab of the transaction screen (the pager keeps each page under this tag). */
    private static View page(Activity activity, int position) {
        // Letting the looper run 100 ms gives the pager time to attach the fragment before it is
        // looked up by tag; without this, getView can be reached on a page not yet made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TransactionDetailsActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":" + position).getView();
    }

    @Test
    public void showsBalanceAndOffersAndRechargeReachesWeChatAndAlipayButStaysUnpaid() throws Exception {
        loginAs(MOBILE);
        install("com.tencent.mm");
        install("com.eg.android.AlipayGphone");
        BalanceActivity activity = launch(BalanceActivity.class);
        awaitServer();
        assertEquals("￥200.00", text(activity, R.id.mony_num));
        assertEquals("充值即送，余额可用于购买商城内所有商品", text(activity, R.id.declare));
        ListView offers = activity.findViewById(R.id.activities);
        // The server sends three offers, and choosing the one at position 1 sets the amount the
        // recharge below asks for.
        assertEquals(3, offers.getAdapter().getCount());
        assertTrue(visibleText(offers).contains("充200元送30元"));
        offers.performItemClick(offers.getAdapter().getView(1, null, offers), 1, 1);

        recharge(activity, "微信充值");
        Intent wechatAnswer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wechatAnswer.getComponent().getClassName());
        WXPayEntryActivity answer = launch(WXPayEntryActivity.class, wechatAnswer);
        // The WeChat answer screen handles the returned intent, shows its toast and closes at
        // once.
        assertTrue(answer.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        recharge(activity, "支付宝充值");
        // The Alipay flow answers asynchronously, so the test waits for its failure toast, then
        // checks that the opening toast was shown before it.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("正在打开支付宝"));

        // Neither failed payment changes the server: the balance stays at the gift amount and the
        // only trade is the gift.
        assertEquals(new BigDecimal("200.00"), server.balance(MOBILE));
        assertEquals(1, server.trades(MOBILE).size()); // only the new-member gift
    }

    @Test
    public void rechargeWithoutTheAppsSaysTheyAreMissing() throws Exception {
        loginAs(MOBILE);
        BalanceActivity activity = launch(BalanceActivity.class);
        awaitServer();
        recharge(activity, "微信充值");
        assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
        recharge(activity, "支付宝充值");
        assertEquals("您没有安装支付宝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backBeforeTheBalanceCameClosesWithoutOneAndAfterItHandsItBack() throws Exception {
        loginAs(MOBILE);
        // Offline, the balance never arrives, so leaving the screen hands back no balance and the
        // result stays RESULT_CANCELED.
        offline(true);
        BalanceActivity activity = launch(BalanceActivity.class);
        awaitServer();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The pay result code is static, so the finally block resets it to 0; otherwise later
        // launches here and in other tests would inherit 621.
        BalanceActivity.setPayResultCode(621); // as the pay screen opens it to recharge
        try {
            activity = launch(BalanceActivity.class);
            awaitServer();
            click(activity, R.id.btn_back);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

            offline(false);
            activity = launch(BalanceActivity.class);
            awaitServer();
            click(activity, R.id.btn_back);
            // Once the balance has loaded, leaving hands back result 1000 with the balance as a
            // string extra.
            assertEquals(1000, shadowOf(activity).getResultCode());
            assertEquals("200.00", shadowOf(activity).getResultIntent().getStringExtra("balance"));
        } finally {
            BalanceActivity.setPayResultCode(0);
        }
        // With the code back at 0, leaving by the system back key still returns 1000 and the
        // balance once it has loaded.
        activity = launch(BalanceActivity.class);
        awaitServer();
        activity.onBackPressed();
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertEquals("200.00", shadowOf(activity).getResultIntent().getStringExtra("balance"));
    }

    @Test
    public void theOutlayTabThatFoundNoNetworkShowsItsRecordsOnReload() throws Exception {
        String token = loginAs(MOBILE);
        // placeOrder, shared with the pay screen tests, makes an order for product 1002 that is
        // then paid from the balance with the PIN set just before.
        String orderNo = placeOrder(token, MOBILE, "[{\"productId\":\"1002\",\"num\":\"1\"}]").data.result.orderNo;
        post("setPayPwd", "{\"token\":\"" + token + "\",\"password\":\"pin\"}");
        post("balancePay", "{\"token\":\"" + token + "\",\"orderNo\":\"" + orderNo + "\",\"payPwd\":\"pin\"}");
        offline(true);
        Activity trades = launch(TransactionDetailsActivity.class);
        awaitServer();
        // Page 1 is the outlay tab; offline it shows the no-network view with its refresh button.
        assertTrue(visibleText(page(trades, 1)).contains("网络不给力"));
        offline(false);
        page(trades, 1).findViewById(R.id.btnRefresh).performClick();
        awaitServer();
        String outlay = visibleText(page(trades, 1));
        // The page text is the assertion's message, so a failure prints what the tab actually
        // showed.
        assertTrue(outlay, outlay.contains("消费") && !outlay.contains("网络不给力"));
    }

    @Test
    public void transactionTabsAndOneTransactionsDetailAfterABalancePayment() throws Exception {
        String token = loginAs(MOBILE);
        post("addAddress", "{\"token\":\"" + token + "\",\"userName\":\"张三\",\"sex\":0,\"mobile\":\"" + MOBILE
                + "\",\"city\":\"深圳\",\"detailAddr\":\"科技园\",\"building\":\"1栋\",\"roomNo\":\"101\",\"isDefault\":0}");
        post("submitOrderNew", "{\"token\":\"" + token + "\",\"addressId\":\"" + server.addresses(MOBILE).get(0).id
                + "\",\"products\":[{\"goodsId\":\"1002\",\"num\":1}]}"); // 19.80 + 5.00 freight
        String orderNo = server.orders(MOBILE).get(0).no;
        post("setPayPwd", "{\"token\":\"" + token + "\",\"password\":\"pin\"}");
        post("balancePay", "{\"token\":\"" + token + "\",\"orderNo\":\"" + orderNo + "\",\"payPwd\":\"pin\"}");
        assertEquals(new BigDecimal("175.20"), server.balance(MOBILE));

        BalanceActivity balance = launch(BalanceActivity.class);
        click(balance, R.id.btn_right);
        Activity trades = launch(TransactionDetailsActivity.class, shadowOf(balance).getNextStartedActivity());
        awaitServer();
        String all = visibleText(page(trades, 0));
        // The all tab lists both the outlay and the gift; the outlay and income tabs below each
        // show only their own kind.
        assertTrue(all, all.contains("消费\n-24.80元") && all.contains("充值赠送\n+200.00元"));
        click(trades, R.id.tab_2);
        awaitServer();
        String outlay = visibleText(page(trades, 1));
        assertTrue(outlay, outlay.contains("消费") && !outlay.contains("充值赠送"));
        click(trades, R.id.tab_3);
        awaitServer();
        String income = visibleText(page(trades, 2));
        assertTrue(income, income.contains("充值赠送") && !income.contains("消费"));

        click(trades, R.id.tab_1);
        awaitServer();
        ListView list = ((PullToRefreshListView) page(trades, 0).findViewById(R.id.deal_list)).getRefreshableView();
        list.performItemClick(list.getChildAt(1), 1, 0); // row 0 is the pull header
        Intent detail = shadowOf(trades).getNextStartedActivity();
        // The transaction row passes its business number, which for a balance payment is the order
        // number.
        assertEquals(orderNo, detail.getStringExtra("businessNo"));
        DealDetailsActivity deal = launch(DealDetailsActivity.class, detail);
        awaitServer();
        assertEquals(orderNo, text(deal, R.id.serialdata));
        assertEquals("消费", text(deal, R.id.deal_type));
        assertEquals("24.80", text(deal, R.id.income));
        assertEquals("余额支付", text(deal, R.id.pay_type_tv));
        assertEquals("175.20", text(deal, R.id.balena));
        assertFalse(text(deal, R.id.date).isEmpty());

        // The pull-to-refresh list wraps the adapter to add its header, so the inner adapter is
        // taken to get positions without the header.
        Adapter deals = ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = deals.getView(0, null, list); // 消费 -24.80元
        ((QueryTransactionDataResultTrades) deals.getItem(1)).businessType = "9"; // a type the list does not name
        // The view made for row 0 is reused for a row whose business type the list does not name;
        // both texts must come back empty rather than keep row 0's values.
        deals.getView(1, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.pay_type)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.amounts)).getText().toString());
    }

    @Test
    public void balanceAnswersCanBeSerialized() throws Exception {
        QueryTransactionO trades = new QueryTransactionO();
        // The answer's nested types are inner classes, so each must be made from an instance of
        // its outer class.
        trades.data = trades.new QueryTransactionData();
        trades.data.result = trades.data.new QueryTransactionDataResult();
        YEOkOrderDataResult pay = new YEOkOrderDataResult();
        pay.balanceInfo = new YEOkOrderDataResultBalanceInfo();
        VerifyOldPasswordO password = new VerifyOldPasswordO();
        password.data = new VerifyOldPasswordOData();
        // writeObject fails with NotSerializableException if any reachable field cannot be
        // serialized, so completing without an exception is the check.
        try (ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream())) {
            out.writeObject(trades);
            out.writeObject(pay);
            out.writeObject(password);
        }
    }
}
