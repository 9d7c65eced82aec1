/*
 * Shows the signed-in user's account page, with pending-order, balance, coupon, unread-message and
 * pay-password status. On first view creation it renders the last profile saved in the cache. A
 * fresh profile is then requested on every resume while logged in, on pull-down, and when a
 * login-success event arrives. Each successful response replaces the field `mine`, is written back
 * to the cache and is rendered by `updateData`. The tiles open other activities, and the phone
 * tile asks for confirmation before opening the dialer.
 */
package com.obnovan.store.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.activity.home.SelectShipAddressActivity;
import com.obnovan.store.activity.mine.AllCanceledOrderActivity;
import com.obnovan.store.activity.mine.BalanceActivity;
import com.obnovan.store.activity.mine.CouponActivity;
import com.obnovan.store.activity.mine.FeedBackActivity;
import com.obnovan.store.activity.mine.MessageActivity;
import com.obnovan.store.activity.mine.ObligationActivity;
import com.obnovan.store.activity.mine.SetPayPasswordActivity;
import com.obnovan.store.activity.mine.SettingActivity;
import com.obnovan.store.activity.mine.recommend.RecommendActivity_;
import com.obnovan.store.base.BaseFragment;
import com.obnovan.store.listener.DialogCancelConfirmCallback;
import com.obnovan.store.manager.CacheManager;
import com.obnovan.store.model.eventbus.FirstEventUtils;
import com.obnovan.store.model.request.MineRequestObject;
import com.obnovan.store.model.response.MineResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.SignoutDialog;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.UserInfoUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * Acts as its own click listener, as the callback for the call confirmation dialog, and as the
 * pull-to-refresh listener, so all user input lands in this class.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, DialogCancelConfirmCallback,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Read both for the dialog text and for the `tel:` URI in `comfirm`, so the number shown and
     * the number dialed are always the same.
     */
    private static String PHONE_NUMBER = "4001234567";

    @ViewInject(R.id.mine_fragment_sc)
    PullToRefreshScrollView mine_fragment_sc;
    @ViewInject(R.id.all_order_re)
    RelativeLayout all_order_re;
    @ViewInject(R.id.concentralized_distribution)
    RelativeLayout concentralized_distribution;
    @ViewInject(R.id.balance)
    RelativeLayout balance;
    @ViewInject(R.id.coupon)
    RelativeLayout coupon;
    @ViewInject(R.id.seeting)
    RelativeLayout seeting;
    @ViewInject(R.id.call_phone)
    LinearLayout call_phone;
    @ViewInject(R.id.address_management)
    RelativeLayout address_management;
    @ViewInject(R.id.user_name)
    TextView user_name;
    @ViewInject(R.id.balance_tv)
    TextView balance_tv;
    @ViewInject(R.id.coupon_tv)
    TextView coupon_tv;
    @ViewInject(R.id.set_password_tv)
    TextView set_password_tv;
    @ViewInject(R.id.message_num_tv)
    TextView message_num_tv;
    @ViewInject(R.id.obligation_red_image_num)
    RelativeLayout obligation_red_image_num; // 待付款
    @ViewInject(R.id.obligation_red_image_num_tv)
    TextView obligation_red_image_num_tv;
    @ViewInject(R.id.recommendation)
    RelativeLayout recommendation; // 推荐
    @ViewInject(R.id.set_up_to_pay_the_password)
    RelativeLayout set_up_to_pay_the_password; // 设置支付密码

    @ViewInject(R.id.rl_feedback)
    RelativeLayout rl_feedback; // 提交反馈

    @ViewInject(R.id.obligation)
    RelativeLayout obligation;

    @ViewInject(R.id.btn_back)
    ImageView btn_back;
    @ViewInject(R.id.btn_right)
    TextView btn_right;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    /**
     * 缓存名称
     */
    private static String CACHE_NAME = "MINE";
    /**
     * Last profile with code "0", from the cache or the network. It stays null until one exists,
     * and the pay-password tile ignores taps while it is null.
     */
    private MineResponse mine;
    /**
     * Inflated once and reused on later `onCreateView` calls, so views, listeners and shown data
     * survive view recreation.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not just its view's. A login event that
        // arrives while the view is detached still triggers a reload.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, injects the `@ViewInject` fields, wires the listeners and
        // renders the cached profile. Later calls skip straight to detaching.
        if (rootView == null) {
            // Inflated without a parent; the container attaches the returned view itself.
            rootView = inflater.inflate(R.layout.fragment_mine, null);
            ViewUtils.inject(this, rootView);
            initView();

            mine = (MineResponse) CacheManager.loadObject(CACHE_NAME);
            if (mine != null) {
                updateData();
            }
        }
        // A reused view may still belong to the previous container. A view can have only one
        // parent, so returning it without detaching would make the new container's addView throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * EventBus calls this by its `onEvent` name. Only the "loginSuccess" message reloads, with tag
     * 1, so a progress dialog covers the first load after signing in.
     */
    public void onEvent(FirstEventUtils event) {
        if (event.getMsg().equals("loginSuccess")) {// 登录成功则刷新数据
            loadData(1);
        }
    };

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * `dialogTag` selects the loading feedback. Tag 1 (login event) shows a progress dialog. Tag 0
     * (resume) loads silently, and tag 2 (pull-down) relies on the pull indicator.
     */
    private void loadData(final int dialogTag) {

        MineRequestObject mineRequestObject = new MineRequestObject(getActivity());

        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(getActivity());
        jsonRequest.setMethod("userIndex");
        jsonRequest.setRequestObject(mineRequestObject);
        jsonRequest.setResponseClass(MineResponse.class);
        if (dialogTag == 1) {
            jsonRequest.setShowProgressDialog();
        }
        jsonRequest.setOnJsonListener(new OnJsonListener() {

            @Override
            public void onJsonSuccessed(Object object) {
                MineResponse response = (MineResponse) object;
                // Only a response with code "0" is kept, cached and shown. Any other code leaves the
                // previous data and cache untouched.
                if (response.data.code.equals("0")) {
                    mine = response;
                    CacheManager.saveObject(mine, CACHE_NAME);
                    updateData();
                }
                // Every callback ends in `closeRefresh`, so the pull indicator stops whatever the
                // outcome.
                closeRefresh();
            }

            @Override
            public void onJsonFailure(int tag) {
                closeRefresh();
            }

            @Override
            public void resultnull(String msg, String code) {
                // Shows the server's message only for a non-"0" code.
                if (!code.equals("0")) {
                    ToastUtil.showTextToast(mContext, msg);
                }
                closeRefresh();
            }
        });
        jsonRequest.load();
    }

    private void closeRefresh() {
        // Posted to the main looper so `onRefreshComplete` runs on the UI thread, half a second
        // after the callback.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mine_fragment_sc.onRefreshComplete();
            }
        }, 500L);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("我的"); // 统计页面
        // A logged-in user gets a silent reload. Otherwise the login screen opens with intentTag
        // 1, and the "loginSuccess" event it leads to reloads this page.
        if (UserInfoUtil.getInstance().checkLogin()) {
            loadData(0);
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("intentTag", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的"); // 统计页面
    }

    /**
     * Redraws only from a profile with code "0"; any other profile leaves the views as they were.
     */
    private void updateData() {
        if (mine != null) {
            if (mine.data.code.equals("0")) {
                // `orderNum` is a string. "0" hides the pending-order badge, and for example "3"
                // shows it with the text 3.
                obligation_red_image_num_tv.setText(mine.data.result.userInfo.orderNum);
                if (mine.data.result.userInfo.orderNum.equals("0")) {
                    obligation_red_image_num.setVisibility(View.GONE);
                } else {
                    obligation_red_image_num.setVisibility(View.VISIBLE);
                }
                balance_tv.setText(mine.data.result.userInfo.balance);
                coupon_tv.setText(mine.data.result.userInfo.couponNum);
                user_name.setText(mine.data.result.userInfo.userName);
                // A `hasPayPwd` of 0 labels the tile for setting a password and 1 for changing it.
                // Any other value keeps the previous label.
                if (mine.data.result.userInfo.hasPayPwd == 0) {
                    set_password_tv.setText("设置支付密码");
                } else if (mine.data.result.userInfo.hasPayPwd == 1) {
                    set_password_tv.setText("修改支付密码");
                }
                // The unread count is an int. For example, 5 shows the badge reading "5", while 0
                // hides it.
                if (mine.data.result.userInfo.notReadMsgNum == 0) {
                    message_num_tv.setVisibility(View.GONE);
                } else {
                    message_num_tv.setVisibility(View.VISIBLE);
                    message_num_tv.setText(mine.data.result.userInfo.notReadMsgNum + "");
                }
            }
        }
    }

    private void initView() {

        // The badge starts visible and is hidden only when a rendered profile reports zero unread
        // messages.
        message_num_tv.setVisibility(View.VISIBLE);
        mine_fragment_sc.setOnRefreshListener(this);

        all_order_re.setOnClickListener(this);
        address_management.setOnClickListener(this);
        recommendation.setOnClickListener(this);
        // The shared header's right button becomes the message icon, which opens the message
        // screen. The back button is made invisible while keeping its space.
        btn_right.setBackgroundResource(R.drawable.ic_message);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        coupon.setOnClickListener(this);

        btn_back.setVisibility(View.INVISIBLE);
        tv_title.setText("我的");
        seeting.setOnClickListener(this);
        balance.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        call_phone.setOnClickListener(this);
        set_up_to_pay_the_password.setOnClickListener(this);
        obligation.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click before the tile-specific navigation below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.obligation:// 待付款
                Intent obligationIntent = new Intent(mContext, ObligationActivity.class);
                startActivity(obligationIntent);
                break;
            case R.id.all_order_re:// 全部订单
                Intent all_canceled_order = new Intent(mContext, AllCanceledOrderActivity.class);
                startActivity(all_canceled_order);
                break;
            case R.id.balance:// 余额
                Intent balanceIntent = new Intent(mContext, BalanceActivity.class);
                startActivity(balanceIntent);
                break;
            case R.id.coupon:// 优惠券
                Intent couponIntent = new Intent(mContext, CouponActivity.class);
                startActivity(couponIntent);
                break;
            case R.id.recommendation: // 推荐
                startActivity(RecommendActivity_.class);
                break;
            case R.id.address_management:// 地址管理
                Intent addressIntent = new Intent(mContext, SelectShipAddressActivity.class);
                // Passes viewtag 1 to the address screen.
                addressIntent.putExtra("viewtag", 1);
                startActivity(addressIntent);
                break;
            case R.id.set_up_to_pay_the_password:// 设置支付密码
                // Before the first profile arrives it is not known whether a password exists.
                if (mine == null) {
                    break;
                }
                Intent set_up_to_pay_the_password_intent = new Intent(getActivity(), SetPayPasswordActivity.class);
                // Passes the same 0/1 `hasPayPwd` flag that chose the tile label, as the
                // "UPDATE_SET" extra.
                set_up_to_pay_the_password_intent.putExtra("UPDATE_SET", mine.data.result.userInfo.hasPayPwd);
                startActivity(set_up_to_pay_the_password_intent);
                break;
            case R.id.rl_feedback:// 提交反馈
                Intent feedback_intent = new Intent(mContext, FeedBackActivity.class);
                startActivity(feedback_intent);
                break;
            case R.id.call_phone:
                // Passes this fragment as the callback, so confirming calls `comfirm` and
                // cancelling calls `exit`.
                SignoutDialog.showsignout(getActivity(), "拨打客服电话 " + PHONE_NUMBER, "拨打", "取消", this);
                break;
            case R.id.seeting:
                Intent settingIntent = new Intent(mContext, SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.btn_right:
                Intent messageIntent = new Intent(mContext, MessageActivity.class);
                startActivity(messageIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void comfirm() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PHONE_NUMBER));
        startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        // Only delegates to the superclass.
        super.onAttach(activity);
    }

    @Override
    public void exit() {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Tag 2 reloads without a progress dialog, since the pull indicator already shows progress
        // until `closeRefresh` stops it.
        loadData(2);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }
}
