/*
 * Robolectric tests for the settings screen and for per-user preferences. The tests check the push
 * switch against the push SDK's state, also after a simulated app restart. They check the
 * cache-size label before and after clearing, both dialog answers of logout, and the version check
 * with and without a newer version on the server. One test shows that preferences opened under
 * different user names do not share values. Dialog buttons are pressed through a helper that takes
 * the latest alert dialog.
 */
package com.obnovan.store.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.StartApp;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.constant.ShareKey;
import com.obnovan.store.util.SharedPreferencesUtil;
import com.obnovan.store.util.UserInfoUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

public class SettingActivityTest extends AppTestBase {
    private static final String MOBILE = "13800138000";

    /** Taps the given button of the last confirm dialog (SignoutDialog / VersionDialog). */
    private static AlertDialog tapDialog(int button) {
        // Only the most recent dialog is reachable, so each click that opens a dialog must be
        // followed by this before another dialog appears.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(button).performClick();
        // Idling runs work the button posts to the main looper, so callers can check results
        // without a wait.
        idle();
        return dialog;
    }

    @Test
    public void pushSwitchTurnsPushOffAndOnAndIsRemembered() throws Exception {
        loginAs(MOBILE);
        Context app = RuntimeEnvironment.getApplication();
        SettingActivity activity = launch(SettingActivity.class);
        // Push starts turned on for a member who has just logged in.
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));

        click(activity, R.id.swich);
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        activity.finish();
        StartApp.openMain(); // a new start of the app keeps the choice
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        activity = launch(SettingActivity.class);
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        // The relaunched screen must draw the switch as closed, read from the choice saved before
        // the restart.
        assertEquals(R.drawable.switch_close,
                shadowOf(activity.findViewById(R.id.swich).getBackground()).getCreatedFromResId());

        click(activity, R.id.swich);
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        loginAs(MOBILE);
        File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
        try (RandomAccessFile file = new RandomAccessFile(new File(cacheDir, "product_cache"), "rw")) {
            // 3 × 512 × 1024 = 1,572,864 bytes, which is 1.5 × 1024 × 1024, so the label is
            // expected to read "1.50M".
            file.setLength(3 * 512 * 1024);
        }
        SettingActivity activity = launch(SettingActivity.class);
        TextView size = activity.findViewById(R.id.cache_size);
        assertEquals("1.50M", size.getText().toString());

        click(activity, R.id.cache_Remover);
        // Cancelling the confirm dialog must leave both the file and the label as they were.
        tapDialog(R.id.cancel);
        assertEquals("1.50M", size.getText().toString());

        click(activity, R.id.cache_Remover);
        tapDialog(R.id.confirm);
        assertEquals("0.00M", size.getText().toString());
        assertFalse(new File(cacheDir, "product_cache").exists());
    }

    @Test
    public void checkingForANewVersionSaysLatestOrOffersTheUpdate() throws Exception {
        SettingActivity activity = launch(SettingActivity.class);
        // Resetting toasts lets the wait below end only on the answer to this check.
        ShadowToast.reset();
        click(activity, R.id.checkNewVersion);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With a newer version set on the server, the check must show the update dialog instead of
        // a toast.
        server.setLatestVersion("1.1", false);
        ShadowToast.reset();
        click(activity, R.id.checkNewVersion);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = visibleText(dialog.getWindow().getDecorView());
        assertTrue(text, text.contains("发现新版本") && text.contains("修复了一些问题") && text.contains("立即更新"));
        // No toast must appear alongside the dialog; the reset above makes this null check
        // meaningful.
        assertNull(ShadowToast.getTextOfLatestToast());

        tapDialog(R.id.confirm);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Confirming the update opens the download address with a plain VIEW intent, left to
        // whatever app handles it.
        assertEquals("http://shop.example:8080/store/app.apk", browser.getDataString());
    }

    @Test
    public void eachUserKeepsTheirOwnPreferences() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.getInstance(app).getSharedBoolean(ShareKey.OBNOVAN_STORE_ISLOGIN); // the shared ones first
        SharedPreferencesUtil.getInstance(app, "u1").setSharedString("note", "one");
        // A key never set under a user name reads as the empty string, and a value stored for one
        // user does not show under another user or the default store.
        assertEquals("", SharedPreferencesUtil.getInstance(app, "u2").getSharedString("note"));
        assertEquals("one", SharedPreferencesUtil.getInstance(app, "u1").getSharedString("note"));
        assertEquals("", SharedPreferencesUtil.getInstance(app).getSharedString("note"));
    }

    @Test
    public void loggingOutClearsTheProfileAndOpensLogin() throws Exception {
        loginAs(MOBILE);
        Context app = RuntimeEnvironment.getApplication();
        SettingActivity activity = launch(SettingActivity.class);
        click(activity, R.id.re_log_out);
        tapDialog(R.id.cancel);
        // Cancel keeps the member logged in.
        assertTrue(UserInfoUtil.getInstance().checkLogin());

        click(activity, R.id.re_log_out);
        tapDialog(R.id.confirm);
        // Confirming logs out, clears the stored mobile to "", starts LoginActivity and finishes
        // the settings screen.
        assertFalse(UserInfoUtil.getInstance().checkLogin());
        assertEquals("", UserInfoUtil.getInstance().getUserData(app).getMobile());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
