/*
 * Opens the about screen, checks its title text, and checks that tapping its row starts an
 * ACTION_VIEW intent for the app's own store page.
 */
package com.obnovan.store.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;

import org.junit.Test;

public class AboutUsActivityTest extends AppTestBase {
    @Test
    public void rowOpensTheAppStorePage() {
        AboutUsActivity activity = launch(AboutUsActivity.class);
        assertTrue(visibleText(activity.getWindow().getDecorView()).contains("关于米柚"));

        click(activity, R.id.aboutmyou);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The market URI names this app's package, so the store opens on this app's listing.
        assertEquals("market://details?id=com.obnovan.store", started.getDataString());
    }
}
