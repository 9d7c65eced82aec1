/*
 * Robolectric test for the invite screen and its rewards history. A friend is signed up through
 * SMS code login, the member logs in, and the server records the friend as the member's invitee.
 * The test checks the reward texts, then shares through the popup's Sina option, expecting
 * SinaShareActivity to get a text holding the member's own userId. It then opens the rewards
 * screen from the intent the button started and expects the invited friend listed with a masked
 * mobile and no purchase yet.
 */
package com.obnovan.store.activity.mine.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.activity.SinaShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RecommendActivityTest extends AppTestBase {
    private static final String MOBILE = "13800138000";
    private static final String FRIEND = "13900139000";

    @Test
    public void shareDataWeiboShareAndRewardHistory() throws Exception {
        // The friend must exist as a user before the invite link can be recorded, so it signs up
        // first with the code the server last sent.
        post("sendSMSCode", "{\"mobile\":\"" + FRIEND + "\"}");
        post("login", "{\"mobile\":\"" + FRIEND + "\",\"code\":\"" + server.lastSmsCode(FRIEND) + "\"}");
        loginAs(MOBILE);
        // The invite is set on the server after both accounts exist; the member's userId is read
        // afterwards for the share text.
        server.invite(MOBILE, FRIEND);
        String userId = server.user(MOBILE).userId;

        // The launched class is RecommendActivity_, and the rewards button is expected to start
        // RewardsActivity_ as well.
        RecommendActivity activity = launch(RecommendActivity_.class);
        View screen = activity.getWindow().getDecorView();
        // Earned stays at 0.00 because the friend has placed no order, while the per-friend reward
        // reads 10.00.
        waitFor(() -> visibleText(screen).contains("已获得0.00元"));
        String text = visibleText(screen);
        assertTrue(text, text.contains("10.00") && text.contains("￥10.00") && text.contains("好友首次下单，您得10元余额"));

        // the share popup's Weibo choice opens SinaShareActivity with the text to share
        click(activity, R.id.btnShare);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.textViewSina).performClick();
        // Choosing the Sina option dismisses the popup before starting the share screen.
        assertFalse(popup.isShowing());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinaShareActivity.class.getName(), share.getComponent().getClassName());
        // The shared text ends with the invite address carrying the member's own userId as the
        // inviter.
        assertEquals("米柚\n新鲜果蔬送到家，新人注册送优惠券\nhttp://shop.example:8080/store/share?inviter=" + userId,
                share.getStringExtra("content"));

        // SinaShareActivity hands it to the Weibo stand-in
        Robolectric.buildActivity(SinaShareActivity.class, share).setup();

        click(activity, R.id.btnRewards);
        Intent rewards = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardsActivity_.class.getName(), rewards.getComponent().getClassName());
        RewardsActivity rewardsActivity = launch(RewardsActivity_.class, rewards);
        View rewardsScreen = rewardsActivity.getWindow().getDecorView();
        // The friend's mobile appears with its middle four digits masked; waiting for it ensures
        // the history request has finished.
        waitFor(() -> visibleText(rewardsScreen).contains("139****9000"));
        text = visibleText(rewardsScreen);
        assertTrue(text, text.contains("已获奖励") && text.contains("0.00元") && text.contains("未购买商品"));
    }
}
