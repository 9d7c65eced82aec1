/*
 * Drives a multi-step screen for setting or changing the payment password: SMS code check, then
 * old-password check, then entry of the new password, with four step icons showing progress. The
 * UPDATE_SET extra picks the starting step in onCreate: 0 goes straight to new-password entry, and
 * 1 starts at the SMS step. Each button click in onClick builds a JsonRequest that names a server
 * method. Its listener either reveals the next section or, for the final save, closes the
 * activity, and a response code of "0" counts as success in both onJsonSuccessed and resultnull.
 * Passwords go to the server as MD5 digests of the typed digits followed by SHARED_KEY. Sending an
 * SMS code starts a countdown that locks the resend button until it times out.
 */
package com.obnovan.store.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.model.CaptchaverifiedO;
import com.obnovan.store.model.GetCodeO;
import com.obnovan.store.model.PasswordSetO;
import com.obnovan.store.model.VerifyOldPasswordO;
import com.obnovan.store.model.request.CaptchaverifiedObject;
import com.obnovan.store.model.request.OldPlayPasswordVerifyObject;
import com.obnovan.store.model.request.SMSverifyObject;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.CountdownTask;
import com.obnovan.store.util.MD5Util;
import com.obnovan.store.util.TaskEngine;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.UserInfoUtil;
import com.obnovan.store.util.Utils;
import com.obnovan.store.view.ClearEditText;
import com.obnovan.store.view.common.TitleBar;

import java.text.DecimalFormat;

/**
 * Implements View.OnClickListener so a single onClick switch handles the four buttons registered
 * in initView.
 */
public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.titleBar)
    TitleBar titleBar;

    @ViewInject(R.id.cet_tell_phone)
    ClearEditText cet_tell_phone;
    @ViewInject(R.id.cet_code)
    ClearEditText cet_code;

    @ViewInject(R.id.btn_next)
    TextView btn_next;
    @ViewInject(R.id.a_charm_of_the_original_password)
    TextView a_charm_of_the_original_password;

    @ViewInject(R.id.btn_smscode)
    Button btn_smscode;

    @ViewInject(R.id.short_message_identification)
    LinearLayout short_message_identification;   //短信验证
    @ViewInject(R.id.password_authentification)
    LinearLayout password_authentification;    //原密码验证
    @ViewInject(R.id.password_setting)
    LinearLayout password_setting;           //设置新密码
    @ViewInject(R.id.context_title)
    LinearLayout context_title;

    /**
     * Step icons in flow order: phone check, old-password check, new password, done; each is set
     * to btn_check_on once its step is reached and to ic_info while it is pending.
     */
    @ViewInject(R.id.phone_verif_img)
    ImageView phone_verif_img;
    @ViewInject(R.id.password_authentification_img)
    ImageView password_authentification_img;
    @ViewInject(R.id.password_set)
    ImageView password_set;
    @ViewInject(R.id.setpassword_yes)
    ImageView setpassword_yes;

    @ViewInject(R.id.btn_set_pasw)
    TextView btn_set_pasw;
    /**
     * Mode from the UPDATE_SET extra, 0 for set and 1 for change; it defaults to 10, for which
     * neither onCreate nor initView changes any visibility or title.
     */
    private int update_or_set;
    /**
     * Caller tag from the PAY_SET extra, defaulting to 4; only the value 302 makes a successful
     * save return result code 100 before finishing.
     */
    private int pawtag;
    @ViewInject(R.id.the_original_pay_the_password)
    EditText the_original_pay_the_password;
    @ViewInject(R.id.set_new_password)
    EditText set_new_password;
    @ViewInject(R.id.set_new_password2)
    EditText set_new_password2;

    /**
     * Pads countdown seconds to at least two digits, so 9 becomes "09" while 120 stays "120".
     */
    private DecimalFormat df = new DecimalFormat("00");
    /**
     * Countdown started by startCountDown; each call replaces the reference with a new task.
     */
    private CountdownTask cdTask;
    /**
     * Tag handed to CountdownTask, taken from the simple class name.
     */
    private static final String TASK_TAG = SetPayPasswordActivity.class.getSimpleName();
    private String deviceID;

    // 支付密码加盐
    private static final String SHARED_KEY = "PAY_PASSWORD_SALT";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpaypassword);
        ViewUtils.inject(this);
        update_or_set = getIntent().getIntExtra(UPDATE_SET, 10);
        pawtag = getIntent().getIntExtra(PAY_SET, 4);

        // Set mode has no old password to check, so the SMS and old-password sections are hidden,
        // the first three step icons are checked, and the new-password section is shown at once.
        if (update_or_set == 0) {
            context_title.setVisibility(View.GONE);
            phone_verif_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
            password_authentification_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
            password_set.setBackgroundResource(R.drawable.btn_check_on);  //成功
            setpassword_yes.setBackgroundResource(R.drawable.ic_info);
            short_message_identification.setVisibility(View.GONE);          //短信验证
            password_authentification.setVisibility(View.GONE);          //原密码验证
            password_setting.setVisibility(View.VISIBLE);          //设置新密码

        } else if (update_or_set == 1) {
            // Change mode shows only the SMS section, with just the first step icon checked.
            context_title.setVisibility(View.VISIBLE);
            phone_verif_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
            password_authentification_img.setBackgroundResource(R.drawable.ic_info);
            password_set.setBackgroundResource(R.drawable.ic_info);
            setpassword_yes.setBackgroundResource(R.drawable.ic_info);
            short_message_identification.setVisibility(View.VISIBLE);          //短信验证
            password_authentification.setVisibility(View.GONE);          //原密码验证
            password_setting.setVisibility(View.GONE);          //设置新密码
        }
        // userInfo must be loaded before initView, which reads its mobile number; if loading
        // throws, the stack trace is printed and the field keeps whatever value it already had.
        try {
            userInfo = UserInfoUtil.getInstance().getUserData(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        deviceID = Utils.getInstance().getSerialNumber();
    }

    /**
     * Sets the title by mode, makes the back button finish the screen, configures input types, and
     * registers the button listeners and the two text watchers.
     */
    private void initView() {
        if (update_or_set == 0) {
            titleBar.setTitleText("设置支付密码");
        } else if (update_or_set == 1) {
            titleBar.setTitleText("修改支付密码");
        }
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(TitleBar titleBar) {
                finish();
            }
        });

        set_new_password2.setInputType(InputType.TYPE_CLASS_PHONE);
        set_new_password.setInputType(InputType.TYPE_CLASS_PHONE);
        cet_tell_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        // Masks the old-password and both new-password fields as password text.
        the_original_pay_the_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        set_new_password2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        set_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // DigitsKeyListener(false, true) accepts digits and a decimal point but no sign in the two
        // new-password fields.
        set_new_password.setKeyListener(new DigitsKeyListener(false, true));
        set_new_password2.setKeyListener(new DigitsKeyListener(false, true));

        btn_set_pasw.setOnClickListener(this);
        a_charm_of_the_original_password.setOnClickListener(this);
        // The watcher is attached before setText, so filling in the account mobile fires
        // phoneWatcher at once and, for an 11-character number, enables the SMS button.
        cet_tell_phone.addTextChangedListener(phoneWatcher);
        cet_tell_phone.setText(userInfo.getMobile());
        // Removing the key listener, the clear icon and focus keeps the prefilled number from
        // being typed over.
        cet_tell_phone.setKeyListener(null);
        cet_tell_phone.setClearIconVisible(false);
        cet_tell_phone.setFocusable(false);
        // Each edit of the code field re-checks whether the next button may be enabled.
        cet_code.addTextChangedListener(codeWatcher);
        btn_smscode.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }


    /**
     * s is the code field text after the change; the next button is enabled only when the phone
     * field holds 11 characters and the code exactly 6. For example, typing the sixth digit with
     * an 11-digit phone enables it, and deleting one digit disables it again.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phone = cet_tell_phone.getText().toString().trim();
            if (phone.length() == 11 && s.length() == 6) {
                loginIsEnable(true);
            } else {
                loginIsEnable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    /**
     * Enables the SMS button only when the phone text is exactly 11 characters; the second
     * argument, true, also re-enables the phone field in both cases.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 11) {
                smsCodeIsEnable(true, true);
            } else {
                smsCodeIsEnable(false, true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Switches the next button's enabled state and its orange or gray background together, so its
     * look always matches whether it can be clicked.
     */
    private void loginIsEnable(boolean status) {
        if (status) {
            btn_next.setEnabled(true);
            btn_next.setBackgroundResource(R.drawable.shape_common_btn_orange_sel);
        } else {
            btn_next.setEnabled(false);
            btn_next.setBackgroundResource(R.drawable.shape_btn_disenable_gray);
        }
    }

    /**
     * Calls the base class handler first, then dispatches on the view id. Each branch only sends a
     * request, and every screen change happens later in the listener callbacks once the server
     * answers.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_smscode:
                // Validates the phone field's format, but the request itself sends the mobile
                // stored in userInfo, which initView copied into that field.
                if (checkInput()) {
                    SMSverifyObject smSverifyObject = new SMSverifyObject(this);
                    smSverifyObject.setMobile(userInfo.getMobile());
                    JsonRequest jsonRequest = new JsonRequest();
                    jsonRequest.setActivity(this);
                    jsonRequest.setMethod("sendValidateCode");
                    jsonRequest.setRequestObject(smSverifyObject);
                    jsonRequest.setResponseClass(GetCodeO.class);
                    jsonRequest.setShowProgressDialog();
                    jsonRequest.setOnJsonListener(new OnJsonListener() {
                        @Override
                        public void onJsonSuccessed(Object object) {
                            GetCodeO getCodeO = (GetCodeO) object;
                            // Only code "0" shows the sent toast and starts the countdown; other
                            // codes leave the button enabled so the user can try again.
                            if (getCodeO.data.code.equals("0")) {
                                ToastUtil.showTextToast(mContext, "验证码发送成功");
                                startCountDown();
                            }
                        }

                        @Override
                        public void onJsonFailure(int tag) {
                        }

                        @Override
                        public void resultnull(String msg, String code) {
                            // resultnull passes msg and code directly; a "0" here starts the
                            // countdown without showing a toast.
                            if (code.equals("0")) {
                                startCountDown();
                            }
                        }
                    });
                    jsonRequest.load();

                }
                break;
            case R.id.btn_next:
                // The code is sent trimmed and as typed; the only length gate is codeWatcher,
                // which enables this button just for 6-character codes.
                String code = cet_code.getText().toString().trim();
                if (checkInput()) {
                    CaptchaverifiedObject captchaverifiedObject = new CaptchaverifiedObject(this);
                    captchaverifiedObject.setCode(code);
                    JsonRequest jsonRequest = new JsonRequest();
                    jsonRequest.setActivity(this);
                    jsonRequest.setMethod("smsVerify");
                    jsonRequest.setRequestObject(captchaverifiedObject);
                    jsonRequest.setResponseClass(CaptchaverifiedO.class);
                    jsonRequest.setShowProgressDialog();
                    jsonRequest.setOnJsonListener(new OnJsonListener() {
                        @Override
                        public void onJsonSuccessed(Object object) {
                            CaptchaverifiedO getCodeO = (CaptchaverifiedO) object;
                            // On success, hides the SMS section, shows old-password entry, and
                            // checks the first two step icons.
                            if (getCodeO.data.code.equals("0")) {
                                short_message_identification.setVisibility(View.GONE);
                                password_authentification.setVisibility(View.VISIBLE);
                                password_setting.setVisibility(View.GONE);
                                phone_verif_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                password_authentification_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                password_set.setBackgroundResource(R.drawable.ic_info);
                                setpassword_yes.setBackgroundResource(R.drawable.ic_info);
                            }
                        }

                        @Override
                        public void onJsonFailure(int tag) {
                        }

                        @Override
                        public void resultnull(String msg, String code) {
                            // Same advance as onJsonSuccessed for code "0"; any other code shows
                            // the server message.
                            if (code.equals("0")) {
                                short_message_identification.setVisibility(View.GONE);
                                password_authentification.setVisibility(View.VISIBLE);
                                password_setting.setVisibility(View.GONE);
                                phone_verif_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                password_authentification_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                password_set.setBackgroundResource(R.drawable.ic_info);
                                setpassword_yes.setBackgroundResource(R.drawable.ic_info);
                            } else {
                                ToastUtil.showTextToast(mContext, msg);
                            }

                        }
                    });
                    jsonRequest.load();

                }
                break;
            case R.id.a_charm_of_the_original_password:  //验证原密码
                String oldpassword = the_original_pay_the_password.getText().toString().trim();
                // Exactly 6 characters after trimming are needed before any request is sent; any
                // other length only shows a length-error toast.
                if (oldpassword.length() == 6) {
                    OldPlayPasswordVerifyObject oldPlayPasswordVerifyObject = new OldPlayPasswordVerifyObject(this);
                    // The server receives the MD5 of the typed password with SHARED_KEY appended,
                    // so "123456" is hashed as "123456" followed by that constant. setPayPwd below
                    // uses the same recipe, so the two must change together or verification stops
                    // matching.
                    String oldPasswordHash = MD5Util.string2MD5(oldpassword + SHARED_KEY);
                    oldPlayPasswordVerifyObject.setPassword(oldPasswordHash);
                    JsonRequest jsonRequest = new JsonRequest();
                    jsonRequest.setActivity(this);
                    jsonRequest.setMethod("valPwd");
                    jsonRequest.setRequestObject(oldPlayPasswordVerifyObject);
                    jsonRequest.setResponseClass(VerifyOldPasswordO.class);
                    jsonRequest.setShowProgressDialog();
                    jsonRequest.setOnJsonListener(new OnJsonListener() {
                        @Override
                        public void onJsonSuccessed(Object object) {
                            VerifyOldPasswordO password = (VerifyOldPasswordO) object;
                            // The server message is shown whatever the code; code "0" then opens
                            // the new-password section with three icons checked.
                            ToastUtil.showTextToast(mContext, password.data.msg);
                            if (password.data.code.equals("0")) {
                                //验证成功
                                short_message_identification.setVisibility(View.GONE);
                                password_authentification.setVisibility(View.GONE);
                                password_setting.setVisibility(View.VISIBLE);
                                phone_verif_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                password_authentification_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                password_set.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                setpassword_yes.setBackgroundResource(R.drawable.ic_info);
                            }
                        }

                        @Override
                        public void onJsonFailure(int tag) {
                        }

                        @Override
                        public void resultnull(String msg, String code) {
                            // Mirrors onJsonSuccessed: the message is shown first, and code "0"
                            // advances to new-password entry.
                            ToastUtil.showTextToast(mContext, msg);
                            if (code.equals("0")) {
                                short_message_identification.setVisibility(View.GONE);
                                password_authentification.setVisibility(View.GONE);
                                password_setting.setVisibility(View.VISIBLE);
                                phone_verif_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                password_authentification_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                password_set.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                setpassword_yes.setBackgroundResource(R.drawable.ic_info);
                            }

                        }
                    });
                    jsonRequest.load();

                } else {
                    ToastUtil.showTextToast(mContext, "密码长度不正确");
                }
                break;
            case R.id.btn_set_pasw:  //设置密码
                String newpasw = set_new_password.getText().toString().trim();
                String newpasw2 = set_new_password2.getText().toString().trim();
                // The length gate passes when either field has 6 characters, but the equality
                // check that follows means any pair that passes both has two 6-character values.
                if (newpasw.length() == 6 || newpasw2.length() == 6) {
                    if (newpasw.equals(newpasw2)) {
                        OldPlayPasswordVerifyObject oldPlayPasswordVerifyObject = new OldPlayPasswordVerifyObject(this);
                        // Hashes the confirmation copy, which equals newpasw at this point, with
                        // the same salt suffix used for valPwd.
                        String password = MD5Util.string2MD5(newpasw2 + SHARED_KEY);
                        oldPlayPasswordVerifyObject.setPassword(password);
                        JsonRequest jsonRequest = new JsonRequest();
                        jsonRequest.setActivity(this);
                        // Reuses the old-password request object to carry the new hash to
                        // setPayPwd.
                        jsonRequest.setMethod("setPayPwd");
                        jsonRequest.setRequestObject(oldPlayPasswordVerifyObject);
                        jsonRequest.setResponseClass(PasswordSetO.class);
                        jsonRequest.setShowProgressDialog();
                        jsonRequest.setOnJsonListener(new OnJsonListener() {
                            @Override
                            public void onJsonSuccessed(Object object) {
                                PasswordSetO passwordSetO = (PasswordSetO) object;
                                ToastUtil.showTextToast(mContext, passwordSetO.data.msg);
                                // On code "0", all four step icons are checked and all sections
                                // are hidden before the screen closes.
                                if (passwordSetO.data.code.equals("0")) {
                                    short_message_identification.setVisibility(View.GONE);
                                    password_authentification.setVisibility(View.GONE);
                                    password_setting.setVisibility(View.GONE);
                                    phone_verif_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                    password_authentification_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                    password_set.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                    setpassword_yes.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                    // Caller tag 302 gets result code 100 with an empty Intent;
                                    // any other tag just finishes without setting a result.
                                    if (pawtag == 302) {       //返回结果给调用方
                                        Intent intent = new Intent();
                                        setResult(100, intent);
                                        finish();
                                    } else {
                                        finish();//正常关闭
                                    }
                                    // These toasts follow finish(), which only schedules the
                                    // close, so the mode-specific success message still appears.
                                    if (update_or_set == 0) {
                                        ToastUtil.showTextToast(mContext, "设置密码成功");
                                    } else if (update_or_set == 1) {
                                        ToastUtil.showTextToast(mContext, "修改密码成功");
                                    }
                                }
                            }

                            @Override
                            public void onJsonFailure(int tag) {
                            }

                            @Override
                            public void resultnull(String msg, String code) {
                                // Same handling as onJsonSuccessed for code "0"; other codes show
                                // nothing.
                                if (code.equals("0")) {
                                    short_message_identification.setVisibility(View.GONE);
                                    password_authentification.setVisibility(View.GONE);
                                    password_setting.setVisibility(View.GONE);
                                    phone_verif_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                    password_authentification_img.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                    password_set.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                    setpassword_yes.setBackgroundResource(R.drawable.btn_check_on);  //成功
                                    if (pawtag == 302) {
                                        Intent intent = new Intent();
                                        setResult(100, intent);
                                        finish();
                                    } else {
                                        finish();//正常关闭
                                    }
                                    if (update_or_set == 0) {
                                        ToastUtil.showTextToast(mContext, "设置密码成功");
                                    } else if (update_or_set == 1) {
                                        ToastUtil.showTextToast(mContext, "修改密码成功");
                                    }
                                }
                            }
                        });
                        jsonRequest.load();

                    } else {
                        ToastUtil.showTextToast(mContext, "你输入的两次密码不一致");
                    }

                } else {
                    ToastUtil.showTextToast(mContext, "你输入的密码格式不正确");
                }
                break;


        }
    }

    /**
     * Returns false and shows a toast when the phone text fails Utils.isMobileNO; an empty field
     * goes through the same check.
     */
    private boolean checkInput() {
        boolean isVerifyed = true;
        String phone = cet_tell_phone.getText().toString().trim();
        if (!Utils.getInstance().isMobileNO(phone)) {
            ToastUtil.showTextToast(mContext, "无效的手机号");
            isVerifyed = false;
        }
        return isVerifyed;
    }

    /**
     * Creates a CountdownTask with 120 and the class tag, then schedules it on TaskEngine with no
     * delay and a 1000 ms period, so ticks arrive about once a second.
     */
    private void startCountDown() {
        cdTask = new CountdownTask(120, TASK_TAG);
        cdTask.setListener(new CountdownTask.OnCountDownListener() {
            @Override
            public void onCountDownTimeout() {
                smsCodeIsEnable(true, true);
                btn_smscode.setText("重新获取");
            }

            @Override
            public void onCountDownIntervalReach(long secs) {
                // Each tick disables the button and the phone field. The setText call is
                // overwritten two lines later by setCountDownText, so with secs at 5 the visible
                // label is "05" followed by the retry-later suffix.
                smsCodeIsEnable(false, false);
                btn_smscode.setText(df.format(secs) + "秒后重试");
                String secsStr = df.format(secs);
                setCountDownText(secsStr, btn_smscode);
            }
        });
        TaskEngine.getInstance().schedule(cdTask, 0, 1000);
    }

    /**
     * status switches the SMS button and its background; editStatus separately switches whether
     * the phone field is enabled and focusable.
     */
    private void smsCodeIsEnable(boolean status, boolean editStatus) {
        if (status) {
            btn_smscode.setEnabled(true);
            btn_smscode.setBackgroundResource(R.drawable.shape_common_btn_orange_sel);
        } else {
            btn_smscode.setEnabled(false);
            btn_smscode.setBackgroundResource(R.drawable.shape_btn_disenable_gray);
        }
        // Both branches request focus for the phone field, even when it has just been made
        // unfocusable.
        if (editStatus) {
            cet_tell_phone.setEnabled(true);
            cet_tell_phone.setFocusable(true);
            cet_tell_phone.requestFocus();
        } else {
            cet_tell_phone.setEnabled(false);
            cet_tell_phone.setFocusable(false);
            cet_tell_phone.requestFocus();
        }
    }

    /**
     * Builds the label from the padded seconds followed by a fixed suffix and sets it on tv,
     * replacing any earlier text.
     */
    private void setCountDownText(String secs, TextView tv) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        SpannableString msp = new SpannableString(secs);
        span.append(msp);
        span.append("秒后重新获取");
        tv.setText(span);
    }

    /**
     * Intent extra key read into pawtag; a caller passing 302 receives result code 100 after a
     * successful save.
     */
    public final static String PAY_SET = "PAY_SET";
    /**
     * 设置(0)或修改(1)支付密码
     */
    public final static String UPDATE_SET = "UPDATE_SET";

}
