/*
 * Robolectric tests that drive the search screen and its results screen through their views, as a
 * user would. Each screen that another screen starts is built with StartApp.build from the Intent
 * recorded by shadowOf(...).getNextStartedActivity(). Each step that reaches the server is
 * followed by awaitServer before anything is asserted. The first test depends on the search
 * history outliving separately built SearchActivity instances, so its steps must run in the order
 * written.
 */
package com.obnovan.store.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.StartApp;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.manager.ShopCartManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

    @Test
    public void aQueryListsItsMatchesAndJoinsTheHistory() {
        MainActivity main = StartApp.openMain();
        main.findViewById(R.id.title_right_button).performClick(); // 搜索 on the home bar
        // The home bar's click only records an Intent, and StartApp.build turns that Intent into a
        // running SearchActivity.
        SearchActivity search = (SearchActivity) StartApp.build(shadowOf(main).getNextStartedActivity());
        SearchResultActivity results = search(search, "葡萄");
        ListView rows = results.<PullToRefreshListView>findViewById(R.id.ptrlv_goods_list).getRefreshableView();
        View grapes = StartApp.row(rows, "阳光玫瑰葡萄");
        assertTrue(visibleText(rows).contains("29.90"));
        grapes.findViewById(R.id.add_shopping).performClick();
        awaitServer();
        ShopCartManager cart = ShopCartManager.getInstance(results);
        // Goods id 1003 is the grapes row, so one tap of add gives a buy number of 1, and the
        // later minus must bring the cart back to no items.
        assertEquals(1, cart.getBuyCartInfoById("1003").getBuyNumber());
        grapes.findViewById(R.id.minus_shopping).performClick();
        awaitServer();
        assertEquals(0, cart.getCount());

        // next time the query is in the history; a tap on it searches again; 清空 clears it for good
        SearchActivity again = openSearch();
        ViewGroup history = again.findViewById(R.id.stream_layout);
        assertEquals("葡萄\n", visibleText(history));
        history.getChildAt(0).performClick();
        // A tap on a history entry does not show results on this screen; it starts a new search
        // that carries the query under SEARCH_TEXT.
        assertEquals("葡萄", shadowOf(again).getNextStartedActivity().getStringExtra(SearchActivity.SEARCH_TEXT));
        // Worked numbers: the history holds 葡萄 plus q1 to q20, which is 21 entries. With 20 kept,
        // 葡萄, the oldest entry, is dropped, and q20, the newest, is listed last.
        for (int i = 1; i <= 20; i++) { // 20 are kept: the 21st query is kept and the oldest goes
            again.<EditText>findViewById(R.id.search_edittext).setText("q" + i);
            click(again, R.id.btn_right);
        }
        again = openSearch();
        history = again.findViewById(R.id.stream_layout);
        assertEquals(20, history.getChildCount());
        assertTrue(visibleText(history).endsWith("q20\n"));
        assertFalse(visibleText(history).contains("葡萄"));
        // After 清空 both this screen and a newly opened one hide the history block, which shows
        // that the clearing also reaches storage.
        click(again, R.id.clearlist);
        assertEquals(View.GONE, again.findViewById(R.id.search_history).getVisibility());
        assertTrue(visibleText(again.findViewById(R.id.nodata)).contains("搜点儿什么吧~"));
        assertEquals(View.GONE, openSearch().findViewById(R.id.search_history).getVisibility());
    }

    @Test
    public void anEmptyQueryIsRefusedAndNoMatchSaysSo() {
        SearchActivity search = openSearch();
        // Text that is only whitespace counts as empty: a toast is shown and no results screen is
        // started.
        search.<EditText>findViewById(R.id.search_edittext).setText("   ");
        click(search, R.id.btn_right);
        assertEquals("搜索的内容为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        SearchResultActivity results = search(search, "榴莲蛋糕");
        assertEquals(View.VISIBLE, results.findViewById(R.id.nodata).getVisibility());
        assertTrue(visibleText(results.findViewById(R.id.nodata)).contains("什么都没找到呀,去首页转转吧~"));
    }

    private static SearchActivity openSearch() {
        return (SearchActivity) StartApp.build(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    /** Types the query, taps 搜索, and opens the results screen it starts. */
    private static SearchResultActivity search(Activity search, String query) {
        search.<EditText>findViewById(R.id.search_edittext).setText(query);
        click(search, R.id.btn_right);
        // The results screen is built from the Intent that the search recorded, and awaitServer
        // lets its query be answered before callers read the list.
        SearchResultActivity results = (SearchResultActivity) StartApp.build(shadowOf(search).getNextStartedActivity());
        awaitServer();
        return results;
    }
}
