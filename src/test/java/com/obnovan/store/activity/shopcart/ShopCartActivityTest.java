/*
 * Robolectric tests for the cart screen. Each test puts products straight into the local cart
 * store through ShopCartManager, copying the stub server's fields, and then opens the cart and
 * waits for its refresh from the server. The tests tap rows, swipe, choose and check out, then
 * compare the totals and toasts on screen with the counts left in the store. putInCart,
 * countInCart and MOBILE are shared with ConfirmOrderActivityTest.
 */
package com.obnovan.store.activity.shopcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.manager.ShopCartManager;
import com.obnovan.store.model.object.Product;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import stubserver.Store;

public class ShopCartActivityTest extends AppTestBase {
    static final String MOBILE = "13900139000";

    /** Puts a product in the cart as the product screens do: the server's fields, the count, chosen. */
    static void putInCart(String goodsId, int count) {
        // The server's own fields are copied, so the cart's refresh and checkout see the same
        // stock, quota and price that the server checks.
        Store.Product p = server.product(goodsId);
        Product item = new Product();
        item.setGoodsId(p.id);
        item.setTitle(p.title);
        item.setSpecifications(p.specs);
        // The image URL is built from the product's first image name.
        item.setItemImgUrl("http://store-api.example:8080/store/img/" + p.images.get(0) + ".png");
        item.setPrice(p.price.doubleValue());
        item.setOriginPrice(p.originPrice.doubleValue());
        // The stored num is the server's stock at the time of insertion, which is separate from
        // the buy count set below.
        item.setNum(p.stock);
        item.setBuyQuota(p.quota);
        item.setNumSwitch(p.numSwitch);
        item.setProductType(p.productType);
        item.setIsListing(p.isListing);
        item.setBuyNumber(count);
        // Chosen items count toward the total and are sent at checkout.
        item.setChoosed(true);
        ShopCartManager.getInstance(null).insert(item);
    }

    static int countInCart(String goodsId) {
        Product p = ShopCartManager.getInstance(null).getBuyCartInfoById(goodsId);
        // A product that is not in the store counts as 0.
        return p == null ? 0 : p.getBuyNumber();
    }

    /** Opens the cart and waits for its refresh from the server. */
    private ShopCartActivity_ openCart() {
        ShopCartActivity_ cart = launch(ShopCartActivity_.class);
        awaitServer();
        return cart;
    }

    static View row(ShopCartActivity cart, String title) {
        ListView list = cart.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(text(row, R.id.tv_title))) {
                return row;
            }
        }
        // Only rows currently attached to the ListView are searched.
        throw new AssertionError("no row " + title);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        awaitServer();
    }

    @Test
    public void cartShowsItsProductsWithCountsAndTheServersPrices() {
        putInCart("1001", 2);
        putInCart("3001", 1);
        synchronized (server) {
            // The price is lowered after the item was stored at 9.90, so the refresh corrects it
            // and shows the price-change toast. Worked: 2 × 8.80 + 32.00 = 49.60.
            server.product("1001").price = new BigDecimal("8.80");
        }

        ShopCartActivity_ cart = openCart();
        assertEquals("亲~您购物车中存在价格变更商品，我们已帮您自动修正了商品价格", ShadowToast.getTextOfLatestToast());
        View bananas = row(cart, "海南香蕉");
        assertEquals("￥8.80", text(bananas, R.id.tv_price));
        assertEquals("2", text(bananas, R.id.tv_buy_number));
        assertEquals("1", text(row(cart, "土鸡蛋"), R.id.tv_buy_number));
        assertEquals("￥49.60", text(cart.getWindow().getDecorView(), R.id.tv_total_price));
        assertEquals("结算(3)", text(cart.getWindow().getDecorView(), R.id.btn_to_order));
    }

    @Test
    public void plusAndMinusAskTheServerAndARefusalLeavesTheCount() {
        putInCart("1003", 2); // 每人限购2件
        putInCart("1001", 1);
        ShopCartActivity_ cart = openCart();

        tap(row(cart, "阳光玫瑰葡萄"), R.id.btn_goods_add);
        // The server refuses a third unit, and both the store and the row keep 2.
        assertEquals("每人限购2件", ShadowToast.getTextOfLatestToast());
        assertEquals(2, countInCart("1003"));
        assertEquals("2", text(row(cart, "阳光玫瑰葡萄"), R.id.tv_buy_number));

        tap(row(cart, "海南香蕉"), R.id.btn_goods_add);
        assertEquals(2, countInCart("1001"));
        assertEquals("2", text(row(cart, "海南香蕉"), R.id.tv_buy_number));
        // Worked: 2 × 9.90 + 2 × 29.90 = 79.60. After the minus below, 9.90 + 59.80 = 69.70.
        assertEquals("￥79.60", text(cart.getWindow().getDecorView(), R.id.tv_total_price));

        tap(row(cart, "海南香蕉"), R.id.btn_goods_minus);
        assertEquals(1, countInCart("1001"));
        assertEquals("1", text(row(cart, "海南香蕉"), R.id.tv_buy_number));
        assertEquals("￥69.70", text(cart.getWindow().getDecorView(), R.id.tv_total_price));
    }

    @Test
    public void plusOnACountAboveTheStockAddsNothing() {
        synchronized (server) {
            server.product("1002").stock = 2; // 红富士苹果 is added on the device alone
        }
        // The count is above the server's stock, so a plus adds nothing and the stock toast is
        // shown.
        putInCart("1002", 3); // the stock fell after these were put in the cart
        ShopCartActivity_ cart = openCart();
        tap(row(cart, "红富士苹果"), R.id.btn_goods_add);
        assertEquals("哎呦~该商品库存不足啦，挑挑其他的吧", ShadowToast.getTextOfLatestToast());
        assertEquals(3, countInCart("1002"));
    }

    @Test
    public void choosingItemsAndChooseAllSetTheTotal() throws Exception {
        loginAs(MOBILE);
        putInCart("1001", 2);
        putInCart("3001", 1);
        ShopCartActivity_ cart = openCart();
        View screen = cart.getWindow().getDecorView();

        row(cart, "土鸡蛋").findViewById(R.id.cb_select).performClick();
        idle();
        // With the eggs unchosen, 2 × 9.90 = 19.80 over 2 items remains.
        assertEquals("￥19.80", text(screen, R.id.tv_total_price));
        assertEquals("结算(2)", text(screen, R.id.btn_to_order));

        // selectAll toggles: the first tap chooses everything (51.80, 3 items), and the second
        // clears everything, so checkout is refused with 请选择商品.
        click(cart, R.id.selectAll);
        assertEquals("￥51.80", text(screen, R.id.tv_total_price));
        assertEquals("结算(3)", text(screen, R.id.btn_to_order));

        click(cart, R.id.selectAll);
        assertEquals("￥0.0", text(screen, R.id.tv_total_price));
        click(cart, R.id.btn_to_order);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipingARowLeftAndTappingDeleteRemovesIt() {
        putInCart("1001", 2);
        putInCart("3001", 1);
        ShopCartActivity_ cart = openCart();
        ListView list = cart.findViewById(R.id.listView);

        View bananas = row(cart, "海南香蕉");
        // This is the vertical centre of the bananas row in the list's coordinates, so all the
        // events hit that row.
        float y = bananas.getTop() + bananas.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, y, 0));
        // Moves run from x 300 down to 60 in 20-pixel steps with rising event times, a leftward
        // drag of 240 pixels.
        for (int x = 280; x >= 60; x -= 20) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300 - x, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 60, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A positive scrollX shows the row slid left. The row's second child holds the menu, and
        // that menu's first child is pressed to delete the row.
        assertTrue(bananas.getScrollX() > 0);
        ViewGroup menu = (ViewGroup) ((ViewGroup) bananas).getChildAt(1);
        menu.getChildAt(0).performClick();
        idle();

        assertNull(ShopCartManager.getInstance(null).getBuyCartInfoById("1001"));
        assertEquals(1, list.getChildCount());
        assertEquals("土鸡蛋", text(list.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void emptyCartShowsItsEmptyState() {
        ShopCartActivity_ cart = openCart();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.viewEmpty).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.mainView).getVisibility());
        assertTrue(visibleText(cart.getWindow().getDecorView()).contains("购物车还是空的，去挑几件好货吧~"));
    }

    @Test
    public void aPurchaseLimitFromCheckoutTouchesOnlyTheLimitedRow() throws Exception {
        loginAs(MOBILE);
        putInCart("1001", 2);
        putInCart("1003", 2);
        ShopCartActivity_ cart = openCart();
        synchronized (server) {
            // The stock is lowered after the cart opened, so the checkout request meets it. 1003
            // is cut to 1 while 1001 keeps 2, and a stock of 0 later brings 1003 to 0.
            server.product("1003").stock = 1;
        }
        click(cart, R.id.btn_to_order);
        awaitServer();
        assertEquals(2, countInCart("1001"));
        assertEquals(1, countInCart("1003"));

        synchronized (server) {
            server.product("1003").stock = 0;
        }
        click(cart, R.id.btn_to_order);
        awaitServer();
        assertEquals(2, countInCart("1001"));
        assertEquals(0, countInCart("1003"));
    }

    @Test
    public void checkoutAsksAGuestToLogIn() {
        putInCart("1001", 2);
        putInCart("3001", 1);
        ShopCartActivity_ cart = openCart();
        // No loginAs call is made, so the user is a guest and checkout starts LoginActivity
        // instead of the confirmation.
        click(cart, R.id.btn_to_order);
        assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }
}
