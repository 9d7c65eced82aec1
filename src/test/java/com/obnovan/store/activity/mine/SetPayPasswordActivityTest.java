/*
 * Robolectric tests for setting and changing the payment password. The screen opens with
 * "UPDATE_SET" taken from the member's hasPayPwd value. With 0 it shows the new-password step at
 * once. With 1 it walks through an SMS code step, an old-password step and then the new-password
 * step. The tests check each step's toast and visible panel, and compare the hash the server
 * stores with a locally computed MD5 of PIN plus salt.
 */
package com.obnovan.store.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnovan.store.AppTestBase;
import com.obnovan.store.R;
import com.obnovan.store.util.MD5Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SetPayPasswordActivityTest extends AppTestBase {
    private static final String MOBILE = "13800138000";

    /**
     * Computes the value the server is expected to store for a PIN: the MD5 of the PIN followed by
     * the fixed salt string.
     */
    private static String hash(String pin) {
        return MD5Util.string2MD5(pin + "PAY_PASSWORD_SALT");
    }

    /** Opens the screen as the Mine tab does: UPDATE_SET is the member's hasPayPwd (0 set, 1 change). */
    private SetPayPasswordActivity open(int hasPayPwd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPayPasswordActivity.class);
        intent.putExtra("UPDATE_SET", hasPayPwd);
        return launch(SetPayPasswordActivity.class, intent);
    }

    private static void type(SetPayPasswordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clears old toasts first so the wait ends on the toast this click raises, not on one left
     * from an earlier step.
     */
    private static void tapAndWaitForToast(SetPayPasswordActivity a, int id) {
        ShadowToast.reset();
        click(a, id);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static boolean shown(SetPayPasswordActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstPasswordIsTheOneBalancePaymentAccepts() throws Exception {
        loginAs(MOBILE);
        // With 0 the screen skips both checks and shows the new-password panel first.
        SetPayPasswordActivity activity = open(0);
        assertTrue(shown(activity, R.id.password_setting));

        type(activity, R.id.set_new_password, "135790");
        type(activity, R.id.set_new_password2, "135790");
        click(activity, R.id.btn_set_pasw);
        waitFor(activity::isFinishing);
        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(hash("135790"), server.payPasswordHash(MOBILE)); // what PayActivity sends with balancePay

    }

    @Test
    public void changingChecksTheSmsCodeAndTheOldPasswordAndRefusesAMismatchedRepeat() throws Exception {
        String token = loginAs(MOBILE);
        // Sets an old password of 111111 directly on the server, so the change path has something
        // to check against.
        post("setPayPwd", "{\"token\":\"" + token + "\",\"password\":\"" + hash("111111") + "\"}");
        SetPayPasswordActivity activity = open(1);
        assertTrue(visibleText(activity.findViewById(R.id.titleBar)).contains("修改支付密码"));
        assertTrue(shown(activity, R.id.short_message_identification));

        // The toast only confirms the request; the button then shows a seconds countdown, and the
        // code the server sent must equal the code it holds.
        tapAndWaitForToast(activity, R.id.btn_smscode);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ((TextView) activity.findViewById(R.id.btn_smscode)).getText().toString().contains("秒后"));
        String code = server.user(MOBILE).validateCode;
        assertEquals(code, server.lastSmsCode(MOBILE));

        // Picks a six-digit guess that is sure to differ from the real code, whatever it is.
        String wrong = code.equals("000000") ? "000001" : "000000";
        type(activity, R.id.cet_code, wrong);
        tapAndWaitForToast(activity, R.id.btn_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, R.id.short_message_identification));

        // the wrong guess did not use up the code
        type(activity, R.id.cet_code, code);
        // The right code is typed into the same field after the wrong one, so the server must
        // still accept it.
        click(activity, R.id.btn_next);
        waitFor(() -> shown(activity, R.id.password_authentification));

        type(activity, R.id.the_original_pay_the_password, "222222");
        tapAndWaitForToast(activity, R.id.a_charm_of_the_original_password);
        assertEquals("原支付密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, R.id.password_authentification));

        type(activity, R.id.the_original_pay_the_password, "111111");
        click(activity, R.id.a_charm_of_the_original_password);
        waitFor(() -> shown(activity, R.id.password_setting));

        // The mismatch toast is checked without a wait, so the reset keeps an older toast from
        // passing the check.
        ShadowToast.reset();
        type(activity, R.id.set_new_password, "246802");
        type(activity, R.id.set_new_password2, "246803");
        click(activity, R.id.btn_set_pasw);
        assertEquals("你输入的两次密码不一致", ShadowToast.getTextOfLatestToast());
        // A mismatched repeat sends nothing: the stored hash is still the one for 111111.
        assertEquals(hash("111111"), server.payPasswordHash(MOBILE));

        type(activity, R.id.set_new_password2, "246802");
        click(activity, R.id.btn_set_pasw);
        waitFor(activity::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(hash("246802"), server.payPasswordHash(MOBILE));
    }
}
