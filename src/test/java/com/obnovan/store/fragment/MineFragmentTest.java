/*
 * Checks the third tab of the main screen. Logged out, opening it starts LoginActivity with
 * intentTag 1. Logged in, it shows the profile's balance, name, coupon count and unread messages,
 * and each row starts its own screen. The hotline row asks in a dialog before dialling, and
 * pulling down reloads the balance. The pay-password row does nothing until the first profile
 * answer arrives. openMineTab sets show_guide to false before launch and clears recorded starts,
 * so only the tab's own starts are read.
 */
package com.obnovan.store.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.activity.home.SelectShipAddressActivity;
import com.obnovan.store.activity.mine.AllCanceledOrderActivity;
import com.obnovan.store.activity.mine.BalanceActivity;
import com.obnovan.store.activity.mine.CouponActivity;
import com.obnovan.store.activity.mine.FeedBackActivity;
import com.obnovan.store.activity.mine.MessageActivity;
import com.obnovan.store.activity.mine.ObligationActivity;
import com.obnovan.store.activity.mine.SetPayPasswordActivity;
import com.obnovan.store.activity.mine.SettingActivity;
import com.obnovan.store.activity.mine.recommend.RecommendActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

public class MineFragmentTest extends AppTestBase {
    /**
     * The profile name asserted below, 用户5678, ends with this number's last four digits.
     */
    private static final String MOBILE = "13712345678";

    /** Opens the app's main screen as a returning user (guide already seen) and taps the third tab. */
    private MainActivity openMineTab() {
        // commit writes the preference before launch, so the main screen skips the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("activity.MainActivity", Context.MODE_PRIVATE)
                .edit().putBoolean("show_guide", false).commit();
        MainActivity main = launch(MainActivity.class);
        // Starts made during launch are cleared, so a start read after the tab click comes from
        // the tab.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        idle();
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clears recorded starts, clicks the view with the given id and returns the activity it
     * started, or null if it started none.
     */
    private static Intent tap(Activity activity, int id) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loggedOutTheTabLeadsToLogin() {
        MainActivity main = openMineTab();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The login screen is started with intentTag 1.
        assertEquals(1, started.getIntExtra("intentTag", 0));
    }

    @Test
    public void payPasswordRowWaitsForTheFirstProfile() throws Exception {
        loginAs(MOBILE);
        MainActivity main;
        // While the test holds the server's monitor, the profile answer has not arrived, so
        // tapping the pay-password row starts nothing.
        synchronized (server) { // the first answer is still on its way
            main = openMineTab();
            assertNull(tap(main, R.id.set_up_to_pay_the_password));
        }
        // A balance of 200.00 shows that the profile has loaded; only then does the row open
        // SetPayPasswordActivity.
        waitFor(() -> text(main, R.id.balance_tv).equals("200.00"));
        assertEquals(SetPayPasswordActivity.class.getName(),
                tap(main, R.id.set_up_to_pay_the_password).getComponent().getClassName());
    }

    @Test
    public void loggedInItShowsTheProfileOpensItsScreensAndReloadsOnPull() throws Exception {
        loginAs(MOBILE);
        MainActivity main = openMineTab();
        waitFor(() -> text(main, R.id.balance_tv).equals("200.00"));
        assertEquals("用户5678", text(main, R.id.user_name));
        assertEquals("2", text(main, R.id.coupon_tv)); // the new-member coupons
        assertEquals("1", text(main, R.id.message_num_tv)); // the welcome message, unread

        // screens and rows are parallel arrays: tapping rows[i] must start screens[i], so an entry
        // added to one needs a match at the same index in the other.
        Class<?>[] screens = {ObligationActivity.class, AllCanceledOrderActivity.class, BalanceActivity.class,
                CouponActivity.class, RecommendActivity_.class, SelectShipAddressActivity.class,
                SetPayPasswordActivity.class, FeedBackActivity.class, SettingActivity.class, MessageActivity.class};
        int[] rows = {R.id.obligation, R.id.all_order_re, R.id.balance, R.id.coupon, R.id.recommendation,
                R.id.address_management, R.id.set_up_to_pay_the_password, R.id.rl_feedback, R.id.seeting, R.id.btn_right};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), tap(main, rows[i]).getComponent().getClassName());
        }

        assertNull(tap(main, R.id.call_phone)); // the hotline asks first
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog text holds the hotline number, and confirming starts ACTION_DIAL with the
        // same number as a tel: URI.
        assertEquals("拨打客服电话 4001234567", ((TextView) ask.findViewById(R.id.dialog_context)).getText().toString());
        ask.findViewById(R.id.confirm).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        // After the server's balance changes to 55, a pull-down reload shows it with two decimals,
        // as 55.00.
        server.setBalance(MOBILE, new BigDecimal("55"));
        pullDown(main.findViewById(R.id.mine_fragment_sc));
        waitFor(() -> text(main, R.id.balance_tv).equals("55.00"));
    }
}
