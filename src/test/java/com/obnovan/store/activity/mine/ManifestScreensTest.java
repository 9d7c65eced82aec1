/*
 * Robolectric checks on screens that only the manifest reaches, run without logging in. For each
 * of six activities, the test launches it, reads the title and taps back, expecting the screen to
 * close. It then expects the points screen's right title-bar button to open the income and expense
 * screen. Last, it expects the promotion screen's countdown to start at nine hours and drop as the
 * main looper's clock moves.
 */
package com.obnovan.store.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.activity.home.PromotionZoneActivity;

import org.junit.Test;

import java.time.Duration;

/** The screens only the manifest reaches: each opens with its layout and title, and back closes it. */
public class ManifestScreensTest extends AppTestBase {

    @Test
    public void screensOpenWithTitleAndBackAndTheCountdownRuns() {
        // Each pair holds an activity class and the title it must show; the array is Object[] so
        // classes and strings can sit side by side.
        Object[][] screens = {
                {IntegralActivity.class, "积分"}, {ScheduleOfInterestActivity.class, "收支明细"},
                {ForTheShippingActivity.class, "待配送订单"}, {HaveTheGoodsActivity.class, "已收货订单"},
                {RefundedActivity.class, "已退款订单"}, {ConcentralizedDistributionActivity.class, "配送中订单"},
        };
        for (Object[] screen : screens) {
            // The cast is unchecked because screen[0] is typed as Object; every first element in
            // the table is an Activity subclass.
            @SuppressWarnings("unchecked")
            Activity activity = launch((Class<? extends Activity>) screen[0]);
            assertEquals(screen[1], ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            click(activity, R.id.btn_back);
            assertTrue(screen[1] + " closes on back", activity.isFinishing());
        }

        // A fresh launch is used here because the one from the loop has already been finished by
        // back.
        IntegralActivity integral = launch(IntegralActivity.class);
        assertTrue(visibleText(integral.getWindow().getDecorView()).contains("积分规则"));
        click(integral, R.id.title_right);
        assertEquals(ScheduleOfInterestActivity.class.getName(),
                shadowOf(integral).getNextStartedActivity().getComponent().getClassName());

        PromotionZoneActivity promotion = launch(PromotionZoneActivity.class);
        TextView countdown = promotion.findViewById(R.id.promotion_zone_view);
        assertTrue(visibleText(promotion.getWindow().getDecorView()).contains("促销专区"));
        assertEquals("09:00:00", countdown.getText().toString());
        // Idling the main looper for 61 seconds runs the posted ticks; 09:00:00 minus 61 s gives
        // 08:58:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("08:58:59", countdown.getText().toString());
    }
}
