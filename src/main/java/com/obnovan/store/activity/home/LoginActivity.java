/*
 * Runs a phone-number and SMS-code login screen. Text watchers on both fields switch the SMS and
 * login buttons on and off. The SMS button validates the number, calls "sendSMSCode" and on
 * success starts a 120-step countdown. That countdown is scheduled on TaskEngine under TASK_TAG,
 * so a re-created screen can find it again. The login button sends LoginInput to "login". On
 * success, updateData stores the user, posts a "loginSuccess" event, registers the push client id
 * via "addPush", cancels the countdown and opens a screen chosen by intentTag.
 */
package com.obnovan.store.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.mine.BalanceActivity;
import com.obnovan.store.activity.mine.CouponActivity;
import com.obnovan.store.activity.mine.recommend.RecommendActivity_;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.constant.ShareKey;
import com.obnovan.store.model.eventbus.FirstEventUtils;
import com.obnovan.store.model.request.SendSmsCodeObject;
import com.obnovan.store.model.request.SendingDeviceNumberObject;
import com.obnovan.store.model.request.common.ObjectWithToken;
import com.obnovan.store.model.response.LoginResponse;
import com.obnovan.store.model.response.SMSCodeResponse;
import com.obnovan.store.model.response.common.SimpleResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.CountdownTask;
import com.obnovan.store.util.InputMethodTools;
import com.obnovan.store.util.SharedPreferencesUtil;
import com.obnovan.store.util.TaskEngine;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.UserInfoUtil;
import com.obnovan.store.util.Utils;
import com.obnovan.store.view.ClearEditText;
import com.obnovan.store.view.common.TitleBar;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

/**
 * 类描述：登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * Count handed to CountdownTask in startCountDown, which schedules the task with a 1000 ms
     * period.
     */
    private final static int COUNT_DOWN = 120;

    @ViewInject(R.id.cet_tell_phone)
    ClearEditText cet_tell_phone;
    @ViewInject(R.id.cet_code)
    ClearEditText cet_code;
    @ViewInject(R.id.btn_smscode)
    Button btn_smscode;
    @ViewInject(R.id.btn_login)
    Button btn_login;
    @ViewInject(R.id.titleBar_login)
    TitleBar titleBar;
    /**
     * Read from the "intentTag" extra, default 0; updateData uses it to pick the screen opened
     * after login, and 0 or any value outside 1–7 just closes this screen.
     */
    private int intentTag;

    private CountdownTask cdTask;
    /**
     * Key under which the countdown is registered in TaskEngine; checkCountdownState looks it up
     * and updateData cancels by it, so both must use the same string.
     */
    private static final String TASK_TAG = LoginActivity.class.getSimpleName();
    /**
     * Pads remaining seconds to two digits, e.g. 7 becomes "07".
     */
    private DecimalFormat df = new DecimalFormat("00");

    private LoginInput loginInput;
    private int tab_pos = 0;
    /**
     * Holds the trimmed number last used to request an SMS code.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_login);

        ViewUtils.inject(this);
        intentTag = getIntent().getIntExtra("intentTag", 0);
        initView();
        setListener();
        // Must run after injection and initView because it changes the buttons' enabled state; it
        // decides whether the SMS button starts blocked by a running countdown.
        checkCountdownState();

        Intent intent = getIntent();
        if (intent != null){
            tab_pos = intent.getIntExtra("tab_pos", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        titleBar.setTitleText("登录");
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(TitleBar titleBar) {
                // Title-bar back always returns to MainActivity on tab 0 instead of the screen
                // that opened login.
                MainActivity.startMainActivity(LoginActivity.this, 0);
                InputMethodTools.HideKeyboard(titleBar);
                LoginActivity.this.finish();
            }
        });
        // Created once; btnClick overwrites its mobile and code fields before each login request.
        loginInput = new LoginInput(mContext);
    }

    private void setListener() {
        cet_tell_phone.addTextChangedListener(phoneWatcher);
        cet_code.addTextChangedListener(codeWatcher);
    }

    /**
     * Both buttons re-validate the phone field with checkInput, so a malformed number only
     * produces a toast and no request.
     */
    @OnClick({R.id.btn_smscode, R.id.btn_login})
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_smscode:
                if (checkInput()) {
                    phone = cet_tell_phone.getText().toString().trim();
                    getSMSCodeMethod(phone);
                }
                break;
            case R.id.btn_login:
                InputMethodTools.HideKeyboard(v);
                if (checkInput()) {
                    String code = cet_code.getText().toString().trim();
                    String phone = cet_tell_phone.getText().toString().trim();
                    loginInput.setMobile(phone);
                    loginInput.setCode(code);
                    toLogin();
                }
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void getSMSCodeMethod(String phone) {
        // Builds the SMS request from the device serial number, verify type 1000 and the trimmed
        // phone number.
        SendSmsCodeObject sendSmsCodeObject = new SendSmsCodeObject(this);
        sendSmsCodeObject.setDeviceID(Utils.getInstance().getSerialNumber());
        sendSmsCodeObject.setVerifyType(1000);
        sendSmsCodeObject.setMobile(phone);

        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("sendSMSCode");
        jsonRequest.setRequestObject(sendSmsCodeObject);
        jsonRequest.setResponseClass(SMSCodeResponse.class);
        jsonRequest.setShowProgressDialog();

        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {
                final SMSCodeResponse smsCodeResponse = (SMSCodeResponse) object;
                // Only a data code of 0 shows the server message and starts the countdown; any
                // other code in a parsed response gives no feedback.
                if (smsCodeResponse.getData().getCode() == 0) {
                    ToastUtil.showTextToast(mContext, smsCodeResponse.getData().getMsg());
                    startCountDown();
                }
            }

            @Override
            public void onJsonFailure(int tag) {
            }

            @Override
            public void resultnull(String msg,String code) {
                // Code "0" here also counts as sent and starts the countdown without a toast; any
                // other code shows the server message.
                if (code.equals("0")) {
                    startCountDown();
                } else {
                    ToastUtil.showTextToast(mContext, msg);
                }
            }
        });
        jsonRequest.load();
    }

    /**
     * 登录
     */
    private void toLogin() {
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("login");
        jsonRequest.setRequestObject(loginInput);
        jsonRequest.setResponseClass(LoginResponse.class);
        jsonRequest.setShowProgressDialog();
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {
                LoginResponse loginResponse = (LoginResponse) object;
                // Code 0 stores the isNewMember flag in tagDialog and hands the response to
                // updateData; code 2 shows the server message; other codes are ignored.
                if (loginResponse.getData().getCode() == 0) {
                    ToastUtil.showTextToast(mContext, "登录成功");

                    tagDialog = loginResponse.getData().getResult().getUserInfo().getIsNewMember();
                    updateData(loginResponse);
                } else if (loginResponse.getData().getCode() == 2) {
                    ToastUtil.showTextToast(mContext, loginResponse.getData().getMsg());
                }
            }

            @Override
            public void onJsonFailure(int tag) {
            }

            @Override
            public void resultnull(String msg,String code) {
                // Shows the server message for every code except "0".
                if (!code.equals("0")) {
                    ToastUtil.showTextToast(mContext, msg);
                }
            }
        });
        jsonRequest.load();
    }

    /**
     * 发送设备号
     */
    private void sendDeviceNumber(String token) {
        // Registers for push only when a non-empty client id is stored; phone type "1" is sent and
        // every callback ignores the outcome.
        if (UserInfoUtil.getInstance().getClientId() != null
                && !UserInfoUtil.getInstance().getClientId().equals("")) {
            SendingDeviceNumberObject sendingDeviceNumberObject = new SendingDeviceNumberObject(this);
            sendingDeviceNumberObject.setPhoneType("1");
            sendingDeviceNumberObject.setClientId(UserInfoUtil.getInstance().getClientId());

            JsonRequest jsonRequest = new JsonRequest();
            jsonRequest.setActivity(this);
            jsonRequest.setMethod("addPush");
            jsonRequest.setRequestObject(sendingDeviceNumberObject);
            jsonRequest.setResponseClass(SimpleResponse.class);
            jsonRequest.setShowProgressDialog();

            jsonRequest.setOnJsonListener(new OnJsonListener() {
                @Override
                public void onJsonSuccessed(Object object) {

                }

                @Override
                public void onJsonFailure(int tag) {
                }

                @Override
                public void resultnull(String msg, String code) {

                }
            });
            jsonRequest.load();
        }
    }

    /**
     * Applies a successful login: clears old user data before saving the new user, posts the
     * event, sets the login flag, then leaves by intentTag; a null user info does nothing, and any
     * exception is printed and swallowed, leaving this screen open.
     */
    private void updateData(LoginResponse loginResponse) {
        if (loginResponse.getData().isSuccess()) {
            if (loginResponse.getData().getResult().getUserInfo() != null) {
                try {
                    UserInfoUtil.getInstance().clearUserData(mContext);
                    UserInfoUtil.getInstance().saveLoginInfo(mContext, loginResponse.getData().getResult().getUserInfo());
                    EventBus.getDefault().post(new FirstEventUtils("loginSuccess"));

                    SharedPreferencesUtil.getInstance(mContext).setSharedBoolean(ShareKey.OBNOVAN_STORE_ISLOGIN, true);

                    /* 发送设备号 */
                    sendDeviceNumber(loginResponse.getData().getResult().getUserInfo().getToken());

                    // Detaching the listener before cancelling keeps a last tick from touching
                    // this finishing screen's button.
                    if (cdTask != null) {
                        cdTask.setListener(null);
                        TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
                    }

                    // Destinations: 1 opens MainActivity tab 2, 2 the add-address screen, 3 and 7
                    // the address picker with viewtag 2 and home_order 6, 4 balance, 5 recommend,
                    // 6 coupons.
                    if (intentTag == 1){
                            MainActivity.startMainActivity(this, 2);
                            finish();
                    } else if (intentTag == 2){
                        startActivity(AddShipAddressActivity.class);
                        finish();
                    }else if (intentTag == 3){
                        Intent intent = new Intent(mContext, SelectShipAddressActivity.class);
                        intent.putExtra("viewtag", 2);
                        intent.putExtra("home_order", 6);
                        startActivity(intent);
                        finish();
                    }else if (intentTag == 4){
                        Intent intent = new Intent(mContext, BalanceActivity.class);
                        startActivity(intent);
                        finish();
                    }else if (intentTag == 5){
                        Intent intent = new Intent(mContext, RecommendActivity_.class);
                        startActivity(intent);
                        finish();
                    }else if (intentTag == 6) {
                        Intent intent = new Intent(mContext, CouponActivity.class);
                        startActivity(intent);
                        finish();
                    }else if (intentTag == 7) {
                        Intent intent = new Intent(mContext, SelectShipAddressActivity.class);
                        intent.putExtra("viewtag", 2);
                        intent.putExtra("home_order", 6);
                        startActivity(intent);
                        finish();
                    }else {
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            ToastUtil.showTextToast(mContext, loginResponse.getData().getMsg());
        }
    }

    /**
     * Returns false and shows a toast when Utils.isMobileNO rejects the trimmed phone text.
     */
    private boolean checkInput() {
        boolean result = true;
        String phone = cet_tell_phone.getText().toString().trim();
        if (!Utils.getInstance().isMobileNO(phone)) {
            result = false;
            ToastUtil.showTextToast(mContext, "无效的手机号");
        }
        return result;
    }

    /**
     * Disables the SMS button first, then runs a fresh task from 0 ms every 1000 ms; the listener
     * field keeps the callback reachable.
     */
    private void startCountDown() {
        smsCodeIsEnable(false);
        cdTask = new CountdownTask(COUNT_DOWN, TASK_TAG);
        listener = new OnCountDownListener();
        cdTask.setListener(listener);
        TaskEngine.getInstance().schedule(cdTask, 0, 1000);
    }

    private OnCountDownListener listener;

    /**
     * Receives the countdown's ticks and its timeout; after stop() sets the flag, ticks no longer
     * change the button.
     */
    class OnCountDownListener implements CountdownTask.OnCountDownListener {

        boolean stop;

        @Override
        public void onCountDownTimeout() {
            // Timeout re-enables the button and clears cdTask, which lets phoneWatcher enable the
            // SMS button again.
            smsCodeIsEnable(true);
            btn_smscode.setText("重新获取");
            LoginActivity.this.cdTask = null;
        }

        @Override
        public void onCountDownIntervalReach(long secs) {
            if (!stop) {
                // The text set here is replaced at once by setCountDownText, so for secs 7 the
                // button shows "07秒后重新获取".
                btn_smscode.setText(df.format(secs) + "秒后重试");
                String secsStr = df.format(secs);
                setCountDownText(secsStr, btn_smscode);
            }
        }

        public void stop() {
            stop = true;
        }
    }

    /**
     * Joins the seconds and the fixed suffix, e.g. "45" becomes "45秒后重新获取".
     */
    private void setCountDownText(String secs, TextView tv) {
        SpannableStringBuilder span = new SpannableStringBuilder();

        SpannableString secsSpan = new SpannableString(secs);
        span.append(secsSpan);
        span.append("秒后重新获取");
        tv.setText(span);
    }

    /**
     * With no running task both buttons start disabled until phoneWatcher and codeWatcher see
     * valid input.
     */
    private void checkCountdownState() {
        cdTask = (CountdownTask) TaskEngine.getInstance().getTask(TASK_TAG);
        if (cdTask != null) {
            smsCodeIsEnable(false);
            // A re-created screen has no listener yet; this one takes over the running count.
            listener = new OnCountDownListener();
            cdTask.setListener(listener);
        } else {
            smsCodeIsEnable(false);
            loginIsEnable(false);
        }
    }

    /**
     * Enabled state and background change together: orange when usable, gray when not.
     */
    private void smsCodeIsEnable(boolean status) {
        if (status) {
            btn_smscode.setEnabled(true);
            btn_smscode.setBackgroundResource(R.drawable.shape_common_btn_orange_sel);
        } else {
            btn_smscode.setEnabled(false);
            btn_smscode.setBackgroundResource(R.drawable.shape_btn_disenable_gray);
        }
    }

    private void loginIsEnable(boolean status) {
        if (status) {
            btn_login.setEnabled(true);
            btn_login.setBackgroundResource(R.drawable.shape_common_btn_orange_sel);
        } else {
            btn_login.setEnabled(false);
            btn_login.setBackgroundResource(R.drawable.shape_btn_disenable_gray);
        }
    }

    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only exactly 11 trimmed characters count as a full number; any other length disables
            // both buttons.
            String mobile = s.toString().trim();
            if (mobile.length() == 11) {
                // Both branches enable SMS only when no countdown runs; a number that differs from
                // the stored one is first saved through UserInfoUtil.
                if (UserInfoUtil.getInstance().getPhone().equals(mobile)) {
                    smsCodeIsEnable(cdTask == null);
                } else {
                    UserInfoUtil.getInstance().setPhone(mobile);
                    if (cdTask == null) {
                        smsCodeIsEnable(true);
                    } else {
                        smsCodeIsEnable(false);
                    }
                }
            } else {
                smsCodeIsEnable(false);
                loginIsEnable(false);
            }
            // Re-checks the login button after the phone change, since a valid code length alone
            // must not enable it.
            checkButtonStatus();
        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkButtonStatus();
        }
    };

    /**
     * Only the listener is detached; the task stays in TaskEngine so a new instance can reattach
     * through checkCountdownState.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cdTask != null) {
            cdTask.setListener(null);
        }
    }

    /**
     * Checks lengths only: 11 phone characters and 6 code characters enable login, so 11 and 5
     * keeps it disabled.
     */
    private void checkButtonStatus() {
        String phone = cet_tell_phone.getText().toString().trim();
        String smsCode = cet_code.getText().toString().trim();
        if (phone.length() == 11 && smsCode.length() == 6) {
            loginIsEnable(true);
        } else {
            loginIsEnable(false);
        }
    }

    /**
     * 登录json
     */
    private class LoginInput extends ObjectWithToken {
        private String code;
        private String mobile;

        public LoginInput(Context context) {
            super(context);
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * System back hides the keyboard and, like the title bar, returns to MainActivity tab 0.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        InputMethodTools.HideKeyboard(titleBar);
        MainActivity.startMainActivity(this, 0);
        finish();
    }
}
