/*
 * Checks the coupon screen's three tabs (unused, used and expired) and its redeem dialog against
 * the test server. oneCouponOnEachTab arranges one coupon per tab: it moves the server clock past
 * the 7-day coupon, spends the 30-day one on an order and redeems a code. The tests then match
 * each tab's counter and page text to the server's coupon codes. page and pageText reach a tab's
 * fragment by the pager's tag after letting the main looper run. redeem types a code into the
 * dialog and waits for the toast that answers it.
 */
package com.obnovan.store.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.model.object.Coupon;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.Store;

public class CouponActivityTest extends AppTestBase {
    private static final String MOBILE = "13512345678";
    /**
     * One day in milliseconds, 86,400,000, used to move the server clock.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Reads a tab's label, which holds its coupon count in parentheses.
     */
    private static String tab(CouponActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The page of one tab (the pager keeps each page under this tag). */
    private static View page(CouponActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":" + position).getView();
    }

    /** What the page shows once the screen has drawn its next frame. */
    private static String pageText(CouponActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return visibleText(page(activity, position));
    }

    private static void redeem(CouponActivity activity, String code) {
        click(activity, R.id.btn_right);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.changethecontent)).setText(code);
        // The toast is cleared before the tap, so the wait below ends on the answer to this code
        // rather than an earlier toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_convert).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static String codeOf(List<Store.Coupon> coupons, String tplId) {
        // findFirst().get() throws NoSuchElementException when no coupon has this template, so a
        // wrong setup fails here.
        return coupons.stream().filter(c -> c.tplId.equals(tplId)).findFirst().get().code;
    }

    /** A member with one coupon on each tab: a new T2 unused, T1 used, the first T2 expired. */
    private static List<Store.Coupon> oneCouponOnEachTab() throws Exception {
        String token = loginAs(MOBILE); // new-member coupons T1 (30 days) and T2 (7 days)
        // Eight days passes T2's seven but not T1's thirty, so only T2 expires.
        server.advanceClock(8 * DAY); // T2 has expired
        post("addAddress", "{\"token\":\"" + token + "\",\"userName\":\"张三\",\"sex\":0,\"mobile\":\"" + MOBILE
                + "\",\"city\":\"深圳\",\"detailAddr\":\"科技园\",\"building\":\"1栋\",\"roomNo\":\"101\",\"isDefault\":0}");
        post("submitOrderNew", "{\"token\":\"" + token + "\",\"addressId\":\"" + server.addresses(MOBILE).get(0).id
                + "\",\"couponCode\":\"" + codeOf(server.coupons(MOBILE), "T1") + "\",\"products\":[{\"goodsId\":\"1003\",\"num\":2}]}"); // T1 used
        post("couponExchange", "{\"token\":\"" + token + "\",\"couponCode\":\"HELLO5\"}"); // a new T2, unused
        return server.coupons(MOBILE);
    }

    @Test
    public void tabsShowUnusedUsedAndExpiredAndARedeemedCodeAddsItsCoupon() throws Exception {
        List<Store.Coupon> held = oneCouponOnEachTab();
        String t1 = codeOf(held, "T1");
        // The redeemed HELLO5 coupon is third in the server list, after the two new-member
        // coupons.
        String fresh = held.get(2).code;

        CouponActivity activity = launch(CouponActivity.class);
        awaitServer();
        assertEquals("未使用(1)", tab(activity, R.id.tab_1));
        assertEquals("已使用(1)", tab(activity, R.id.tab_2));
        assertEquals("已过期(1)", tab(activity, R.id.tab_3));
        assertTrue(pageText(activity, 0).contains("编号：" + fresh));
        click(activity, R.id.tab_2);
        awaitServer();
        assertTrue(pageText(activity, 1).contains("编号：" + t1));
        click(activity, R.id.tab_3);
        awaitServer();
        assertTrue(pageText(activity, 2).contains("编号：" + codeOf(held, "T2")));

        click(activity, R.id.tab_1);
        // Redeeming is done from the unused tab, whose page is the one refreshed below to show the
        // added coupon.
        redeem(activity, "FRESH20");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        Store.Coupon added = server.coupons(MOBILE).get(3);
        assertEquals("T3", added.tplId);
        assertEquals(1, server.couponState(added));
        // The pull reloads the unused page, and the tab label follows to 2 once the answer
        // arrives.
        pullDown(page(activity, 0).findViewById(R.id.coupon_list));
        waitFor(() -> tab(activity, R.id.tab_1).equals("未使用(2)"));
        assertTrue(pageText(activity, 0).contains("编号：" + added.code));
    }

    @Test
    public void tabsThatFoundNoNetworkShowTheirCouponsOnReload() throws Exception {
        List<Store.Coupon> held = oneCouponOnEachTab();
        String t1 = codeOf(held, "T1");

        offline(true);
        CouponActivity activity = launch(CouponActivity.class);
        awaitServer();
        click(activity, R.id.tab_2); // the expired tab's page is made now
        awaitServer();
        offline(false);
        // Each page that was made offline shows the no-network view; tapping its own refresh
        // button must load that tab's coupons now that the network is back.
        for (int i = 0; i < 3; i++) {
            assertTrue(pageText(activity, i).contains("网络不给力"));
            page(activity, i).findViewById(R.id.btnRefresh).performClick();
            awaitServer();
        }
        assertTrue(pageText(activity, 0).contains("编号：" + held.get(2).code));
        assertTrue(pageText(activity, 1).contains("编号：" + t1));
        assertTrue(pageText(activity, 2).contains("编号：" + codeOf(held, "T2")));
    }

    @Test
    public void aWrongOrAlreadyRedeemedCodeIsToldAndAddsNothing() throws Exception {
        loginAs(MOBILE);
        CouponActivity activity = launch(CouponActivity.class);
        awaitServer();
        // A new member holds the two new-member coupons unused, while the used tab shows its
        // no-data view.
        assertEquals("未使用(2)", tab(activity, R.id.tab_1));
        click(activity, R.id.tab_2);
        awaitServer();
        assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.nodata).getVisibility());
        ListView list = page(activity, 0).<PullToRefreshListView>findViewById(R.id.coupon_list).getRefreshableView();
        Adapter coupons = ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = coupons.getView(0, null, list);
        ((Coupon) coupons.getItem(1)).startTime = ""; // a coupon without a validity
        // Reusing row 0's view for a coupon with an empty start time must blank the validity text
        // rather than keep row 0's dates.
        coupons.getView(1, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.action_date)).getText().toString());

        redeem(activity, "NOSUCH");
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        // The lower-case code is accepted, so redemption ignores case; the same code in upper case
        // is then refused as already redeemed.
        redeem(activity, "hello5");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        redeem(activity, "HELLO5");
        assertEquals("该兑换码已兑换过", ShadowToast.getTextOfLatestToast());
        // Two new-member coupons plus the one redemption that succeeded make three; the refused
        // codes added nothing.
        assertEquals(3, server.coupons(MOBILE).size());
    }
}
