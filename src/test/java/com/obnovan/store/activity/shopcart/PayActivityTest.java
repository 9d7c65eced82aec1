/*
 * Robolectric tests for the pay screen. Each test opens PayActivity with a real submitOrderNew
 * answer from the stub server, picks a pay method, presses pay, and then checks the toasts, the
 * screens started, and the server's balance and order state. In these assertions, the order state
 * stays 1 when nothing is paid, becomes 2 after a balance payment, and becomes 4 after the
 * timeout. The static helpers addAddress, placeOrder and payPassword are also used by
 * ConfirmOrderActivityTest.
 */
package com.obnovan.store.activity.shopcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.activity.mine.ObligationActivity;
import com.obnovan.store.activity.mine.OrderdetailActivity;
import com.obnovan.store.activity.mine.SetPayPasswordActivity;
import com.obnovan.store.model.SubmitOrderO;
import com.obnovan.store.util.JSONParser;
import com.obnovan.store.util.MD5Util;
import com.obnovan.store.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

public class PayActivityTest extends AppTestBase {
    private static final String MOBILE = "13700137000";

    /** Adds a delivery address in 深圳 for the member and returns its id. */
    public static String addAddress(String token, String mobile) throws Exception {
        // This posts directly to the server's addAddress action. The id returned is the member's
        // first stored address, which is the new one only while the member has no other address.
        post("addAddress", "{\"token\":\"" + token + "\",\"userName\":\"张三\",\"sex\":0,\"mobile\":\"" + mobile
                + "\",\"city\":\"深圳\",\"detailAddr\":\"科技园\",\"building\":\"1栋\",\"roomNo\":\"101\",\"isDefault\":0}");
        return server.addresses(mobile).get(0).id;
    }

    /** Places an order as ConfirmOrderActivity does and returns the answer PayActivity is opened with. */
    public static SubmitOrderO placeOrder(String token, String mobile, String products) throws Exception {
        // A new address is added for every order placed, so the member's address list grows with
        // each call.
        String answer = post("submitOrderNew", "{\"token\":\"" + token + "\",\"addressId\":\""
                + addAddress(token, mobile) + "\",\"products\":" + products + "}");
        return JSONParser.getT(answer, SubmitOrderO.class);
    }

    public static String payPassword(String pin) {
        // The server's payPwd is set to this salted MD5 of the pin, so typing the same pin in the
        // dialog matches it.
        return MD5Util.string2MD5(pin + "PAY_PASSWORD_SALT");
    }

    /**
     * Set by openPay and compared later against the screens started and the server's record of the
     * order.
     */
    private String orderNo;

    /** A member with 200.00 balance and an order of 19.80 + 5.00 freight, on the pay screen. */
    private PayActivity openPay() throws Exception {
        String token = loginAs(MOBILE);
        SubmitOrderO order = placeOrder(token, MOBILE, "[{\"productId\":\"1002\",\"num\":\"1\"}]");
        orderNo = order.data.result.orderNo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        intent.putExtra("submitOrderO", order);
        return launch(PayActivity.class, intent);
    }

    private static String text(PayActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    private static void payWith(PayActivity pay, int choice) {
        click(pay, choice);
        click(pay, R.id.btn_to_payment_bt_text);
        awaitServer();
    }

    private static void typePin(String pin) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.playpassword)).setText(pin);
        awaitServer();
    }

    @Test
    public void balancePaymentTakesThePayPasswordAndPaysTheOrder() throws Exception {
        PayActivity pay = openPay();
        synchronized (server) {
            server.user(MOBILE).payPwd = payPassword("246810");
        }
        // 19.80 for the goods plus 5.00 freight gives 24.80.
        assertEquals("￥24.80元", text(pay, R.id.tv_payment_money));
        assertEquals("剩余￥200.00元", text(pay, R.id.tv_balance_payment_out));
        // The countdown starts at 30 minutes, which is what
        // countdownOpensTheOrderDetailWhenTheTimeRunsOut runs out.
        assertEquals("00:30:00", text(pay, R.id.countdown));

        payWith(pay, R.id.iv_balance_select);
        assertEquals("￥24.80", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.balancepaid)).getText().toString());
        typePin("246810");
        assertEquals("余额支付成功", ShadowToast.getTextOfLatestToast());
        Intent detail = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderdetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderNo, detail.getStringExtra("ordernumber"));
        // 200.00 − 24.80 = 175.20, and the order moves to state 2.
        assertEquals(new BigDecimal("175.20"), server.balance(MOBILE));
        assertEquals(2, server.order(orderNo).state);

        ObligationActivity unpaid = launch(ObligationActivity.class);
        awaitServer();
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void balancePaymentNeedsAPayPasswordAndAWrongOnePaysNothing() throws Exception {
        PayActivity pay = openPay();
        payWith(pay, R.id.iv_balance_select);
        // With no pay password set on the server, the screen asks for one and starts
        // SetPayPasswordActivity for a result instead of showing the pin dialog.
        assertEquals("您首次使用余额支付，需要设置支付密码", ShadowToast.getTextOfLatestToast());
        assertEquals(SetPayPasswordActivity.class.getName(),
                shadowOf(pay).getNextStartedActivityForResult().intent.getComponent().getClassName());

        synchronized (server) {
            server.user(MOBILE).payPwd = payPassword("246810");
        }
        payWith(pay, R.id.iv_balance_select);
        // A pin that differs from the stored one shows an error toast and a retry dialog, while
        // the balance and the order state stay unchanged.
        typePin("135791");
        assertTrue(ShadowToast.showedToast("支付密码错误"));
        assertTrue(visibleText(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("支付密码错误，请重试"));
        assertEquals(new BigDecimal("200.00"), server.balance(MOBILE));
        assertEquals(1, server.order(orderNo).state);
    }

    @Test
    public void weChatAndAlipayNeedTheirAppsAndTheirStandInsLeaveTheOrderUnpaid() throws Exception {
        PayActivity pay = openPay();
        payWith(pay, R.id.iv_weixin_select);
        assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
        payWith(pay, R.id.iv_zfb_select);
        assertEquals("您没有安装支付宝", ShadowToast.getTextOfLatestToast());

        // Registering packages under these names with the package manager makes the install checks
        // pass on the second round of taps.
        for (String app : new String[]{"com.tencent.mm", "com.eg.android.AlipayGphone"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        payWith(pay, R.id.iv_weixin_select);
        Intent weChatAnswer = shadowOf(pay).getNextStartedActivity();
        // WXPayEntryActivity, launched with the Intent the pay screen started, finishes at once
        // and reports 支付失败.
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, weChatAnswer);
        assertTrue(entry.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // The toasts are reset so that the 支付失败 awaited next can only come from the Alipay
        // attempt.
        ShadowToast.reset();
        payWith(pay, R.id.iv_zfb_select);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.order(orderNo).state);
    }

    @Test
    public void aMissingBalanceShowsNoneLeftAndBalancePaymentAsksToRecharge() throws Exception {
        SubmitOrderO order = placeOrder(loginAs(MOBILE), MOBILE, "[{\"productId\":\"1002\",\"num\":\"1\"}]");
        // A null balance is shown as 0.00 and marked as insufficient, and choosing balance payment
        // then asks the member to recharge.
        order.data.result.balanceInfo.balance = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        intent.putExtra("submitOrderO", order);
        PayActivity pay = launch(PayActivity.class, intent);
        assertEquals("剩余￥0.00元(余额不足)", text(pay, R.id.tv_balance_payment_out));
        click(pay, R.id.iv_balance_select);
        assertTrue(visibleText(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("余额不足"));
    }

    @Test
    public void countdownOpensTheOrderDetailWhenTheTimeRunsOut() throws Exception {
        PayActivity pay = openPay();
        // Both the server's clock and the main looper are moved forward 30 minutes, so the server
        // treats the order as expired at the same moment the screen's countdown ends.
        server.advanceClock(Duration.ofMinutes(30).toMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Intent detail = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderdetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderNo, detail.getStringExtra("ordernumber"));
        assertEquals(4, server.order(orderNo).state); // timed out
    }
}
