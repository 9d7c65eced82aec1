/*
 * Robolectric tests for the order confirmation screen, from checkout in the cart, through the
 * address, coupon and delivery-day choices, to submitting the order and starting payment. Each
 * test logs in, fills the local cart with putInCart from ShopCartActivityTest, and then calls
 * checkout(), which runs the real cart screen so that the confirmation receives the server's
 * clearing answer (TallyOrderO) as an extra. Child screens are launched from the Intents the
 * confirmation recorded, and their results are handed back with receiveResult. Assertions compare
 * the screen's texts with the orders and coupons that the stub server recorded.
 */
package com.obnovan.store.activity.shopcart;

import static com.obnovan.store.activity.shopcart.ShopCartActivityTest.MOBILE;
import static com.obnovan.store.activity.shopcart.ShopCartActivityTest.countInCart;
import static com.obnovan.store.activity.shopcart.ShopCartActivityTest.putInCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.activity.home.SelectShipAddressActivity;
import com.obnovan.store.db.model.HomeSaveAddress;
import com.obnovan.store.model.SubmitOrderO;
import com.obnovan.store.model.TallyOrderO;
import com.obnovan.store.view.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.function.Consumer;

import stubserver.Store;

public class ConfirmOrderActivityTest extends AppTestBase {

    /** Checks out the chosen cart as the cart screen does and opens the confirmation it starts. */
    private ConfirmOrderActivity checkout() {
        // A no-op change, so the server's clearing answer reaches the screen unchanged.
        return checkout(r -> { });
    }

    /** As checkout(), with the clearing answer changed before the confirmation opens. */
    private ConfirmOrderActivity checkout(Consumer<TallyOrderO.TallyOrderData.TallyOrderDataResult> change) {
        ShopCartActivity_ cart = launch(ShopCartActivity_.class);
        awaitServer();
        click(cart, R.id.btn_to_order);
        awaitServer();
        Intent intent = shadowOf(cart).getNextStartedActivity();
        // The answer is taken out of the started Intent and edited by the caller. It is then put
        // back under the same "tallyOrderO" key, so the confirmation opens with the edited
        // version.
        TallyOrderO answer = (TallyOrderO) intent.getSerializableExtra("tallyOrderO");
        change.accept(answer.data.result);
        return launch(ConfirmOrderActivity.class, intent.putExtra("tallyOrderO", answer));
    }

    /** Makes a new address of the member the one the app keeps for the next order. */
    private static void keepAddress(String token) throws Exception {
        HomeSaveAddress home = new HomeSaveAddress();
        home.setUserName("张三");
        // addAddress returns the id of the member's first stored address.
        home.setAddressId(PayActivityTest.addAddress(token, MOBILE));
        // Because the app keeps this address as the selected one, the confirmation shows it
        // without going through the address picker.
        ObnoVanStoreApp.getInstance().setHomeSaveAddressSelect(home);
    }

    private static String text(ConfirmOrderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void submit(ConfirmOrderActivity confirm) {
        click(confirm, R.id.btn_to_payment);
        awaitServer();
    }

    @Test
    public void chosenAddressAndItemsMakeAnOrderThatOpensPayment() throws Exception {
        String token = loginAs(MOBILE);
        PayActivityTest.addAddress(token, MOBILE);
        putInCart("1001", 2);
        putInCart("3001", 1);
        ConfirmOrderActivity confirm = checkout();
        // Worked numbers: 2 × 9.90 for 1001 plus 32.00 for 3001 gives 51.80. The 满50减10 coupon
        // takes off 10.00, which leaves 41.80. The 3 items are the 2 bananas and the 1 egg
        // product.
        assertEquals("51.80元", text(confirm, R.id.goods_together));
        assertEquals("-￥10.00(满50减10元)", text(confirm, R.id.tv_coupons));
        assertEquals("￥41.80元", text(confirm, R.id.tv_payment_money));
        assertEquals("共3件商品", text(confirm, R.id.tv_goods_number));

        click(confirm, R.id.tv_goods_number);
        AlreadyBoughtListingActivity items = launch(AlreadyBoughtListingActivity.class,
                shadowOf(confirm).getNextStartedActivity());
        String listed = visibleText(items.findViewById(R.id.already_bought_list));
        assertTrue(listed, listed.contains("海南香蕉") && listed.contains("土鸡蛋"));

        click(confirm, R.id.address_selection);
        // The picker is started for a result, and the same Intent must be passed to receiveResult
        // so that the screen's request code matches.
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        SelectShipAddressActivity addresses = launch(SelectShipAddressActivity.class, pick);
        awaitServer();
        ListView list = addresses.findViewById(R.id.address_list);
        // Row 0 is the single address added at the start of the test.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(confirm).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("张三", text(confirm, R.id.contacterName));

        submit(confirm);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The member has placed only this one order, so get(0) is that order.
        Store.Order order = server.orders(MOBILE).get(0);
        assertEquals(((SubmitOrderO) pay.getSerializableExtra("submitOrderO")).data.result.orderNo, order.no);
        assertEquals("41.80", order.real.toPlainString());
        assertEquals(3, order.itemNum());
        assertEquals(0, countInCart("1001")); // the ordered goods leave the cart
    }

    @Test
    public void submittingWithoutAnAddressIsRefused() throws Exception {
        loginAs(MOBILE);
        putInCart("1002", 1);
        ConfirmOrderActivity confirm = checkout();
        // No address was added or kept for this member, so the submit is refused and the server
        // records no order.
        submit(confirm);
        assertEquals("请选择收货地址以确保商品顺利送达", ShadowToast.getTextOfLatestToast());
        assertTrue(server.orders(MOBILE).isEmpty());
    }

    @Test
    public void couponsAreChosenOrRedeemedByCode() throws Exception {
        String token = loginAs(MOBILE);
        // These steps are the same as keepAddress: the app remembers an address the member already
        // has, so no picking is needed.
        HomeSaveAddress home = new HomeSaveAddress(); // the address chosen earlier, kept by the app
        home.setUserName("张三");
        home.setAddressId(PayActivityTest.addAddress(token, MOBILE));
        ObnoVanStoreApp.getInstance().setHomeSaveAddressSelect(home);
        putInCart("1001", 2);
        putInCart("3001", 1);
        ConfirmOrderActivity confirm = checkout();
        click(confirm, R.id.tv_modify);
        Intent choose = shadowOf(confirm).getNextStartedActivityForResult().intent;
        BuyCartCouponsActivity coupons = launch(BuyCartCouponsActivity.class, choose);
        awaitServer();
        String shown = visibleText(coupons.findViewById(R.id.elv_coupons));
        assertTrue(shown, shown.contains("满50元可用") && shown.contains("无门槛"));

        click(coupons, R.id.btn_editor);
        Dialog redeem = ShadowDialog.getLatestDialog();
        ((EditText) redeem.findViewById(R.id.changethecontent)).setText("FRESH20");
        redeem.findViewById(R.id.btn_convert).performClick();
        awaitServer();
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.coupons(MOBILE).stream().anyMatch(c -> c.tplId.equals("T3")));

        ListView list = coupons.findViewById(R.id.elv_coupons);
        View noThreshold = null;
        // Every visible row is checked, and the last row that mentions 无门槛 is the one used. If no
        // row matches, the click below fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleText(list.getChildAt(i)).contains("无门槛")) {
                noThreshold = list.getChildAt(i);
            }
        }
        noThreshold.findViewById(R.id.okcoupons_check).performClick();
        shadowOf(confirm).receiveResult(choose, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // 51.80 − 5.00 = 46.80, because the no-threshold coupon replaces the 满50减10 one.
        assertEquals("46.80", text(confirm, R.id.tv_payment_money));
        assertEquals("-￥5.00(无门槛5元)", text(confirm, R.id.tv_coupons));

        submit(confirm);
        Store.Order order = server.orders(MOBILE).get(0);
        assertEquals("无门槛5元", order.couponDesc);
        assertEquals("46.80", order.real.toPlainString());
    }

    @Test
    public void deliveryWheelStartsAtTodayAndTheServerChecksTheDay() throws Exception {
        // The clock that Time.setToNow reads is set to real wall time, so it agrees with the
        // LocalDate.now() used for the range check below.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock (Time.setToNow) shows today
        loginAs(MOBILE);
        putInCart("2003", 1); // 每周蔬菜套餐: the buyer picks the first delivery day
        ConfirmOrderActivity confirm = checkout();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.distribution_start_date).getVisibility());

        click(confirm, R.id.distribution_start_date);
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView year = picker.findViewById(R.id.year);
        assertEquals(0, year.getCurrentItem()); // the adapter's first item is this year

        WheelView day = picker.findViewById(R.id.day);
        // Moving the day wheel by one item makes the picked day differ from the picker's default.
        tapBelowCentre(day);

        picker.findViewById(R.id.yes_tv).performClick();
        awaitServer();
        LocalDate chosen = LocalDate.parse(text(confirm, R.id.tv_send_date));
        long days = ChronoUnit.DAYS.between(LocalDate.now(), chosen);
        // The check allows any day from today up to 40 days ahead rather than one exact date.
        assertTrue(chosen.toString(), days >= 0 && days <= 40); // the server's first delivery day from the pick
    }

    @Test
    public void clearingAnswersWithoutSomePartsShowTheirRowsAndSubmit() throws Exception {
        keepAddress(loginAs(MOBILE));
        putInCart("1001", 2);
        putInCart("3001", 1);
        // This first answer has no activity and a point total of 5, yet the coupon and point rows
        // still show.
        ConfirmOrderActivity confirm = checkout(r -> {
            r.activity = null;
            r.integration.totalIntegration = "5";
        });
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.coupons_rel).getVisibility());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.integrate).getVisibility());
        click(confirm, R.id.tv_modify);
        // A coupon result is handed straight back, without launching the chooser, using the keys
        // couponscode, couponsnum and explain. 51.80 − 5.00 gives 46.80.
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, 230,
                new Intent().putExtra("couponscode", "X").putExtra("couponsnum", "5.00").putExtra("explain", "无门槛5元"));
        assertEquals("46.80", text(confirm, R.id.tv_payment_money));

        // This second answer has no coupon, an activity with a 10.00 rebate, no realAmount and no
        // start date. The activities row still shows, and submitting still starts PayActivity.
        confirm = checkout(r -> {
            r.coupon = null;
            r.activity.activityId = "1";
            r.activity.rebateAmount = "10.00";
            r.realAmount = null;
            r.startDeliveryDate = null;
        });
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.activities).getVisibility());
        submit(confirm);
        assertEquals(PayActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUntouchedPickerSendsTodayWithTwoDigitMonthAndDay() throws Exception {
        // The day is in January of next year, so its single-digit month must be padded to 01 to
        // equal LocalDate.toString(). Sundays are skipped because of the delivery rule noted
        // below.
        LocalDate today = LocalDate.now().plusYears(1).withMonth(1).withDayOfMonth(20);
        while (today.getDayOfWeek() == DayOfWeek.SUNDAY) {
            today = today.plusDays(1); // the server delivers on no Sunday
        }
        // Noon is far from midnight in either direction, so the device clock falls on that
        // calendar day in Asia/Shanghai, and the picker's default becomes that day.
        SystemClock.setCurrentTimeMillis(today.atTime(12, 0).atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli());
        keepAddress(loginAs(MOBILE));
        putInCart("2003", 1);
        ConfirmOrderActivity confirm = checkout();
        click(confirm, R.id.distribution_start_date);
        // No wheel is touched, so the picker confirms its default day.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv).performClick();
        awaitServer();
        assertEquals(today.toString(), text(confirm, R.id.tv_send_date));
        submit(confirm);
        long sent = server.orders(MOBILE).get(0).startDeliveryDate;
        // The server stores the start day as epoch milliseconds, and converting it back in the
        // same zone must give the same day.
        assertEquals(today, LocalDate.ofInstant(Instant.ofEpochMilli(sent), ZoneId.of("Asia/Shanghai")));
    }

    /** Taps the item below the wheel's centre, as a finger would, and lets the wheel settle. */
    private static void tapBelowCentre(View wheel) {
        // The tap point is horizontally centred and lies one seventh of the wheel's height below
        // its centre.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f + wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event at the same point, with no move in
        // between, so it reads as a tap. Idling the main looper for a second then lets the wheel
        // settle before the dialog is read.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
