/*
 * Drives the login screen through Robolectric against the test server that AppTestBase exposes as
 * server. Typing a number enables the SMS button, and the code the server recorded for that number
 * is typed back. The tests then check the toast, the user data UserInfoUtil keeps and which screen
 * starts next. open passes the caller through an intentTag extra, and savedToken reads the kept
 * token, so assertions see what the app stored rather than what the screen shows. The last test
 * posts a second login for the same number with another equipmentId and checks that the balance
 * screen then forces this session out.
 */
package com.obnovan.store.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.activity.mine.BalanceActivity;
import com.obnovan.store.util.UserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {
    /**
     * A well-formed number; the invalid-number case types "12345678901" instead, which the server
     * must never receive a code for.
     */
    private static final String MOBILE = "13912345678";

    /**
     * The intentTag tells the screen who asked for the login; with 4 a successful login starts
     * BalanceActivity, as the first test asserts, while 0 is used where no next screen is checked.
     */
    private LoginActivity open(int intentTag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("intentTag", intentTag);
        return launch(LoginActivity.class, intent);
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * After a failed or forced-out login the tests expect this to be the empty string, not null,
     * so it is compared with "".
     */
    private static String savedToken() {
        return UserInfoUtil.getInstance().getUserData(RuntimeEnvironment.getApplication()).getToken();
    }

    @Test
    public void smsCodeLogsInKeepsTheProfileAndOpensTheScreenThatAsked() {
        LoginActivity activity = open(4); // the balance screen asked for the login
        Button sms = activity.findViewById(R.id.btn_smscode);
        // With no number typed the SMS button starts disabled and only becomes tappable once the
        // phone field has text.
        assertFalse(sms.isEnabled());

        type(activity, R.id.cet_tell_phone, MOBILE);
        assertTrue(sms.isEnabled());
        click(activity, R.id.btn_smscode);
        // The countdown text appears only after the send request is answered, so the test polls
        // for its suffix before checking that the button stays disabled while it runs.
        waitFor(() -> sms.getText().toString().endsWith("秒后重新获取"));
        assertFalse(sms.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        // The code is read back from the server rather than hard-coded, so the test follows
        // whatever code the server generated for this number.
        type(activity, R.id.cet_code, server.lastSmsCode(MOBILE));
        click(activity, R.id.btn_login);
        // Login finishes asynchronously; waiting until the screen is finishing ensures the toast,
        // token and next intent below have all been set.
        waitFor(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserInfoUtil.getInstance().checkLogin());
        // The kept token must equal the one the server issued to this user, which ties the stored
        // session to the server side.
        assertEquals(server.user(MOBILE).token, savedToken());
        assertEquals(MOBILE, UserInfoUtil.getInstance().getUserData(activity).getMobile());
        // Because open(4) was used, the screen that asked for the login is the one started after
        // success.
        assertEquals(BalanceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedScreenFollowsTheRunningSmsCountdown() {
        // Built without an intentTag extra, since this test checks only the countdown, not where a
        // login leads.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        type(screen.get(), R.id.cet_tell_phone, MOBILE);
        click(screen.get(), R.id.btn_smscode);
        // Waiting for the send answer before recreate means the countdown is already running when
        // the old activity is destroyed; the button is then read from the new instance, which must
        // pick the countdown up.
        awaitServer();
        Button sms = screen.recreate().get().findViewById(R.id.btn_smscode);
        waitFor(() -> sms.getText().toString().endsWith("秒后重新获取"));
        assertFalse(sms.isEnabled());
    }

    @Test
    public void emptyOrInvalidNumberAndWrongCodeAreToldAndNothingIsKept() {
        LoginActivity activity = open(0);
        Button sms = activity.findViewById(R.id.btn_smscode);
        Button login = activity.findViewById(R.id.btn_login);
        assertFalse(sms.isEnabled()); // empty number: nothing to tap
        assertFalse(login.isEnabled());

        // An eleven-digit number that fails validation: the tap gives a toast, and the assertion
        // after it shows no request reached the server.
        type(activity, R.id.cet_tell_phone, "12345678901");
        click(activity, R.id.btn_smscode);
        assertEquals("无效的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("12345678901"));

        type(activity, R.id.cet_tell_phone, MOBILE);
        click(activity, R.id.btn_smscode);
        awaitServer();
        // Chooses a code that cannot match: if the server's code is "000000" the test types
        // "111111", otherwise "000000".
        String wrong = server.lastSmsCode(MOBILE).equals("000000") ? "111111" : "000000";
        type(activity, R.id.cet_code, wrong);
        // Clearing the toast here makes the wait below end on the login answer's toast, not on the
        // earlier "验证码已发送".
        ShadowToast.reset();
        click(activity, R.id.btn_login);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(UserInfoUtil.getInstance().checkLogin());
        // A refused code leaves no token, and the server keeps no user for this number because no
        // login succeeded.
        assertEquals("", savedToken());
        assertNull(server.user(MOBILE));
    }

    @Test
    public void aLoginOfTheSameNumberElsewhereLogsThisOneOut() throws Exception {
        // This session is the one that must be logged out; the two posts then log the same number
        // in from an equipmentId of "other-phone".
        loginAs(MOBILE);
        post("sendSMSCode", "{\"mobile\":\"" + MOBILE + "\"}");
        post("login", "{\"mobile\":\"" + MOBILE + "\",\"code\":\"" + server.lastSmsCode(MOBILE)
                + "\",\"equipmentId\":\"other-phone\"}");

        BalanceActivity balance = launch(BalanceActivity.class);
        // The balance screen finishes itself once it learns the session is gone, then starts the
        // login screen and clears the kept login.
        waitFor(balance::isFinishing);
        assertEquals("您的手机号已在另一台手机上登录，您被迫下线", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserInfoUtil.getInstance().checkLogin());
        assertEquals("", savedToken());
    }
}
