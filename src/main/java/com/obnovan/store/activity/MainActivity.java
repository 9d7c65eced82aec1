/*
 * Hosts the store's bottom-tab screen, a dismissable home advert and exit on a double back press.
 * onCreate applies the saved push setting, shows a one-tab placeholder FragmentTabHost and reports
 * the push client id. When no guide is needed, showGuide calls delayInit at once, which builds the
 * real Home, Category and Mine tabs and checks the version, once per instance. The advert is
 * fetched when HomeFragment calls showAd and is shown only if its message id differs from the last
 * one saved. Both advert buttons save that id before hiding it. Static fields let other screens
 * ask for a tab through startMainActivity, and the switch happens on a later resume.
 */
package com.obnovan.store.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.activity.home.GoodsDetailActivity;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.activity.home.ProductListActivity_;
import com.obnovan.store.activity.home.SpikeAreaActivity;
import com.obnovan.store.activity.mine.BalanceActivity;
import com.obnovan.store.activity.mine.CouponActivity;
import com.obnovan.store.activity.mine.recommend.RecommendActivity_;
import com.obnovan.store.activity.shopcart.ShopCartActivity_;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.base.BaseFragment;
import com.obnovan.store.constant.Constant;
import com.obnovan.store.fragment.CategoryFragment;
import com.obnovan.store.fragment.HomeFragment;
import com.obnovan.store.fragment.MineFragment;
import com.obnovan.store.manager.VersionManager;
import com.obnovan.store.model.eventbus.FirstEventUtils;
import com.obnovan.store.model.request.AdRequest;
import com.obnovan.store.model.request.SendingDeviceNumberObject;
import com.obnovan.store.model.response.AdResponse;
import com.obnovan.store.model.response.common.SimpleResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.UserInfoUtil;
import com.obnovan.store.view.popup.GuidePopupView;
import com.obnovan.store.view.popup.GuidePopupView_;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity
                          implements HomeFragment.ShowAD{
    /**
     * Used both as the SharedPreferences file name and as the boolean key read from it in
     * onCreate.
     */
    public static final String MSG_SWITCH = "msg_switch";
    /**
     * Static so the static helpers and onResume can reach it; it holds the host of whichever
     * MainActivity last ran initDummyTabHost or initTabHost, and stays null until one does.
     */
    private static FragmentTabHost fragmentTabHost;

    @ViewInject(R.id.ad_img)
    ImageView ad_img;
    @ViewInject(R.id.ad_anim_fre)
    FrameLayout ad_anim_fre;

    @ViewInject(R.id.close_btn)
    TextView close_btn;

    /**
     * Static so getShopView can return it without an instance.
     */
    @ViewInject(R.id.shop)
    private static RelativeLayout shop;

    /**
     * initTabHost adds one tab per entry, so this array must not be longer than fragmentArray and
     * tabImages, which both have three entries.
     */
    @ResInject(id = R.array.tab_name, type = ResType.StringArray)
    String[] tabNames;

    /**
     * Tab asked for by setTabIndex; fromOther marks it as pending until onResume uses it and
     * clears the flag.
     */
    private static int tabIndex;
    private static boolean fromOther;

    /**
     * When true, onCreate turns push off; when false, which is also the value if the key was never
     * written, it turns push on.
     */
    private boolean isReceiveMsg;

    /**
     * Indexed in step with tabNames by getView.
     */
    private int[] tabImages = { R.drawable.tab_home_selector,
                                R.drawable.tab_sort_selector,
                                R.drawable.tab_mine_selector};

    /**
     * Latest advert response; it stays null until loadingAD succeeds, and both advert buttons read
     * it.
     */
    AdResponse adResponse;

    /**
     * Set by delayInit so the real tabs and the version check run at most once per instance.
     */
    private boolean inited;

    protected SharedPreferences sharedPreferences;
    protected SharedPreferences.Editor sharedPreferencesEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The same file that SettingActivity writes MSG_SWITCH to.
        sharedPreferences = getSharedPreferences(MSG_SWITCH, MODE_PRIVATE);
        sharedPreferencesEdit = sharedPreferences.edit();
        // Must run before initDummyTabHost, because getView reads the injected tabNames.
        ViewUtils.inject(this);
      // The placeholder shows while loading and for an empty URL; images are cached in memory and
      // on disk and decoded down to the target view size.
      mOptions = new DisplayImageOptions.Builder()
              .showImageOnLoading(R.drawable.nopic_640x350)
              .showImageForEmptyUri(R.drawable.nopic_640x350).cacheInMemory(true)
              .cacheOnDisk(true)
              .bitmapConfig(Bitmap.Config.ARGB_8888)
              .imageScaleType(ImageScaleType.EXACTLY).build();
        isReceiveMsg = sharedPreferences.getBoolean(MSG_SWITCH,false);

        if (isReceiveMsg){
            PushManager.getInstance().turnOffPush(mContext);
        }else {
            PushManager.getInstance().turnOnPush(mContext);
        }

        // The placeholder tab keeps the host valid until delayInit replaces it with the real tabs.
        initDummyTabHost(0);//加载空的tabHost
        // Paired with the unregister in onDestroy; onEvent receives the FirstEventUtils posts.
        EventBus.getDefault().register(this);
        showGuide();
        // Exit animation shared by both advert buttons.
        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.score_business_query_exit);
        yq_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeBottomAdSkip(animation2);
            }
        });

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving the message id makes loadingAD skip this same ad next time. A response
                // without a result (or none yet) has no id to save.
                if (adResponse!=null&&adResponse.data.result!=null
                        &&adResponse.data.result.message.messageId!=null
                        &&!"".equals(adResponse.data.result.message.messageId))
                    UserInfoUtil.getInstance().savead(mContext,adResponse.data.result.message.messageId);
                ad_anim_fre.setVisibility(View.GONE);
                ad_anim_fre.startAnimation(animation2);
            }
        });

        sendDeviceNumber();
    }

    @ViewInject(R.id.yq_btn)
    TextView yq_btn;

    /**
     * Runs on a tap of the advert's action button: it saves the message id as the close button
     * does, hides the advert, then opens the screen that matches businessType.
     */
    private void homeBottomAdSkip(Animation animation){
        if (adResponse!=null&&adResponse.data.result!=null
                &&adResponse.data.result.message.messageId!=null
                &&!"".equals(adResponse.data.result.message.messageId))
            UserInfoUtil.getInstance().
                    savead(mContext,adResponse.data.result.message.
                            messageId);
        ad_anim_fre.setVisibility(View.GONE);
        ad_anim_fre.startAnimation(animation);
        // With no response or no result, the advert is only hidden and nothing opens.
        if (adResponse!=null&&adResponse.data.result!=null){
            // businessId goes out as goodsId for products and as typeid for list types; for
            // example, type "hot" opens ProductListActivity_ with the message title as typename.
            if (adResponse.data.result.message.businessType.equals("product")){

                Intent intent = new Intent(mContext,GoodsDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("goodsId",adResponse.data.result.message.businessId);
                mContext.startActivity(intent);

            }else if (adResponse.data.result.message.businessType.
                    equals("category")||
                    adResponse.data.result.message.businessType.
                            equals("tag")||adResponse.data.result.
                    message.businessType.equals("new")||
                    adResponse.data.result.message.businessType.
                            equals("hot") ){
                Intent intent = new Intent(mContext, ProductListActivity_.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("typename",
                        adResponse.data.result.message.title);
                intent.putExtra("typeid",adResponse.data.result.
                        message.businessId);
                mContext.startActivity(intent);
            }else if (adResponse.data.result.message.businessType.
                    equals("recharge")){
                // Recharge, share and coupon targets need a login; without one, LoginActivity
                // opens instead with intentTag 4, 5 or 6 respectively.
                if (!UserInfoUtil.getInstance().checkLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("intentTag", 4);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, BalanceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }else if (adResponse.data.result.message.businessType.
            equals("share")){
                if (!UserInfoUtil.getInstance().checkLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("intentTag", 5);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, RecommendActivity_.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }else if (adResponse.data.result.message.businessType.
                    equals("coupon")){
                if (!UserInfoUtil.getInstance().checkLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("intentTag", 6);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, CouponActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }else if (adResponse.data.result.message.businessType.
                    equals("secKill")){
                // Flash-sale screens open without a login check; a businessType matching none of
                // the branches opens nothing.
                Intent msintent = new Intent(mContext, SpikeAreaActivity.class);
                msintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(msintent);
            }
        }
    }

    public void onEvent(FirstEventUtils s) {
        if (s.getMsg().equals("goodlist") || !s.getMsg().equals("sort")) {
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    /**
     * Sends this device's push client id to the server method addPush with phone type "1";
     * success, failure and empty results are all ignored.
     */
    private void sendDeviceNumber(){
        SendingDeviceNumberObject requestObject = new SendingDeviceNumberObject(this);
        requestObject.setPhoneType("1");
        requestObject.setClientId(PushManager.getInstance().getClientid(getApplicationContext()));
        JsonRequest request = new JsonRequest();
        request.setActivity(this);
        request.setMethod("addPush");
        request.setRequestObject(requestObject);
        request.setResponseClass(SimpleResponse.class);
        request.setOnJsonListener(new OnJsonListener() {

            @Override
            public void onJsonSuccessed(Object object) {
            }

            @Override
            public void onJsonFailure(int errorCode) {

            }

            @Override
            public void resultnull(String msg, String code) {

            }
        });
        request.load();
    }
    /**
     * Called by showGuide when no guide is needed; the inited flag turns repeat calls into no-ops,
     * so the tabs are never rebuilt.
     */
    public void delayInit(){
        if(!inited){
            inited = true;
            VersionManager.getInstance(this).checkAutomatically(true);
            initTabHost();
        }
    }

    private long exitTime = 0;

    /**
     * A null context does nothing. Here the tab is only recorded; the switch happens in onResume,
     * and only once the running MainActivity is inited.
     */
    public static void startMainActivity(Activity context, int index) {
        if (context != null) {
            setTabIndex(index);
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Lets callers queue a tab without starting the activity; onResume applies it once.
     */
    public static void setTabIndex(int index) {
        tabIndex = index;
        fromOther = true;
    }

    /**
     * 初始化空的TabHost
     */
    private void initDummyTabHost(int currentTabIndex) {
        fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fm_main_content);
        TabHost.TabSpec tabSpec = fragmentTabHost
                .newTabSpec("dummy").setIndicator(getView(0));
        fragmentTabHost.addTab(tabSpec, BaseFragment.class, null);
        fragmentTabHost.setCurrentTab(currentTabIndex);
    }
    
    /**
     * Removes the placeholder tab, then sets the host up again and adds Home, Category and Mine,
     * passing each fragment its position under "index".
     */
    private void initTabHost() {
    	 fragmentTabHost.clearAllTabs();
        fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fm_main_content);
        Class<?> fragmentArray[] = {
                HomeFragment.class,
                CategoryFragment.class,
                MineFragment.class
        };
        for (int i = 0; i < tabNames.length; i++) {
            TabHost.TabSpec tabSpec = fragmentTabHost
                    .newTabSpec(tabNames[i]).setIndicator(getView(i));
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            fragmentTabHost.addTab(tabSpec, fragmentArray[i], bundle);
            final int finalI = i;
            // This listener replaces the default tab switch so the Mine tab (index 2) can be
            // gated: without a login it opens LoginActivity with intentTag 1 and leaves the
            // current tab as it is.
            fragmentTabHost.getTabWidget().getChildTabViewAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalI ==0 ){
                        fragmentTabHost.setCurrentTab(0);
                    }else if (finalI ==1 ){
                        fragmentTabHost.setCurrentTab(1);
                    }else if (finalI ==2 ){
                        if (UserInfoUtil.getInstance().checkLogin()){
                            fragmentTabHost.setCurrentTab(2);
                        }else {
                            Intent intent = new Intent(mContext,LoginActivity.class);
                            intent.putExtra("intentTag",1);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    private View getView(int i) {
        // Inflated with no parent because the tab widget attaches the indicator view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_tab, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_tab);
        TextView textView = (TextView) view.findViewById(R.id.tv_tab);
        imageView.setImageResource(tabImages[i]);
        textView.setText(tabNames[i]);
        return view;
    }

    @Override
    protected void onResume() {
        // Page tracking is manual and paired with onPageEnd in onPause, since SplashActivity turns
        // off automatic activity tracking.
        MobclickAgent.onPageStart("主页");
        super.onResume();
        // A queued tab is applied only after delayInit has built the real tabs; until then
        // fromOther stays true and the request waits for a later resume. Index 2 gets the same
        // login gate as a tap on the Mine tab.
        if (inited && fromOther) {
            fromOther = false;
            if (tabIndex == 2) {
                if (UserInfoUtil.getInstance().checkLogin()) {
                    fragmentTabHost.setCurrentTab(tabIndex);
                } else {
                    Intent intent = new Intent(mContext,LoginActivity.class);
                    intent.putExtra("intentTag",1);
                    startActivity(intent);
                }
            } else {
                fragmentTabHost.setCurrentTab(tabIndex);
            }
        }

    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("主页");
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first event of a press counts. Two presses within 2000 ms exit: a press at
        // 10000 ms with exitTime 0 shows the toast and stores 10000, and a press at 11500 finds
        // 1500 ≤ 2000 and calls finishAll. Back is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.showTextToast(mContext, "再按一次退出" + getString(R.string.app_name));
                exitTime = System.currentTimeMillis();
            } else {
            	ObnoVanStoreApp.getInstance().finishAll();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Opens the cart for a result under Constant.GO_SHOP_CART and passes the current tab as
     * tab_pos.
     */
    @OnClick(R.id.fm_shop_cart)
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.fm_shop_cart:
                Intent intent = new Intent(mContext, ShopCartActivity_.class);
                intent.putExtra("tab_pos", fragmentTabHost.getCurrentTab());
                startActivityForResult(intent, Constant.GO_SHOP_CART);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Works only after some MainActivity has created fragmentTabHost; tag is the tab index.
     */
    public static void showCategoryFragment(int tag) {
        fragmentTabHost.setCurrentTab(tag);
    }

    public static RelativeLayout getShopView(){
        return shop;
    }


    /**
     * When a guide is needed, it is shown 100 ms later on the main looper and delayInit is not
     * called here.
     */
    private void showGuide() {
        final GuidePopupView guidePopupView =GuidePopupView_.build(this, null);
        if (guidePopupView.needShowGuide()) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    guidePopupView.show();
                }
            }, 100);
        } else {
            delayInit();
        }
    }

    /**
     * This null initializer runs at construction, before onCreate assigns the real options, so it
     * does not overwrite them.
     */
    private DisplayImageOptions mOptions = null;
    private void loadingAD() {

        AdRequest request = new AdRequest(this);
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("getIndexMsg");
        jsonRequest.setRequestObject(request);
        jsonRequest.setResponseClass(AdResponse.class);
        jsonRequest.setOnJsonListener(new OnJsonListener() {

            @Override
            public void resultnull(String msg, String code) {
               // Code "0" gives no toast; any other code shows the server's message.
               if (!code.equals("0")){
                   ToastUtil.showTextToast(mContext,msg);
               }
            }

            @Override
            public void onJsonSuccessed(Object object) {

               adResponse  = (AdResponse) object;

                if (adResponse.data.isSuccess()){
                    // An advert whose id equals the one saved by either button is not shown again;
                    // a new id displays the image and plays the enter animation.
                    if (!UserInfoUtil.getInstance().getsavead(mContext).equals
                            (adResponse.
                            data.result.message.messageId)) {
                        ImageLoader.getInstance().displayImage(adResponse
                                .data.result.message.imgUrl, ad_img, mOptions);
                        ad_anim_fre.setVisibility(View.VISIBLE);

                        Animation animation1 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.score_business_query_enter);
                        ad_anim_fre.startAnimation(animation1);

                    }
                }
            }

            @Override
            public void onJsonFailure(int errorCode) {
            }
        });
        jsonRequest.load();
    }

    /**
     * Called by HomeFragment through the ShowAD interface; it is the only caller of loadingAD.
     */
    @Override
    public void showAd() {
        loadingAD();
    }
}
