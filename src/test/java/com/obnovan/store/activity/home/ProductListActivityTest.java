/*
 * Checks how product lists are reached and what they show. A home category tile, the banners and
 * the recommended strip each start a screen whose intent carries a typeid or goodsId extra. The
 * list built from that intent renders rows whose add button fills ShopCartManager. StartApp builds
 * screens from the captured intents and finds rows by their text, and rows unwraps the
 * pull-to-refresh view so lookups see the plain ListView. The last test covers
 * CustomWaitingDialog, which is started with a context but stopped without one, and checks that a
 * second start attaches to the newer screen.
 */
package com.obnovan.store.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.StartApp;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.base.BasePullToRefreshListView;
import com.obnovan.store.manager.ShopCartManager;
import com.obnovan.store.view.CustomWaitingDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class ProductListActivityTest extends AppTestBase {

    @Test
    public void homeCategoryOpensItsListWhichFillsTheCart() {
        MainActivity main = StartApp.openMain();
        StartApp.tapRow(main.findViewById(R.id.nsgv_goods_sort), "时令蔬菜");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The category tile passes its id as typeid; the same "c2" is what the category banner
        // carries below.
        assertEquals("c2", intent.getStringExtra("typeid"));
        ProductListActivity list = (ProductListActivity) StartApp.build(intent);
        awaitServer();
        assertTrue(visibleText(list.findViewById(R.id.titleBar)).contains("时令蔬菜"));
        View spinach = StartApp.row(rows(list), "有机菠菜");
        // Tapping a row's add button sends a request; only after the server answers does the cart
        // hold one unit of product "2001".
        spinach.findViewById(R.id.add_shopping).performClick();
        awaitServer();
        assertEquals(1, ShopCartManager.getInstance(list).getBuyCartInfoById("2001").getBuyNumber());
    }

    @Test
    public void bannersAndRecommendedListsOpenByType() {
        MainActivity main = StartApp.openMain();
        Map<String, String> opened = new HashMap<>(); // banner's screen -> its id extra
        ViewGroup pages = main.findViewById(R.id.vp_banner);
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
            // Each click's intent is taken off the application's queue before the next click, so
            // the map gets one entry per banner page, and pages opening the same screen overwrite
            // each other.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Product banners carry goodsId and category banners typeid; a banner that opens login
            // carries neither, so its value is null, which only the key check below relies on.
            String id = intent.hasExtra("goodsId") ? intent.getStringExtra("goodsId") : intent.getStringExtra("typeid");
            opened.put(intent.getComponent().getShortClassName(), id);
        }
        assertEquals("1001", opened.get(".activity.home.GoodsDetailActivity")); // type product
        // The category banner starts ProductListActivity_, so its key is that class name rather
        // than ProductListActivity.
        assertEquals("c2", opened.get(".activity.home.ProductListActivity_")); // type category
        assertTrue(opened.containsKey(".activity.home.LoginActivity")); // type recharge, logged out

        // The recommended icon starts a list with no category of its own; the title and a known
        // product identify it as the hot list.
        main.findViewById(R.id.iv_recsort_icon2).performClick(); // type hot
        ProductListActivity hot = (ProductListActivity) StartApp.build(shadowOf(main).getNextStartedActivity());
        awaitServer();
        assertTrue(visibleText(hot.findViewById(R.id.titleBar)).contains("热销榜单"));
        // The row lookup by name is itself the check that the hot list holds this product.
        StartApp.row(rows(hot), "土鸡蛋");
    }

    @Test
    public void aTagListShowsItsImageRowAndAnUnknownListIsEmpty() {
        ProductListActivity tag = open("t12", "鲜果礼盒");
        ListView rows = rows(tag);
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.sort_context).getVisibility()); // the tag's image
        StartApp.row(rows, "进口车厘子礼盒");

        // A typeid the server does not know leaves the list empty, so the empty view is shown
        // instead of rows.
        ProductListActivity unknown = open("none", "无");
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.emptyView).getVisibility());
        BasePullToRefreshListView pull = unknown.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the first load's answer has ended
        // A pull-to-refresh on the empty list must still end when its answer contains no list, not
        // keep spinning.
        pullDown(pull);
        awaitServer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(pull.isRefreshing()); // the answer without a list ends the pull too
    }

    @Test
    public void theSharedLoadingDialogShowsOnTheScreenThatAsks() {
        // Launched with no extras, since only the dialog's owner matters in this test.
        ProductListActivity first = launch(ProductListActivity_.class);
        CustomWaitingDialog.startProgressDialog(first);
        first.finish(); // closed without stopping the dialog
        ProductListActivity second = launch(ProductListActivity_.class);
        CustomWaitingDialog.startProgressDialog(second);
        // The dialog's context is a ContextWrapper around the activity, so its base context is
        // what identifies the screen that showed it.
        Context shown = ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext();
        // Stopping before the assertion dismisses the shared dialog even if the check fails, so
        // later tests do not see it still showing.
        CustomWaitingDialog.stopProgressDialog();
        assertSame(second, shown);
    }

    /**
     * Builds a list straight from typeid and typename extras and waits for the first load,
     * skipping the home screen.
     */
    private ProductListActivity open(String typeId, String typeName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity_.class)
                .putExtra("typeid", typeId).putExtra("typename", typeName);
        ProductListActivity activity = (ProductListActivity) StartApp.build(intent);
        awaitServer();
        return activity;
    }

    private static ListView rows(ProductListActivity list) {
        // The pull-to-refresh wrapper holds the real ListView, whose children are the rows the
        // tests search.
        return list.<BasePullToRefreshListView>findViewById(R.id.listView).getRefreshableView();
    }
}
