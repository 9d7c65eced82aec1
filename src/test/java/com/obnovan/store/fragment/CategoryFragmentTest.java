/*
 * Drives the category tab of the main screen against the test server and checks four things: the
 * category list and the products of the chosen category, adding and removing products in the cart
 * with per-person limits, refusals for delisted or sold-out products, and the reuse of product
 * rows. It also checks how the tab reloads after an out-of-area position. Every test reaches the
 * tab the same way: open the main screen, click tab index 1, wait for the server, then take the
 * view of the fragment tagged "分类". The products helper then reaches the inner ListView that holds
 * the product rows.
 */
package com.obnovan.store.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.StartApp;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.shopcart.ShopCartActivity_;
import com.obnovan.store.base.BasePullToRefreshListView;
import com.obnovan.store.manager.ShopCartManager;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.view.itemView.ProductItemView;
import com.obnovan.store.view.itemView.ProductItemView_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CategoryFragmentTest extends AppTestBase {

    @Test
    public void choosingACategoryListsItsProductsWhichFillTheCart() {
        // openCategoryTab has already waited for the server, so both the category list and the
        // first category's products are loaded here.
        View tab = openCategoryTab();
        ListView categories = tab.findViewById(R.id.listViewCategory);
        // Each visible category row is one line of the text, with a trailing newline, in this
        // exact order of three.
        assertEquals("新鲜水果\n时令蔬菜\n肉禽蛋品\n", visibleText(categories));
        assertTrue(visibleText(products(tab)).contains("海南香蕉")); // the first category is chosen

        // Tapping another category loads its products, so awaitServer runs before any product row
        // is looked up.
        StartApp.tapRow(categories, "时令蔬菜");
        awaitServer();
        ShopCartManager cart = ShopCartManager.getInstance(tab.getContext());
        View box = StartApp.row(products(tab), "每周蔬菜套餐"); // limited to one a person
        box.findViewById(R.id.add_shopping).performClick();
        awaitServer();
        // The first add of the limited box gives a count of 1 for id 2003.
        assertEquals(1, cart.getBuyCartInfoById("2003").getBuyNumber());
        box.findViewById(R.id.add_shopping).performClick();
        awaitServer();
        // The second add is refused with the limit toast, and the cart count below stays at 1
        // rather than growing.
        assertEquals("每人限购1件", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cart.getBuyCartInfoById("2003").getBuyNumber());
        View spinach = StartApp.row(products(tab), "有机菠菜");
        spinach.findViewById(R.id.add_shopping).performClick();
        awaitServer();
        spinach.findViewById(R.id.add_shopping).performClick();
        awaitServer();
        // A product without a limit takes both adds, so id 2001 reaches 2, and the row's own
        // counter shows the same "2".
        assertEquals(2, cart.getBuyCartInfoById("2001").getBuyNumber());
        assertEquals("2", spinach.<TextView>findViewById(R.id.shopping_cart_num).getText().toString());
        // Minus lowers the count by one, from 2 to 1, and the entry stays in the cart.
        spinach.findViewById(R.id.minus_shopping).performClick();
        awaitServer();
        assertEquals(1, cart.getBuyCartInfoById("2001").getBuyNumber());
    }

    @Test
    public void delistedAndSoldOutProductsAreNotAdded() {
        View tab = openCategoryTab();
        StartApp.tapRow(tab.findViewById(R.id.listViewCategory), "时令蔬菜");
        awaitServer();
        StartApp.row(products(tab), "樱桃番茄").findViewById(R.id.add_shopping).performClick();
        // The delisted toast is asserted straight after the click, before any awaitServer call.
        assertEquals("哎呦~该商品已下架啦,挑挑其他的吧", ShadowToast.getTextOfLatestToast());

        StartApp.tapRow(tab.findViewById(R.id.listViewCategory), "新鲜水果");
        awaitServer();
        StartApp.row(products(tab), "进口车厘子礼盒").findViewById(R.id.add_shopping).performClick();
        assertEquals("哎呦~该商品库存不足啦,挑挑其他的吧", ShadowToast.getTextOfLatestToast());
        awaitServer();
        // Neither refusal leaves anything behind: the cart count is 0 and there is no entry for
        // 2002.
        assertEquals(0, ShopCartManager.getInstance(tab.getContext()).getCount());
        assertNull(ShopCartManager.getInstance(tab.getContext()).getBuyCartInfoById("2002"));
    }

    @Test
    public void aRecycledRowShowsItsOwnImageOrSpecification() {
        // The product is changed under the server's monitor, before the app loads anything.
        synchronized (server) {
            server.product("1002").specs = ""; // 红富士苹果 has no specification
        }
        View tab = openCategoryTab();
        StartApp.tapRow(tab.findViewById(R.id.listViewCategory), "新鲜水果");
        awaitServer();
        ListView list = products(tab);
        // The ListView's adapter is a WrapperListAdapter, so the test takes the inner adapter to
        // call getView with its own convertView.
        Adapter rows = ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = rows.getView(0, null, list); // 海南香蕉, 约1kg
        // Position 0's row is passed back as convertView for position 1, whose product has no
        // specification, so one_piece must be blanked rather than keep 约1kg.
        rows.getView(1, row, list);
        assertEquals("", row.<TextView>findViewById(R.id.one_piece).getText().toString());
        // The same row is reused a third time, for position 3, and must switch its image layout
        // and sort name to visible.
        rows.getView(3, row, list); // the 鲜果礼盒 tag's image
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_layout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.sort_name).getVisibility());
    }

    @Test
    public void aReusedProductRowShowsAndAddsTheProductItNowHolds() {
        MainActivity main = StartApp.openMain();
        // The row is built on a ContextThemeWrapper around MainActivity, so its context is not the
        // activity itself.
        ProductItemView row = ProductItemView_.build(new ContextThemeWrapper(main, R.style.CustomProgressDialog), null);
        row.startActivity(ShopCartActivity_.class); // a themed context still reaches its activity
        // The start is recorded on main's shadow, which shows that the row unwrapped the themed
        // context to reach the activity.
        assertEquals(ShopCartActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        row.setObject(product("2002", "1盒", 99.0, 0)); // sold out
        // With a specification and an original price, one_piece joins them with three spaces: "1盒"
        // + "   " + "99.0".
        assertEquals("1盒   99.0", row.<TextView>findViewById(R.id.one_piece).getText().toString());
        row.setObject(product("2001", "", null, 5)); // no original price
        // An empty specification together with a null original price leaves one_piece empty, even
        // though the row held 2002's text just before.
        assertEquals("", row.<TextView>findViewById(R.id.one_piece).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.image_no_num).getVisibility());
        row.findViewById(R.id.add_shopping).performClick();
        // The add lands on 2001, the product the reused row now holds, not on the 2002 it held
        // first.
        assertEquals(1, ShopCartManager.getInstance(main).getBuyCartInfoById("2001").getBuyNumber());
    }

    /**
     * Builds a bare Product with title "P" plus the id and a fixed price of 5.0; originPrice may
     * be null, as in the no-original-price case.
     */
    private static Product product(String goodsId, String specifications, Double originPrice, int num) {
        Product product = new Product();
        product.goodsId = goodsId;
        product.title = "P" + goodsId;
        product.specifications = specifications;
        product.originPrice = originPrice;
        product.price = 5.0;
        product.num = num;
        return product;
    }

    @Test
    public void aReloadShowsTheCategoriesAfterAnOutOfAreaPlaceAndFewerOfThem() throws Exception {
        // A position in Guangzhou puts the tab outside the delivery area, so the out-of-area frame
        // is shown.
        givePosition("广州市", "天河公园", 23.13, 113.36);
        MainActivity main = StartApp.closeGuide(StartApp.startFromLauncher());
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        awaitServer();
        View tab = main.getSupportFragmentManager().findFragmentByTag("分类").getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.frame_get_out_of).getVisibility());
        Thread.sleep(300); // the tab locates again (still out of the area): let that end
        idle();

        // A location results tag of 5 makes the next reload show the data frame instead of the
        // out-of-area frame.
        ObnoVanStoreApp.getInstance().setLocationResultsTag(5); // e.g. an address in the area was chosen
        reopen(tabs);
        assertEquals(View.GONE, tab.findViewById(R.id.frame_get_out_of).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.frame_data).getVisibility());
        ListView categories = tab.findViewById(R.id.listViewCategory);
        StartApp.tapRow(categories, "肉禽蛋品");
        awaitServer();

        // Index 2 is 肉禽蛋品, the category chosen just above, so the reload has to fall back to the
        // first category and list only two.
        server.categories().remove(2); // the shop drops the chosen category
        reopen(tabs);
        assertEquals("新鲜水果\n时令蔬菜\n", visibleText(categories));
        assertTrue(visibleText(products(tab)).contains("海南香蕉")); // back on the first category
        // This last reopen has no assertion; the test only needs it to finish without an exception
        // after the list shrank.
        reopen(tabs);
    }

    /** Leaves the category tab for the home tab and comes back, which reloads it. */
    private static void reopen(TabHost tabs) {
        // Tab 0 is home and tab 1 is categories; awaiting the server after each click lets both
        // loads finish before the next step.
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        awaitServer();
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        awaitServer();
    }

    /** Opens the app and taps the 分类 tab: the category screen's view. */
    private static View openCategoryTab() {
        MainActivity main = StartApp.openMain();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        awaitServer();
        // The fragment is found by its tab tag, and its root view is what the tests search.
        return main.getSupportFragmentManager().findFragmentByTag("分类").getView();
    }

    private static ListView products(View tab) {
        // The pull-to-refresh view wraps the ListView; the product rows live in the inner
        // refreshable view.
        return tab.<BasePullToRefreshListView>findViewById(R.id.listView).getRefreshableView();
    }
}
