/*
 * Sends GETUI broadcasts to the app the way the push service does. A broadcast with action 10002
 * carries a client id that UserInfoUtil keeps. A broadcast with action 10001 carries a UTF-8 JSON
 * payload with messageType, messageId and businessNo. The first test walks every type in TYPES,
 * logged out and then logged in, and checks the started screen, the pushTag extra and the
 * businessNo extra. The second test checks that a push opened while the app runs marks its message
 * read on the server.
 */
package com.obnovan.store.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.activity.home.GoodsDetailActivity;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.activity.home.ProductListActivity_;
import com.obnovan.store.activity.mine.AboutUsActivity;
import com.obnovan.store.activity.mine.BalanceActivity;
import com.obnovan.store.activity.mine.CouponActivity;
import com.obnovan.store.activity.mine.OrderdetailActivity;
import com.obnovan.store.activity.mine.recommend.RecommendActivity_;
import com.obnovan.store.util.UserInfoUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.nio.charset.StandardCharsets;

import stubserver.Store;

public class PushObnovanReceiverTest extends AppTestBase {
    private static final String GETUI = "com.igexin.sdk.action.GETUI_APPID";

    /**
     * Each message type: the screen it opens when logged in (null: nothing), whether it asks for a login first, and
     * the extra that carries its businessNo.
     */
    private static final Object[][] TYPES = {
            {1, OrderdetailActivity.class, true, "ordernumber"}, {2, CouponActivity.class, true, null},
            {3, BalanceActivity.class, true, null}, {4, null, false, null}, {5, null, false, null},
            {6, GoodsDetailActivity.class, true, "goodsId"}, {7, ProductListActivity_.class, false, "typeid"},
            {8, RecommendActivity_.class, true, null}, {9, BalanceActivity.class, true, null},
    };

    /**
     * Uses "M9" as the message id when the test does not care about it.
     */
    private static Intent push(int messageType, String businessNo) {
        return push(messageType, "M9", businessNo);
    }

    private static Intent push(int messageType, String messageId, String businessNo) {
        // For example, push(6, "B6") builds
        // {"extinfo":{"messageType":6,"messageId":"M9","businessNo":"B6"}}, where only messageType
        // is left unquoted.
        String json = "{\"extinfo\":{\"messageType\":" + messageType + ",\"messageId\":\"" + messageId
                + "\",\"businessNo\":\"" + businessNo + "\"}}";
        return new Intent(GETUI).putExtra("action", 10001).putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the broadcast as the push service does and returns the screen it started, if any. */
    private static Intent receive(Intent broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        // Clearing first means the returned start, or null, belongs to this broadcast alone.
        shadow.clearNextStartedActivities();
        app.sendBroadcast(broadcast);
        idle();
        return shadow.getNextStartedActivity();
    }

    @Test
    public void storesTheClientIdAndOpensTheScreenOfEachMessageType() throws Exception {
        receive(new Intent(GETUI).putExtra("action", 10002).putExtra("clientid", "cid-42"));
        assertEquals("cid-42", UserInfoUtil.getInstance().getClientId());

        // The logged-out pass runs first; the login inside the loop then holds for the whole
        // second pass.
        for (boolean loggedIn : new boolean[]{false, true}) {
            if (loggedIn) {
                loginAs("13800138000");
            }
            for (Object[] type : TYPES) {
                Intent started = receive(push((Integer) type[0], "B" + type[0]));
                String what = "type " + type[0] + (loggedIn ? " logged in" : " logged out");
                // Logged out, a type that needs login expects LoginActivity, and every other case
                // expects the type's own screen, which may be null; for example, type 1 logged out
                // expects Login, and type 7 logged out expects ProductListActivity_.
                Class<?> expected = !loggedIn && (Boolean) type[2] ? LoginActivity.class : (Class<?>) type[1];
                if (expected == null) {
                    assertNull(what, started);
                    continue;
                }
                assertEquals(what, expected.getName(), started.getComponent().getClassName());
                // A login redirect carries no push extras; any other screen must have pushTag 666
                // and, where TYPES names an extra, the businessNo such as "B6" under goodsId.
                if (expected != LoginActivity.class) {
                    assertEquals(what, 666, started.getIntExtra("pushTag", 0));
                    if (type[3] != null) {
                        assertEquals(what, "B" + type[0], started.getStringExtra((String) type[3]));
                    }
                }
            }
        }
    }

    @Test
    public void aPushOpenedWhileTheAppRunsMarksItsMessageRead() throws Exception {
        loginAs("13800138000"); // a new member gets the gift message
        // Launching an activity first makes the app already running when the push arrives.
        launch(AboutUsActivity.class);
        Store.Msg gift = server.messages("13800138000").get(0);
        assertEquals(CouponActivity.class.getName(), receive(push(2, gift.id, "")).getComponent().getClassName());
        awaitServer();
        // After the server round trip, the gift message's read flag is 1.
        assertEquals(1, server.messages("13800138000").get(0).read);
    }
}
