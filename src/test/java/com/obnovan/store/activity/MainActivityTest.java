/*
 * Tests what happens after the launcher has handed over to MainActivity: the first-use guide, the
 * version dialog and the home ad. Each test starts the app through StartApp's helpers against the
 * stub server from AppTestBase, and sets the server's answers before the start that should see
 * them. Some tests check that a choice outlasts the screen. They finish MainActivity, idle, and
 * start again from the launcher in the same test, so state the app stored on the first run is
 * still there.
 */
package com.obnovan.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.StartApp;
import com.obnovan.store.activity.home.ProductListActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start job's rules past the launcher (StartApp): the first-use guide, the version check and the home ad. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void guideShowsOnFirstUseOnlyAndItsButtonClosesIt() {
        // The same position openMain gives, set before the start so the app's location lookup
        // answers.
        givePosition("深圳市", "科技园", 22.54, 113.95);
        MainActivity main = StartApp.startFromLauncher();
        View guide = StartApp.topWindow();
        // While the guide is up, the tab host holds a single tab. The other two tabs are added
        // only after the guide closes, as the check for three tabs below shows.
        assertEquals("tabs wait for the guide", 1, main.<TabHost>findViewById(android.R.id.tabhost)
                .getTabWidget().getTabCount());
        ViewPager pages = guide.findViewById(R.id.viewPager);
        assertEquals(4, pages.getAdapter().getCount());
        // With four pages, index 3 is the last.
        pages.setCurrentItem(3); // the last page has the button
        idle();
        View button = null;
        // Checks every page child the pager has built, and asserts that at most one shows its
        // button. If none shows it, button stays null and the click below fails the test.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View pageButton = pages.getChildAt(i).findViewById(R.id.imageViewButton);
            if (pageButton.getVisibility() == View.VISIBLE) {
                assertNull("one page has the button", button);
                button = pageButton;
            }
        }
        button.performClick();
        idle();
        // The activity's decor view being topmost again means the guide's window was removed.
        assertSame(main.getWindow().getDecorView(), StartApp.topWindow());
        assertEquals(3, main.<TabHost>findViewById(android.R.id.tabhost).getTabWidget().getTabCount());
        main.finish();
        idle();

        // startFromLauncher, not openMain, because there should be no guide left to close.
        MainActivity again = StartApp.startFromLauncher();
        assertEquals("no guide the second time: the tabs come at once", 3,
                again.<TabHost>findViewById(android.R.id.tabhost).getTabWidget().getTabCount());
        awaitServer();
        assertTrue(visibleText(again.getWindow().getDecorView()).contains("猜你喜欢"));
    }

    @Test
    public void versionCheckOffersANewerVersion() {
        // Set before openMain, so the version check made during the start sees 1.1 and an update
        // that is not forced.
        server.setLatestVersion("1.1", false);
        MainActivity main = StartApp.openMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = visibleText(dialog.getWindow().getDecorView());
        assertTrue(text, text.contains("发现新版本") && text.contains("以后再说"));
        // Confirming hands the download off to a VIEW intent and dismisses the dialog.
        dialog.findViewById(R.id.confirm).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://shop.example:8080/store/app.apk", browser.getDataString());
        assertFalse(dialog.isShowing());

        // a forced update has no cancel button and cannot be dismissed
        server.setLatestVersion("2.0", true);
        // A fresh start is needed so that the version check runs again and sees the forced 2.0.
        main.finish();
        idle();
        StartApp.startFromLauncher();
        awaitServer();
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.cancel).getVisibility());
        forced.findViewById(R.id.confirm).performClick();
        // Unlike the first dialog, confirming a forced update leaves it showing.
        assertTrue(forced.isShowing());
    }

    @Test
    public void homeAdSkipOpensItsList() {
        MainActivity main = StartApp.openMain();
        View ad = main.findViewById(R.id.ad_anim_fre);
        assertEquals(View.VISIBLE, ad.getVisibility());
        click(main, R.id.yq_btn); // 去看看: the ad is of type "new"
        assertEquals(View.GONE, ad.getVisibility());
        Intent list = shadowOf(main).getNextStartedActivity();
        // The ad's type decides which list opens. It arrives as the typeid extra, with the type's
        // display name as typename.
        assertEquals(ProductListActivity_.class.getName(), list.getComponent().getClassName());
        assertEquals("new", list.getStringExtra("typeid"));
        assertEquals("新人专享", list.getStringExtra("typename"));
    }

    @Test
    public void adButtonsWithoutAnAdResultOnlyHideIt() {
        MainActivity main = StartApp.openMain();
        main.adResponse.data.result = null; // a later answer without a result replaced the ad's
        click(main, R.id.yq_btn);
        assertEquals(View.GONE, main.findViewById(R.id.ad_anim_fre).getVisibility());
        // With no result to act on, the button only hides the ad and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.adResponse = null; // none stored
        // The close button must also cope with no stored response at all.
        click(main, R.id.close_btn);
        assertEquals(View.GONE, main.findViewById(R.id.ad_anim_fre).getVisibility());
    }

    @Test
    public void homeAdCloseHidesItForGood() {
        MainActivity main = StartApp.openMain();
        click(main, R.id.close_btn);
        assertEquals(View.GONE, main.findViewById(R.id.ad_anim_fre).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.finish();
        idle();
        // The second start checks that the closed state was kept by the app and not by this
        // activity instance.
        MainActivity again = StartApp.startFromLauncher();
        awaitServer();
        assertTrue(visibleText(again.getWindow().getDecorView()).contains("猜你喜欢"));
        assertEquals("a closed ad does not come back", View.GONE, again.findViewById(R.id.ad_anim_fre).getVisibility());
    }
}
