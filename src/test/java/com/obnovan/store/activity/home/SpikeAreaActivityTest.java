/*
 * Exercises the seckill area. Sessions from the test server become radio-group tabs labelled with
 * their state, and the selected session fills a product list with a countdown. Adding to the cart
 * honours the per-person limit and refuses a session that has not begun. The server clock is moved
 * with advanceClock and the main looper idled, so the on-screen countdown reaches zero and the
 * screen reloads its sessions. openFromHome, text and products wrap the shared lookups, and
 * StartApp.minutesLeft turns the countdown text into minutes.
 */
package com.obnovan.store.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.StartApp;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.manager.ShopCartManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

public class SpikeAreaActivityTest extends AppTestBase {

    @Test
    public void sessionsShowAsTabsWithTheirProductsAndCountdown() {
        SpikeAreaActivity area = openFromHome();
        ViewGroup tabs = area.findViewById(R.id.mRadioGroup_content);
        // The server offers two sessions: the running noon one, selected first, and the evening
        // one still to come.
        assertEquals(2, tabs.getChildCount());
        assertTrue(visibleText(tabs.getChildAt(0)).endsWith("\n抢购中\n"));
        assertTrue(visibleText(tabs.getChildAt(1)).endsWith("\n即将开始\n"));
        assertEquals("午间场", text(area, R.id.snap_state));
        assertEquals("距结束", text(area, R.id.djs_illustrate));
        // The running session counts down to its end, so 150 minutes means the noon session closes
        // 2.5 h after the test clock starts.
        assertEquals(150, StartApp.minutesLeft(text(area, R.id.productlist_countdown))); // ends in 2.5 h

        View durian = StartApp.row(products(area), "秒杀·泰国金枕榴莲");
        durian.findViewById(R.id.add_shopping).performClick();
        awaitServer();
        ShopCartManager cart = ShopCartManager.getInstance(area);
        assertEquals(1, cart.getBuyCartInfoById("9001").getBuyNumber());
        durian.findViewById(R.id.add_shopping).performClick(); // one a person
        awaitServer();
        // The second add is refused by the limit: the toast appears and the cart count for "9001"
        // stays at 1.
        assertEquals("每人限购1件", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cart.getBuyCartInfoById("9001").getBuyNumber());
    }

    @Test
    public void aComingSessionCountsDownToItsStartAndRefusesAdds() {
        SpikeAreaActivity area = openFromHome();
        ((ViewGroup) area.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
        awaitServer();
        assertEquals("晚间场", text(area, R.id.snap_state));
        assertEquals("距开始", text(area, R.id.djs_illustrate));
        // The coming session counts to its start, so the evening session begins 240 minutes after
        // the test clock starts.
        assertEquals(240, StartApp.minutesLeft(text(area, R.id.productlist_countdown))); // starts in 4 h
        StartApp.row(products(area), "秒杀·精品牛排").findViewById(R.id.add_shopping).performClick();
        assertEquals("该商品抢购尚未开始，请亲耐心等待", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request, since the cart stays empty without waiting for
        // the server.
        assertEquals(0, ShopCartManager.getInstance(area).getCount());
    }

    @Test
    public void theCountdownsEndReloadsTheSessions() {
        // 150 * 60 * 1000 - 60000 = 8,940,000 ms puts the clock one minute before the noon
        // session's end, so the screen opened next shows 1 minute left.
        server.advanceClock(150 * 60 * 1000 - 60000); // the noon session ends in a minute
        SpikeAreaActivity area = (SpikeAreaActivity) StartApp.build(
                new Intent(RuntimeEnvironment.getApplication(), SpikeAreaActivity.class));
        awaitServer();
        assertEquals(1, StartApp.minutesLeft(text(area, R.id.productlist_countdown)));
        // The server clock and the main looper both move 61 s, carrying both past the end so the
        // countdown fires and the reload sees the session as ended.
        server.advanceClock(61000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        awaitServer();
        ViewGroup tabs = area.findViewById(R.id.mRadioGroup_content);
        // After the reload the ended noon session moves to the second tab and the evening session,
        // not yet started, is selected first.
        assertTrue(visibleText(tabs.getChildAt(0)).endsWith("\n即将开始\n")); // the next session is selected
        assertTrue(visibleText(tabs.getChildAt(1)).endsWith("\n已结束\n"));
        assertEquals("距开始", text(area, R.id.djs_illustrate));

        // The clock now stands about 250 minutes after start, ten minutes into the evening session
        // that began at 240; 110 minutes left means it ends at about 360.
        server.advanceClock(100 * 60 * 1000); // the evening session runs: the area opens on it
        area = (SpikeAreaActivity) StartApp.build(new Intent(RuntimeEnvironment.getApplication(), SpikeAreaActivity.class));
        awaitServer();
        assertEquals("晚间场", text(area, R.id.snap_state));
        assertEquals("距结束", text(area, R.id.djs_illustrate));
        assertEquals(110, StartApp.minutesLeft(text(area, R.id.productlist_countdown)));
        StartApp.row(products(area), "秒杀·精品牛排");
    }

    @Test
    public void sessionsBackAfterAnEmptyAnswerShowTheirTabsAgain() {
        // The sessions are copied before the server list is cleared, so the same sessions can be
        // put back for the second load.
        List<Store.SecKill> sessions = new ArrayList<>(server.secKills());
        server.secKills().clear();
        ActivityController<SpikeAreaActivity> screen = Robolectric.buildActivity(SpikeAreaActivity.class).setup();
        awaitServer();
        SpikeAreaActivity area = screen.get();
        // With no sessions the tab strip is hidden and the no-data view shows its message.
        assertEquals(View.GONE, area.findViewById(R.id.outlin).getVisibility());
        assertTrue(visibleText(area.findViewById(R.id.view_nodata_nonetwork)).contains("场子是空的耶"));
        server.secKills().addAll(sessions);
        // Pausing and resuming makes the screen ask for sessions again; the tabs must become
        // visible and be rebuilt for both sessions.
        screen.pause().resume();
        awaitServer();
        assertEquals(View.VISIBLE, area.findViewById(R.id.outlin).getVisibility());
        assertEquals(2, area.<ViewGroup>findViewById(R.id.mRadioGroup_content).getChildCount());
    }

    /** Taps the seckill strip on the home tab and opens the screen it starts. */
    private static SpikeAreaActivity openFromHome() {
        MainActivity main = StartApp.openMain();
        // The seckill strip on the home tab starts the area; its intent is then built into a
        // screen and its first load awaited.
        main.findViewById(R.id.ms_image).performClick();
        SpikeAreaActivity area = (SpikeAreaActivity) StartApp.build(shadowOf(main).getNextStartedActivity());
        awaitServer();
        return area;
    }

    private static String text(SpikeAreaActivity area, int id) {
        // Reads the plain text of a TextView on the area screen.
        return area.<TextView>findViewById(id).getText().toString();
    }

    private static ListView products(SpikeAreaActivity area) {
        // Unwraps the pull-to-refresh list so row lookups see the real ListView.
        return area.<PullToRefreshListView>findViewById(R.id.ms_goods_list).getRefreshableView();
    }
}
