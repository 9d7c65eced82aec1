/*
 * Robolectric test for the message list, run as a newly logged-in member whose first message is
 * the new-member gift. The test waits for the list to show the gift message. It checks that a row
 * whose item has no image URL falls back to the placeholder drawable. It then clicks the message,
 * expecting the coupon screen to open and the server to mark the message read. Last, it taps clear
 * and expects the list and the server to be empty, with a further clear refused by a toast.
 */
package com.obnovan.store.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.model.response.MessageResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessageActivityTest extends AppTestBase {
    private static final String MOBILE = "13800138000";

    @Test
    public void openingMarksReadAndOpensItsScreenAndClearingEmptiesTheList() throws Exception {
        loginAs(MOBILE); // a new member gets the gift message (type 2, coupons)
        MessageActivity activity = launch(MessageActivity.class);
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> visibleText(screen).contains("新人礼包已到账"));
        // Read is still 0 after loading, so only the later click may mark it read.
        assertEquals(0, server.messages(MOBILE).get(0).read);

        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.message_list)).getRefreshableView();
        View row = list.getChildAt(1); // the screen loads twice (create, resume): keep one row
        ImageView image = row.findViewById(R.id.image); // the server's image, after the placeholder
        // The image loads asynchronously and first shows the placeholder, so the wait ends only
        // once the server's image has replaced it.
        waitFor(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.nopic_640x350);
        Adapter messages = ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
        ((MessageResponse.MessageData.MessageResult.Messages) messages.getItem(0)).imgUrl = ""; // no picture
        messages.getView(0, row, list); // the row that shows the server's image
        assertEquals(R.drawable.nopic_640x350, shadowOf(image.getDrawable()).getCreatedFromResId());
        list.performItemClick(null, 1, 0); // row 1: the first message, after the pull header
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), started.getComponent().getClassName());
        // Marking read is a separate server call after the click, hence the wait instead of an
        // immediate check.
        waitFor(() -> server.messages(MOBILE).get(0).read == 1);

        click(activity, R.id.btn_confirm);
        // The empty-state view turning visible marks the end of the clear request; the server and
        // text checks rely on that order.
        waitFor(() -> activity.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertTrue(server.messages(MOBILE).isEmpty());
        assertTrue(visibleText(screen).contains("暂无消息"));

        click(activity, R.id.btn_confirm);
        // With the list already empty, the second tap gives this toast straight away, without a
        // wait.
        assertEquals("当前消息已经为空", ShadowToast.getTextOfLatestToast());
    }
}
