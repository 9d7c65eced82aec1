/*
 * Tests the product detail screen, reached either from the home grid by a tap or directly by
 * goodsId through open. Both routes wait for the stub server before checking anything. The tests
 * check the prices, the info list and the image viewer. They also check the add and reduce buttons
 * against ShopCartManager's counts, the seckill countdowns, and the toasts for adds that are
 * refused. Products are picked by the ids in the server's catalogue.
 */
package com.obnovan.store.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.StartApp;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.shopcart.ShopCartActivity_;
import com.obnovan.store.manager.ShopCartManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GoodsDetailActivityTest extends AppTestBase {

    @Test
    public void detailShowsTheProductAndItsButtonsFillTheCart() {
        MainActivity main = StartApp.openMain();
        // StartApp.tapRow scrolls the home grid until a cell shows the product, then clicks it.
        StartApp.tapRow(main.findViewById(R.id.nsgv_you_love), "海南香蕉");
        // The tap only records the start, so the detail screen is built from the recorded intent.
        GoodsDetailActivity detail = (GoodsDetailActivity) StartApp.build(shadowOf(main).getNextStartedActivity());
        awaitServer();
        assertEquals("海南香蕉", text(detail, R.id.title_tv));
        assertEquals("9.90", text(detail, R.id.tv_price));
        assertEquals("￥12.80", text(detail, R.id.tv_discount_price));
        assertEquals("满99减10", text(detail, R.id.tv_manjian_describe));
        assertEquals("产地\n海南\n保存\n常温\n", visibleText(detail.findViewById(R.id.product_information)));
        assertEquals(View.GONE, detail.findViewById(R.id.ms_lin).getVisibility()); // not a seckill product

        ViewPager images = detail.findViewById(R.id.vp_goods_image);
        assertEquals(2, images.getAdapter().getCount());
        // Tapping an image opens a zoomable viewer in its own window, with the same two images.
        images.getChildAt(0).performClick(); // the zoomable viewer over the page
        View viewer = StartApp.topWindow();
        assertEquals(2, viewer.<ViewPager>findViewById(R.id.viewPager).getAdapter().getCount());
        viewer.findViewById(R.id.button).performClick();
        idle();
        // The detail window is on top again, so the viewer's button closed it.
        assertSame(detail.getWindow().getDecorView(), StartApp.topWindow());

        // Each tap waits for the server before the next one. Two adds and one reduce leave 1 in
        // the cart.
        click(detail, R.id.btn_goods_add);
        awaitServer();
        click(detail, R.id.btn_goods_add);
        awaitServer();
        assertEquals("2", text(detail, R.id.tv_buy_number));
        click(detail, R.id.btn_goods_reduce);
        awaitServer();
        assertEquals("1", text(detail, R.id.tv_buy_number));
        assertEquals(1, ShopCartManager.getInstance(detail).getBuyCartInfoById("1001").getBuyNumber());

        click(detail, R.id.iv_shop_cart);
        assertEquals(ShopCartActivity_.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seckillProductsCountDownAndAComingOneRefusesAdds() {
        GoodsDetailActivity running = open("9001");
        assertEquals(View.VISIBLE, running.findViewById(R.id.ms_lin).getVisibility());
        assertEquals("距结束", text(running, R.id.ms_text));
        // minutesLeft rounds up. For example, 02:29:01 is 8941 seconds, and (8941 + 59) / 60 gives
        // 150.
        assertEquals(150, StartApp.minutesLeft(text(running, R.id.ms_countdown)));

        GoodsDetailActivity coming = open("9002");
        assertEquals("距开始", text(coming, R.id.ms_text));
        assertEquals(240, StartApp.minutesLeft(text(coming, R.id.ms_countdown)));
        click(coming, R.id.btn_goods_add);
        assertEquals("该商品抢购尚未开始，请亲耐心等待", ShadowToast.getTextOfLatestToast());
        // The refused add leaves the cart empty.
        assertEquals(0, ShopCartManager.getInstance(coming).getCount());
    }

    @Test
    public void soldOutDelistedAndOverQuotaAddsAreRefused() {
        GoodsDetailActivity soldOut = open("1004");
        // A product with no stock shows the sold-out image, and adding it is refused.
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.image_no_num).getVisibility());
        click(soldOut, R.id.btn_goods_add);
        assertEquals("哎呦~该商品库存不足啦,挑挑其他的吧", ShadowToast.getTextOfLatestToast());

        click(open("2002"), R.id.btn_goods_add);
        assertEquals("哎呦~该商品已下架啦,挑挑其他的吧", ShadowToast.getTextOfLatestToast());

        GoodsDetailActivity grapes = open("1003"); // 2 a person
        // Three adds against a limit of 2 per person. The third is refused and the count stays at
        // 2.
        for (int i = 0; i < 3; i++) {
            click(grapes, R.id.btn_goods_add);
            awaitServer();
        }
        assertEquals("每人限购2件", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(grapes, R.id.tv_buy_number));
        assertEquals(2, ShopCartManager.getInstance(grapes).getCount());

        GoodsDetailActivity apples = open("1002"); // counted on the device only
        click(apples, R.id.btn_goods_add);
        click(apples, R.id.btn_goods_add);
        // The product's stock changes on the server, and the screen is opened again so it loads
        // the new stock. The cart already holds 2, so one more add is refused.
        server.product("1002").stock = 1; // the stock fell below the 2 in the cart
        apples = open("1002");
        click(apples, R.id.btn_goods_add);
        assertEquals("哎呦~该商品库存不足啦，挑挑其他的吧", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShopCartManager.getInstance(apples).getBuyCartInfoById("1002").getBuyNumber());
    }

    /**
     * Opens the detail screen straight from a goodsId extra, skipping the home screen, and waits
     * until the server's answers are in.
     */
    private static GoodsDetailActivity open(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("goodsId", goodsId);
        GoodsDetailActivity detail = (GoodsDetailActivity) StartApp.build(intent);
        awaitServer();
        return detail;
    }

    private static String text(GoodsDetailActivity detail, int id) {
        return detail.<TextView>findViewById(id).getText().toString();
    }
}
