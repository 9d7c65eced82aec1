/*
 * Robolectric tests for the feedback screen, run as a logged-in member. The first test types
 * padded text, reads the live character counter, taps the send button in the title bar and waits
 * for the screen to close. It then expects the server to have stored one entry with the member's
 * mobile, a "0" field and the text without its spaces. The second test expects the counter to stop
 * at 100 characters and a whitespace-only text to be refused before anything reaches the server.
 */
package com.obnovan.store.activity.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedBackActivityTest extends AppTestBase {
    private static final String MOBILE = "13800138000";

    @Test
    public void sendsTheTextToTheServer() throws Exception {
        loginAs(MOBILE);
        FeedBackActivity activity = launch(FeedBackActivity.class);
        ((EditText) activity.findViewById(R.id.paper_of_user_opinion)).setText("  配送很快，希望多些水果种类  ");
        // The counter includes the padding: 13 visible characters plus two leading and two
        // trailing spaces give 17.
        assertEquals("17/100", ((TextView) activity.findViewById(R.id.word_count)).getText().toString());

        click(activity, R.id.title_right);
        // Sending is asynchronous, so the test waits for the screen to finish before it reads the
        // toast and the server state.
        waitFor(activity::isFinishing);
        assertEquals("您的意见，小柚已收到", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.feedback().size());
        // The server gets the trimmed text, unlike the counter, which counted the spaces.
        assertArrayEquals(new String[]{MOBILE, "0", "配送很快，希望多些水果种类"}, server.feedback().get(0));
    }

    @Test
    public void countsToAHundredAndRefusesAnEmptyText() throws Exception {
        loginAs(MOBILE);
        FeedBackActivity activity = launch(FeedBackActivity.class);
        EditText text = activity.findViewById(R.id.paper_of_user_opinion);
        TextView count = activity.findViewById(R.id.word_count);

        text.setText("好".repeat(120));
        // The field keeps only the first 100 of the 120 characters, so the counter tops out at
        // "100/100".
        assertEquals(100, text.length());
        assertEquals("100/100", count.getText().toString());

        // Three spaces trim to nothing, so the send tap must be refused with a toast, the screen
        // must stay open and the server must get nothing.
        text.setText("   ");
        click(activity, R.id.title_right);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(server.feedback().isEmpty());
    }
}
