/*
 * Checks the home tab of the main screen: the template's shortcuts and zones, the banner pager and
 * its indicator, and the flash-sale title and countdown. It also covers the "you love" grid: its
 * add and minus buttons change the cart and the cart badge, it hides a zero original price, and it
 * keeps per-person quotas. Further tests check that pulling down reloads prices from the server,
 * and that the out-of-area and locate-failed panels replace the data frame when the position is
 * unusable.
 */
package com.obnovan.store.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.StartApp;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.manager.ShopCartManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

public class HomeFragmentTest extends AppTestBase {

    @Test
    public void homeShowsTheTemplateAndItsGridFillsTheCart() {
        MainActivity main = StartApp.openMain();
        String text = visibleText(main.findViewById(R.id.frame_data));
        // The whole visible text is passed as the failure message, so a mismatch prints what was
        // actually shown.
        assertTrue(text, text.contains("新鲜水果\n时令蔬菜\n肉禽蛋品")); // category shortcuts
        assertTrue(text, text.contains("限时秒杀\n推荐有奖\n我的优惠券")); // recommend zones
        // The indicator's first child has three children, matching the banner pager's three pages.
        assertEquals(3, ((ViewGroup) main.<ViewGroup>findViewById(R.id.indicator_banner).getChildAt(0)).getChildCount());
        assertEquals(3, main.<android.support.v4.view.ViewPager>findViewById(R.id.vp_banner).getAdapter().getCount());
        assertEquals("午间场", main.<TextView>findViewById(R.id.ms_text).getText().toString());
        // minutesLeft reads the countdown text; 150 minutes is the 2.5 hours until the sale ends.
        assertEquals(150, StartApp.minutesLeft(main.<TextView>findViewById(R.id.ms_countdown).getText())); // ends in 2.5 h

        ViewGroup grid = main.findViewById(R.id.nsgv_you_love);
        assertEquals(4, grid.getChildCount());
        View banana = grid.getChildAt(0);
        assertTrue(visibleText(banana).contains("海南香蕉"));
        View badge = main.findViewById(R.id.shopCartCounter);
        // The cart badge stays hidden while the cart is empty.
        assertEquals(View.GONE, badge.getVisibility());

        banana.findViewById(R.id.btn_goods_add_home).performClick();
        awaitServer();
        banana.findViewById(R.id.btn_goods_add_home).performClick();
        awaitServer();
        ShopCartManager cart = ShopCartManager.getInstance(main);
        // Two adds on the first grid item, id 1001, give a count of 2, and the badge turns visible
        // showing "2".
        assertEquals(2, cart.getBuyCartInfoById("1001").getBuyNumber());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.<TextView>findViewById(R.id.textView).getText().toString());

        banana.findViewById(R.id.btn_goods_minus).performClick();
        awaitServer();
        banana.findViewById(R.id.btn_goods_minus).performClick();
        awaitServer();
        // Two minus clicks bring the count from 2 to 0; at 0 the entry is removed and the badge
        // hides again.
        assertEquals(0, cart.getCount());
        assertNull(cart.getBuyCartInfoById("1001")); // gone from the cart, not kept at 0
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void gridShowsNoZeroOriginalPrice() {
        synchronized (server) {
            // A zero original price on 1003, the grid's second item, must leave the discount-price
            // text empty rather than show a zero.
            server.product("1003").originPrice = BigDecimal.ZERO;
        }
        ViewGroup grid = StartApp.openMain().findViewById(R.id.nsgv_you_love);
        assertEquals("", grid.getChildAt(1).<TextView>findViewById(R.id.tv_discount_price).getText().toString());
    }

    @Test
    public void gridKeepsTheQuota() {
        MainActivity main = StartApp.openMain();
        View grapes = ((ViewGroup) main.findViewById(R.id.nsgv_you_love)).getChildAt(1); // 阳光玫瑰葡萄, 2 a person
        // Three adds against a quota of 2: the first two are accepted and the third is refused by
        // the server.
        for (int i = 0; i < 3; i++) {
            grapes.findViewById(R.id.btn_goods_add_home).performClick();
            awaitServer();
        }
        assertEquals("每人限购2件", ShadowToast.getTextOfLatestToast()); // the server's refusal
        assertEquals(2, ShopCartManager.getInstance(main).getBuyCartInfoById("1003").getBuyNumber());
        // After the refusal, both the cart and the item's own counter still read 2.
        assertEquals("2", grapes.<TextView>findViewById(R.id.tv_buy_number).getText().toString());
    }

    @Test
    public void pullingDownReloads() {
        MainActivity main = StartApp.openMain();
        ViewGroup grid = main.findViewById(R.id.nsgv_you_love);
        // 9.90 is the banana's price before the server changes it.
        assertTrue(visibleText(grid).contains("9.90"));
        server.product("1001").price = new BigDecimal("8.80"); // the shop changes the banana's price
        pullDown(main.findViewById(R.id.ptrSv_goods_home));
        awaitServer();
        String text = visibleText(grid);
        // After the pull, the item text lists name, specification, currency sign and the new 8.80
        // price on separate lines.
        assertTrue(text, text.contains("海南香蕉\n约1kg\n￥\n8.80"));
    }

    @Test
    public void outsideShenzhenShowsTheOutOfAreaPanel() {
        givePosition("广州市", "天河公园", 23.13, 113.36);
        MainActivity main = StartApp.closeGuide(StartApp.startFromLauncher());
        // An out-of-area position hides the data frame, while the special bar still names the
        // located place.
        assertEquals(View.GONE, main.findViewById(R.id.frame_data).getVisibility());
        String text = visibleText(main.findViewById(R.id.frame_get_out_of));
        assertTrue(text, text.contains("您所在的位置超出了配送范围"));
        assertTrue(visibleText(main.findViewById(R.id.specialBar)).contains("天河公园"));
        // its button asks a visitor to log in first
        main.findViewById(R.id.frame_get_out_of).findViewById(R.id.btn_shipping_address).performClick();
        // While logged out, the out-of-area panel's address button starts LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noPositionShowsTheLocateFailedPanel() {
        MainActivity main = StartApp.closeGuide(StartApp.startFromLauncher());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // the location service gives up after 15 s
        assertEquals(View.GONE, main.findViewById(R.id.frame_data).getVisibility());
        assertTrue(visibleText(main.findViewById(R.id.frame_get_loc_failure)).contains("定位失败，无法确定您的位置"));
        assertTrue(visibleText(main.findViewById(R.id.specialBar)).contains("定位失败"));
    }
}
