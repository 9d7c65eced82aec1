/*
 * Shows the store app's settings screen and acts on its rows: toggling push messages, clearing
 * caches, opening the about page, checking for a new version and logging out. onCreate injects the
 * annotated views and wires the row clicks in initView. It then reads the stored push flag and
 * applies it through changeReceiveMsgStatus, which is the only place that writes that flag. Row
 * clicks land in onClick, except the version row, which has its own listener. Cache clearing and
 * logout run only from the confirm callback of a SignoutDialog.
 */
package com.obnovan.store.activity.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.constant.ShareKey;
import com.obnovan.store.listener.DialogCancelConfirmCallback;
import com.obnovan.store.manager.CacheManager;
import com.obnovan.store.manager.VersionManager;
import com.obnovan.store.util.DataCleanManager;
import com.obnovan.store.util.SharedPreferencesUtil;
import com.obnovan.store.util.SignoutDialog;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.UserInfoUtil;
import com.obnovan.store.util.Utils;
import com.obnovan.store.view.common.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.cache_size)
    TextView cache_size;
    @ViewInject(R.id.version_number)
    TextView version_number;
    @ViewInject(R.id.btn_back)
    ImageView btn_back;
    @ViewInject(R.id.cache_Remover)
    RelativeLayout cache_Remover;
    @ViewInject(R.id.swich)
    ImageView swich;
    @ViewInject(R.id.regarding_myou)
    RelativeLayout regarding_myou;
    @ViewInject(R.id.re_log_out)
    RelativeLayout re_log_out;
    @ViewInject(R.id.titleBar_setting)
    TitleBar titleBar;
    /**
     * 版本更新
     */
    @ViewInject(R.id.checkNewVersion)
    View checkNewVersion;
    /**
     * Shared ImageLoader instance, kept so the cache-clear confirmation can empty its memory and
     * disk caches.
     */
    private ImageLoader imageload;
    protected SharedPreferences sharedPreferences;
    /**
     * The editor is made once in onCreate and reused for every write to MSG_SWITCH, and each write
     * is committed synchronously.
     */
    protected SharedPreferences.Editor sharedPreferencesEdit;
    /**
     * In-memory copy of the push flag; onCreate overwrites the initial true with the stored value,
     * which defaults to false when the key is absent.
     */
    private boolean isReceiveMsg = true;
    public static final String MSG_SWITCH = "msg_switch";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeting);
        imageload = ImageLoader.getInstance();
        // The same file that MainActivity reads MSG_SWITCH from at start.
        sharedPreferences = getSharedPreferences(MSG_SWITCH, MODE_PRIVATE);
        sharedPreferencesEdit = sharedPreferences.edit();
        // Injection fills every @ViewInject field, so it has to run before initView and
        // changeReceiveMsgStatus touch the views.
        ViewUtils.inject(this);
        initView();
        isReceiveMsg = sharedPreferences.getBoolean(MSG_SWITCH, false);
        // Writing the value back and calling PushManager here sets the push service from the
        // stored flag each time the screen opens, not only when the switch is tapped.
        changeReceiveMsgStatus(isReceiveMsg);
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.swich:
                // Passing the negation flips the flag; changeReceiveMsgStatus then stores it,
                // redraws the switch and updates the push service in one step.
                changeReceiveMsgStatus(!isReceiveMsg);
                break;
            case R.id.cache_Remover:
                SignoutDialog.showsignout(SettingActivity.this, "确定清除缓存？", "清除", "取消",
                        new DialogCancelConfirmCallback() {
                            @Override public void exit() {
                            }

                            @Override public void comfirm() {
                                CacheManager.deleteAll();
                                // The size is re-read after deleting rather than set to zero, so
                                // the label shows whatever CacheManager still reports.
                                cache_size.setText(DataCleanManager.bytes2mb(CacheManager.getCacheSize()) + "M");
                                imageload.clearMemoryCache();
                                imageload.clearDiskCache();
                            }
                        });
                break;
            case R.id.regarding_myou:
                Intent intent = new Intent(mContext, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.re_log_out:
                SignoutDialog.showsignout(SettingActivity.this, "是否确定退出？", "确认", "取消",
                        new DialogCancelConfirmCallback() {
                            @Override public void exit() {
                            }

                            @Override public void comfirm() {
                                // The login flag and stored user data are cleared before
                                // navigating, so LoginActivity starts from a logged-out state.
                                SharedPreferencesUtil.getInstance(mContext)
                                        .setSharedBoolean(ShareKey.OBNOVAN_STORE_ISLOGIN, false);
                                UserInfoUtil.getInstance().clearUserData(mContext);
                                Intent goLogin = new Intent(SettingActivity.this, LoginActivity.class);
                                startActivity(goLogin);
                                // finish removes the settings screen, so Back from the login
                                // screen does not return here.
                                finish();
                            }
                        });
                break;
        }
    }

    private void initView() {
        titleBar.setTitleText("设置");
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override public void onBack(TitleBar titleBar) {
                finish();
            }
        });
        // The size is shown in megabytes via DataCleanManager.bytes2mb with an "M" suffix, the
        // same format the cache-clear callback uses.
        cache_size.setText(DataCleanManager.bytes2mb(CacheManager.getCacheSize()) + "M");
        cache_Remover.setOnClickListener(this);
        swich.setOnClickListener(this);
        re_log_out.setOnClickListener(this);
        regarding_myou.setOnClickListener(this);
        // 初始化检测新版本
        initCheckNewVersion();
        // checkManual(false) is the non-interactive form of the check; a true result labels the
        // row with the installed version name, false labels it NEW.
        Boolean showVersionName = VersionManager.getInstance(this).checkManual(false);
        if (showVersionName) {
            version_number.setText(Utils.getInstance().getLocalVersionName());
        } else {
            version_number.setText("NEW");
        }
    }

    /**
     * 获取新版本
     */
    private void initCheckNewVersion() {
        checkNewVersion.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Here the check is user-initiated; the answer either says "latest version" or
                // offers the update (VersionManager).
                VersionManager.getInstance(SettingActivity.this).checkManual(true);
            }
        });
    }

    /**
     * 推送消息
     */
    private void changeReceiveMsgStatus(boolean isReceiveMsg) {
        // The field, the stored preference and the push service are updated together, so the next
        // toggle negates the value just written.
        this.isReceiveMsg = isReceiveMsg;
        sharedPreferencesEdit.putBoolean(MSG_SWITCH, isReceiveMsg).commit();
        if (isReceiveMsg) {
            swich.setBackgroundResource(R.drawable.switch_close);
            PushManager.getInstance().turnOffPush(mContext);
        } else {
            swich.setBackgroundResource(R.drawable.switch_open);
            PushManager.getInstance().turnOnPush(mContext);
        }
    }
}
