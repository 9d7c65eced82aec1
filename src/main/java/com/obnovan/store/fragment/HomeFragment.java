/*
 * Builds the store's home screen: a looping banner, a category grid, three recommended-category
 * tiles, a list of promotion zones, a "you may like" product grid with add and remove cart
 * buttons, and a flash-sale entrance with a countdown. Each resume reads the location result tag
 * from the application object. Tag 5 loads the home template from the server, and a successful
 * response fans out through updateResponseData to one update method per section. Tags 4 and 3 swap
 * in the out-of-range or location-failed frame instead, and any other value waits for a
 * LocationManager callback that applies the same branching. The stored tag also decides what the
 * empty-view reload and pull-down refresh do. Banner auto-scroll runs on a single-thread scheduled
 * executor that hands the next page index to a main-looper handler, and cart changes from the
 * grid's adapter come back through the ListItemClickHelp callbacks as JSON requests.
 */
package com.obnovan.store.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.home.AddShipAddressActivity;
import com.obnovan.store.activity.home.GoodsDetailActivity;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.activity.home.ProductListActivity_;
import com.obnovan.store.activity.home.SpikeAreaActivity;
import com.obnovan.store.activity.mine.BalanceActivity;
import com.obnovan.store.activity.mine.CouponActivity;
import com.obnovan.store.activity.mine.recommend.RecommendActivity_;
import com.obnovan.store.adapter.BannerAdapter;
import com.obnovan.store.adapter.GoodsSortAdapter;
import com.obnovan.store.adapter.RecommendZoneAdapter;
import com.obnovan.store.adapter.YouLoveAdapter;
import com.obnovan.store.base.BaseFragment;
import com.obnovan.store.db.model.HomeSaveAddress;
import com.obnovan.store.library.loopPager.LoopViewPager;
import com.obnovan.store.library.viewpagerindicator.IconPageIndicator;
import com.obnovan.store.manager.LocationManager;
import com.obnovan.store.model.HomeSecKillExplain;
import com.obnovan.store.model.ShippingAddressListDataResult;
import com.obnovan.store.model.object.Banner;
import com.obnovan.store.model.object.GoodsClass;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.model.object.RecommendClass;
import com.obnovan.store.model.object.RecommendZone;
import com.obnovan.store.model.object.UserInfo;
import com.obnovan.store.model.request.CarAddMinus;
import com.obnovan.store.model.request.HomeInfoRequest;
import com.obnovan.store.model.response.AddCarProducts;
import com.obnovan.store.model.response.HomeInfoResponse;
import com.obnovan.store.model.response.MinusCarRespons;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.tool.FixedSpeedScroller;
import com.obnovan.store.util.ListItemClickHelp;
import com.obnovan.store.util.StringUtils;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.UserInfoUtil;
import com.obnovan.store.view.CountdownView;
import com.obnovan.store.view.NoScrollGridView;
import com.obnovan.store.view.NoScrollListView;
import com.obnovan.store.view.addCarAnim.AddCarAnim;
import com.obnovan.store.view.common.EmptyView;
import com.obnovan.store.view.common.SpecialBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The fragment listens to its own pull-to-refresh scroll view and is passed as the
 * ListItemClickHelp to YouLoveAdapter, so the grid's add, remove and animation requests come back
 * to the overrides at the end of this class.
 */
public class HomeFragment extends BaseFragment implements ListItemClickHelp, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Kept across onCreateView calls so the layout is inflated, injected and wired only the first
     * time. Later calls return the same view after detaching it from its previous parent.
     */
    private View rootView;
    /**
     * The injected view fields are filled by ViewUtils.inject in onCreateView and are null before
     * that call, so nothing may touch them earlier.
     */
    @ViewInject(R.id.indicator_banner)
    IconPageIndicator indicator_banner;
    @ViewInject(R.id.vp_banner)
    LoopViewPager vp_banner;
    @ViewInject(R.id.nsgv_goods_sort)
    NoScrollGridView nsgv_goods_sort;
    @ViewInject(R.id.iv_recsort_icon1)
    ImageView iv_recsort_icon1;
    @ViewInject(R.id.iv_recsort_icon2)
    ImageView iv_recsort_icon2;
    @ViewInject(R.id.iv_recsort_icon3)
    ImageView iv_recsort_icon3;
    @ViewInject(R.id.nslv_recommend_zone)
    NoScrollListView nslv_recommend_zone;
    @ViewInject(R.id.nsgv_you_love)
    NoScrollGridView nsgv_you_love;
    /**
     * Pull-down starts onPullDownToRefresh. The indicator is closed only through closeRefresh,
     * which each request outcome and each non-loading refresh branch calls.
     */
    @ViewInject(R.id.ptrSv_goods_home)
    PullToRefreshScrollView ptrSv_goods_home;
    /**
     * The reload action re-applies the stored locTag rather than reading the application tag again
     * (see initEmptyView).
     */
    @ViewInject(R.id.emptyView)
    EmptyView emptyView;
    @ViewInject(R.id.btn_shipping_address)
    Button btn_shipping_address;
    @ViewInject(R.id.btn_fail_shipping_address)
    Button btn_fail_shipping_address;
    /**
     * Holds the normal home content. Each location branch shows either this frame or one of the
     * two failure frames and hides this one, and a successful response shows it again and hides
     * both failure frames.
     */
    @ViewInject(R.id.frame_data)
    FrameLayout frame_data;
    @ViewInject(R.id.frame_get_loc_failure)
    FrameLayout frame_get_loc_failure;
    @ViewInject(R.id.lv_recomm)
    LinearLayout lv_recomm;
    @ViewInject(R.id.tv_you_love)
    TextView tv_you_love;
    @ViewInject(R.id.recomm_line1)
    View recomm_line1;
    @ViewInject(R.id.recomm_line2)
    View recomm_line2;
    /**
     * Resized by initBannerSize to the full screen width with a 640 by 350 aspect ratio.
     */
    @ViewInject(R.id.fram_viewpager)
    FrameLayout fram_viewpager;
    @ViewInject(R.id.rl_recomm_class1)
    RelativeLayout rl_recomm_class1;
    @ViewInject(R.id.rl_recomm_class2)
    RelativeLayout rl_recomm_class2;
    @ViewInject(R.id.rl_recomm_class3)
    RelativeLayout rl_recomm_class3;
    @ViewInject(R.id.specialBar)
    SpecialBar specialBar;
    @ViewInject(R.id.btn_all_goods)
    TextView btn_all_goods;
    @ViewInject(R.id.ms_image)
    ImageView ms_image;
    @ViewInject(R.id.ms_text)
    TextView ms_text;
    @ViewInject(R.id.frame_get_out_of)
    FrameLayout frame_get_out_of;
    /**
     * When the countdown ends, the home data is reloaded without a progress dialog, which starts a
     * new countdown or hides the entrance.
     */
    @ViewInject(R.id.ms_countdown)
    CountdownView ms_countdown;
    /**
     * Container of the flash-sale entrance. It is hidden whenever a successful response carries no
     * secKill object.
     */
    @ViewInject(R.id.inclide_ms)
    View inclide_ms;

    /**
     * Next banner page index. BannerPagerTask writes it on the executor thread and bannerHandler
     * reads it on the main thread.
     */
    private int currentItem = 0;
    /**
     * A new executor is created each time auto-scroll starts. An executor that has been shut down
     * stays in this field, and the isShutdown checks rely on that.
     */
    private ScheduledExecutorService scheduledExecutorService;// 定时任务线程池
    /**
     * Backing list for the banner adapter. It is replaced only when the server sends a non-empty
     * list, so an empty or missing banner list keeps the previous banners.
     */
    private List<Banner> mIndexBanners = new ArrayList<Banner>(0);
    /**
     * Category and zone lists follow the same rule: they are cleared and refilled only on a
     * non-empty server list.
     */
    private List<GoodsClass> goodsClasses = new ArrayList<GoodsClass>();
    private List<RecommendZone> recommendZones = new ArrayList<RecommendZone>();
    /**
     * Unlike the other lists, this one is cleared on every update. Cart callbacks index it by grid
     * position at the time their response arrives.
     */
    private List<Product> youLoves = new ArrayList<Product>();

    /**
     * The adapters are recreated on every successful response. loveAdapter stays null until the
     * first one, which is why onResume checks it.
     */
    private BannerAdapter bannerAdapter;
    private GoodsSortAdapter sortAdapter;
    private RecommendZoneAdapter zoneAdapter;
    private YouLoveAdapter loveAdapter;
    private UserInfo userInfo;
    /**
     * Location result as written by the code's own comments: 5 located and deliverable, 4 located
     * but outside the delivery range, 3 location failed. Any other value counts as not yet known.
     */
    private int locTag = 0;

    /**
     * Options for the flash-sale image, with the 640x350 placeholder and ARGB_8888 at four bytes
     * per pixel. The recommendation tiles use their own RGB_565 options.
     */
    private DisplayImageOptions mOptions = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and wires the layout. A recreated fragment view reuses the
        // existing tree and its listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
            // Injection must come before initEmptyView and the listener setup below, because all
            // of them dereference injected fields.
            ViewUtils.inject(this, rootView);
            initEmptyView();
            mOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.nopic_640x350)
                    .showImageForEmptyUri(R.drawable.nopic_640x350)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
            ptrSv_goods_home.setOnRefreshListener(this);
            // Both address buttons act the same way. A logged-in user opens AddShipAddressActivity
            // after its static mode is set to 8, and any other user is sent to LoginActivity
            // first.
            btn_fail_shipping_address.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (UserInfoUtil.getInstance().checkLogin()) {
                        Intent intent = new Intent(mContext,
                                AddShipAddressActivity.class);
                        // The mode is set statically on the activity class rather than passed in
                        // the intent, so it has to be set before startActivity.
                        AddShipAddressActivity.setDeleteOrUpdate(8);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext,
                                LoginActivity.class);
                        startActivity(intent);
                    }

                }
            });
            btn_shipping_address.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (UserInfoUtil.getInstance().checkLogin()) {
                        Intent intent = new Intent(mContext,
                                AddShipAddressActivity.class);
                        AddShipAddressActivity.setDeleteOrUpdate(8);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext,
                                LoginActivity.class);
                        startActivity(intent);
                    }

                }
            });
            // Sizes the banner from the display metrics. getActivity() is non-null here because
            // onCreateView runs only while the fragment is attached.
            initBannerSize();
            btn_all_goods.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MainActivity.showCategoryFragment(1);
                }
            });
        }

        // A view can have only one parent. Returning the cached view while it is still attached to
        // the old container would make Android throw IllegalStateException when the new container
        // adds it.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化空容器
     */
    private void initEmptyView() {
        // Reload branches on the stored locTag. Tag 5 reloads with a progress dialog, tags 4 and 3
        // only switch frames, and any other value changes nothing before the banner restarts.
        emptyView.setOnEmptyViewListener(new EmptyView.OnEmptyViewListener() {
            @Override
            public void onReloadFromEmptyView() {
                if (locTag == 5) {
                    loadData(true);
                } else if (locTag == 4) {
                    frame_get_out_of.setVisibility(View.VISIBLE);
                    frame_data.setVisibility(View.GONE);
                } else if (locTag == 3) {
                    frame_get_loc_failure.setVisibility(View.VISIBLE);
                    frame_data.setVisibility(View.GONE);
                }
                // Runs in every branch. It does nothing while mIndexBanners is empty, and
                // otherwise replaces any running executor with a fresh four-second schedule.
                startBanner();
            }
        });
    }

    /**
     * 首页加载数据
     */
    private void loadData(boolean show) {
        // Calls the "getIndexTemplate" method with a HomeInfoRequest built from the context. The
        // three listener callbacks cover success, transport failure and a result whose data is
        // null, and each ends by closing the refresh indicator.
        HomeInfoRequest homeInfoRequest = new HomeInfoRequest(mContext);
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(getActivity());
        jsonRequest.setMethod("getIndexTemplate");
        jsonRequest.setRequestObject(homeInfoRequest);
        jsonRequest.setResponseClass(HomeInfoResponse.class);
        // Only explicit loads (resume and empty-view reload) pass true. Pull-down refresh and the
        // countdown end pass false, so no dialog covers the page.
        if (show) {
            jsonRequest.setShowProgressDialog();
        }
        // After a success, the attached MainActivity, if there is one, is told through ShowAD that
        // home data has been shown.
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {
                HomeInfoResponse response = (HomeInfoResponse) object;
                updateResponseData(response);
                closeRefresh();
                if (showAD != null) {
                    showAD.showAd();
                }
            }

            @Override
            public void onJsonFailure(int code) {
                closeRefresh();
            }

            // Code "0" means an empty result. The no-data view is shown inside the data frame, and
            // both location failure frames are hidden. Other codes only close the indicator.
            @Override
            public void resultnull(String msg, String code) {
                if (code.equals("0")) {
                    emptyView.showNoData();
                    frame_data.setVisibility(View.VISIBLE);
                    frame_get_loc_failure.setVisibility(View.GONE);
                    frame_get_out_of.setVisibility(View.GONE);
                }
                closeRefresh();
            }
        });
        jsonRequest.load();
    }

    /**
     * Posts to the main looper, so the call can come from any request callback. The indicator
     * finishes 500 ms after the request outcome, even when the server answers at once.
     */
    private void closeRefresh() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                ptrSv_goods_home.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * Handles an address picked by another screen: request code 6 with result code 100. Android
     * delivers this before onResume, so the building stored here is shown by the resume that
     * follows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6 && resultCode == 100 && data != null) {
            Bundle extras = data.getExtras();
            // The extra key is read exactly as the sender writes it. A missing extra gives null
            // and leaves the stored address unchanged.
            ShippingAddressListDataResult address = (ShippingAddressListDataResult) extras
                    .getSerializable("adreessData");
            if (address != null) {
                HomeSaveAddress homeSaveAddress = new HomeSaveAddress();
                homeSaveAddress.setUserName(address.userName);
                homeSaveAddress.setUnit(address.unit);
                homeSaveAddress.setMobile(address.mobile);
                homeSaveAddress.setAddress(address.address);
                homeSaveAddress.setBuilding(address.building);
                homeSaveAddress.setCity(address.city);
                homeSaveAddress.setAddressId(address.addressId);
                // Stored on the application object as the selected address. onResume prefers its
                // building over the address found by location.
                ObnoVanStoreApp.getInstance().setHomeSaveAddressSelect(
                        homeSaveAddress);
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页");
        // Read again on every resume so that a result recorded on the application object since the
        // last visit takes effect.
        locTag = ObnoVanStoreApp.getInstance().getLocationResultsTag();
        if (locTag == 5) {
            // 定位成功
            loadData(true);
            // The user-selected address takes precedence. The address found by location is used
            // only when no selection exists.
            if (ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect() != null
                    && !"".equals(ObnoVanStoreApp.getInstance()
                    .getHomeSaveAddressSelect())) {
                specialBar.setLocationName(ObnoVanStoreApp.getInstance()
                        .getHomeSaveAddressSelect().getBuilding());
            } else if (ObnoVanStoreApp.getInstance()
                    .getHomeSaveAddressLoading() != null) {
                specialBar.setLocationName(ObnoVanStoreApp.getInstance()
                        .getHomeSaveAddressLoading().getBuilding());
            }

        } else if (locTag == 4) {
            // 定位成功超出配送范围
            frame_get_out_of.setVisibility(View.VISIBLE);
            frame_data.setVisibility(View.GONE);
            // With a selected address the out-of-range state is kept as it is. Without one, the
            // building of the located address is shown if it is non-empty, and locating starts
            // again.
            if (ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect() != null
                    && !"".equals(ObnoVanStoreApp.getInstance()
                    .getHomeSaveAddressSelect())) {
                if (!StringUtils.isNull(ObnoVanStoreApp.getInstance()
                        .getHomeSaveAddressSelect().getBuilding())) {
                    specialBar.setLocationName(ObnoVanStoreApp.getInstance()
                            .getHomeSaveAddressSelect().getBuilding());
                }

            } else {
                if (ObnoVanStoreApp.getInstance().getHomeSaveAddressLoading() != null
                        && !StringUtils.isNull(ObnoVanStoreApp.getInstance()
                        .getHomeSaveAddressLoading().getBuilding())) {
                    specialBar.setLocationName(ObnoVanStoreApp.getInstance()
                            .getHomeSaveAddressLoading().getBuilding());
                }
                // LocationManager receives the current activity before startLocating. No result
                // listener is registered in this branch.
                LocationManager.getInstance().setBaseActivity(
                        getBaseActivity());
                LocationManager.getInstance().startLocating();
            }
        } else if (locTag == 3) {
            // 定位失败
            frame_get_loc_failure.setVisibility(View.VISIBLE);
            frame_data.setVisibility(View.GONE);
            // Label text reads "location failed", and locating is restarted at once.
            specialBar.setLocationName("定位失败");
            LocationManager.getInstance().setBaseActivity(getBaseActivity());
            LocationManager.getInstance().startLocating();
        } else {
            // First visit with no known result: loading() and destroyDialog() in the callback
            // bracket the wait. The callback applies the same three branches as above to the tag
            // it receives.
            loading();
            LocationManager.getInstance().initListener(
                    new LocationManager.ResultSet() {
                        @Override
                        public void setLocation(int tag, String mBuilding) {
                            destroyDialog();// 销毁弹出框
                            // Stored so that later pull-down refreshes and empty-view reloads act
                            // on this result.
                            locTag = tag;
                            specialBar.setLocationName(mBuilding);
                            if (locTag == 5) {
                                // 定位成功
                                loadData(true);
                            } else if (locTag == 4) {
                                // 定位成功超出配送范围
                                frame_get_out_of.setVisibility(View.VISIBLE);
                                frame_data.setVisibility(View.GONE);
                            } else if (locTag == 3) {
                                // 定位失败
                                frame_get_loc_failure.setVisibility(View.VISIBLE);
                                frame_data.setVisibility(View.GONE);
                            }

                        }

                    });
        }
        // Redraws the grid from youLoves without a network call, so changes already made to the
        // cached Product objects are shown.
        if (loveAdapter != null) {
            loveAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
        // Auto-scroll stops whenever the page is not in front. The reload on resume restarts it
        // (updateBanner).
        stopBanner();

    }

    /**
     * 启动轮播图
     */
    private void startBanner() {
        // With no banners nothing is scheduled. Otherwise the old executor is shut down first so
        // that only one timer advances the pager. The first tick comes 4 s after the call, then
        // every 4 s.
        if (mIndexBanners != null && mIndexBanners.size() > 0) {
            stopBanner();
            scheduledExecutorService = Executors
                    .newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new BannerPagerTask(
                    mIndexBanners.size()), 4, 4, TimeUnit.SECONDS);
        }
    }

    /**
     * 关闭轮播图
     */
    private void stopBanner() {
        // shutdown() stops future ticks but lets a tick already in progress finish, so one more
        // page change may still be posted. The field keeps the shut-down executor rather than
        // null, which is what updateBanner's and the touch handler's isShutdown checks rely on.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * 跟新请求过来的数据
     */
    private void updateResponseData(HomeInfoResponse response) {

        // On a failed result the server message is toasted and every section keeps its previous
        // content and visibility.
        if (response.getData().isSuccess()) {
            frame_data.setVisibility(View.VISIBLE);
            frame_get_loc_failure.setVisibility(View.GONE);
            frame_get_out_of.setVisibility(View.GONE);
            updateBanner(response.getData().getResult().getBanner());
            updateGoodsClass(response.getData().getResult().getGoodsClass());
            updateRecommendClass(response.getData().getResult()
                    .getClassRecommend());
            updateRecommendZone(response.getData().getResult()
                    .getRecommendZone());
            updateYouLove(response.getData().getResult().getYouLove());
            // A missing secKill object hides the whole entrance. A present one makes it visible
            // and restarts its countdown.
            if (response.getData().getResult().getSecKill() == null) {
                inclide_ms.setVisibility(View.GONE);
            } else {
                inclide_ms.setVisibility(View.VISIBLE);
                setSeckillingEntrance(response.getData().getResult().getSecKill());
            }

        } else {
            ToastUtil.showTextToast(mContext, response.getData().getMsg());
        }
    }

    /**
     * Each call replaces the image, title, countdown, end listener and click listener, so repeated
     * loads do not stack listeners.
     */
    private void setSeckillingEntrance(HomeSecKillExplain homeSecKillExplain) {
        ImageLoader.getInstance().displayImage(homeSecKillExplain.getLink(),
                ms_image, mOptions);
        ms_text.setText(homeSecKillExplain.getTitle());
        ms_countdown.setVisibility(View.VISIBLE);
        // The countdown starts from the server's secKill time. Its end listener, set next,
        // triggers a silent reload that refreshes or removes the entrance.
        ms_countdown.start(homeSecKillExplain.getSecKillTime());
        ms_countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd() {
                loadData(false);
            }
        });
        ms_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            Intent msintent = new Intent(mContext, SpikeAreaActivity.class);
            startActivity(msintent);
            }
        });

    }

    /**
     * Bound to the main looper because ViewPager may be changed only on the UI thread. The message
     * carries no data, and the target page is read from currentItem when the message is handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler bannerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            vp_banner.setCurrentItem(currentItem);

        }
    };

    /**
     * Runs on the executor thread once per tick. It only computes the next index and posts to
     * bannerHandler, and the page change itself happens on the main thread.
     */
    private class BannerPagerTask implements Runnable {
        int size = 0;

        public BannerPagerTask(int size) {
            this.size = size;
        }

        public void run() {
            // The next index is the pager's position plus one. For example, at page 2 the handler
            // moves the pager to page 3.
            currentItem = vp_banner.getCurrentItem() + 1;
            bannerHandler.obtainMessage().sendToTarget();
        }
    }

    /**
     * 设置轮播图
     */
    @SuppressLint("ClickableViewAccessibility")
    private void updateBanner(List<Banner> mIndexImgs) {
        // The adapter and indicator are rebuilt on every call, even when the list kept its old
        // contents.
        if (mIndexImgs != null && !mIndexImgs.isEmpty()) {
            mIndexBanners.clear();
            mIndexBanners.addAll(mIndexImgs);
        }

        bannerAdapter = new BannerAdapter(mContext, mIndexBanners);
        vp_banner.setAdapter(bannerAdapter);
        indicator_banner.setViewPager(vp_banner);
        // Swaps the pager's private mScroller for a FixedSpeedScroller built with the pager's own
        // static sInterpolator, so page changes use that scroller's timing. If either field is
        // absent or inaccessible, the exception is swallowed and the default scroller stays.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // sInterpolator is static, which is why get is called with a null receiver.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    vp_banner.getContext(), (Interpolator) interpolator.get(null));
            mScroller.set(vp_banner, scroller);
        } catch (Exception e) {
        }
        // Auto-scroll is scheduled here while no executor runs: none yet, or one that onPause or a
        // drag has shut down. A running one is left alone.
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors
                    .newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new BannerPagerTask(
                    mIndexBanners.size()), 4, 4, TimeUnit.SECONDS);
        }
        // A drag shuts auto-scroll down, and releasing the finger starts a new executor whose
        // first tick comes 4 s after release. A tap with no move event leaves the running executor
        // alone.
        vp_banner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Reads the field at event time, so this refers to whichever executor was
                        // created last, including one started by onResume's reload.
                        if (!scheduledExecutorService.isShutdown()) {
                            scheduledExecutorService.shutdown();// 停止滚动
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Restarts only a shut-down executor, so an up event after a plain tap
                        // does not create a second timer.
                        if (scheduledExecutorService.isShutdown()) {
                            scheduledExecutorService = Executors
                                    .newSingleThreadScheduledExecutor();
                            scheduledExecutorService.scheduleAtFixedRate(
                                    new BannerPagerTask(mIndexBanners.size()),
                                    4, 4, TimeUnit.SECONDS);// 开始滚动
                        }
                        break;
                }
                // Returning false lets the pager still receive the event and scroll with the
                // finger.
                return false;
            }
        });
    }

    /**
     * 设置商品分类
     */
    private void updateGoodsClass(List<GoodsClass> classes) {
        // The grid click reads goodsClasses by position, so the adapter and the click handler must
        // share this list.
        if (classes != null && !classes.isEmpty()) {
            goodsClasses.clear();
            goodsClasses.addAll(classes);
        }
        sortAdapter = new GoodsSortAdapter(mContext, goodsClasses);
        nsgv_goods_sort.setAdapter(sortAdapter);
        if (sortAdapter != null) {
            sortAdapter.notifyDataSetChanged();
        }
        nsgv_goods_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The name and id are passed to showProductList as the list screen's "typename"
                // and "typeid" extras.
                String classname = goodsClasses.get(position).getName();
                String classid = goodsClasses.get(position).getId();
                showProductList(classname, classid);

            }
        });
    }

    /**
     * 设置商品分类推荐
     */
    private void updateRecommendClass(final List<RecommendClass> recomClasses) {
        // A non-empty list reads indices 0, 1 and 2 unconditionally, so this section expects at
        // least three entries. Positions map to the fixed image views 1, 2 and 3 in order.
        if (recomClasses != null && !recomClasses.isEmpty()) {
            lv_recomm.setVisibility(View.VISIBLE);
            recomm_line1.setVisibility(View.VISIBLE);
            recomm_line2.setVisibility(View.VISIBLE);
            // The first tile uses the 320x240 placeholder and the other two the 320x120 one.
            // RGB_565 takes two bytes per pixel against four for ARGB_8888.
            DisplayImageOptions mOptions1 = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.nopic_320x240)
                    .showImageForEmptyUri(R.drawable.nopic_320x240)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
            DisplayImageOptions mOptions2 = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.nopic_320x120)
                    .showImageForEmptyUri(R.drawable.nopic_320x120)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
            // The click handlers capture recomClasses itself, so each tile opens the list for the
            // entry it was drawn from.
            ImageLoader.getInstance().displayImage(
                    recomClasses.get(0).getImgUrl(), iv_recsort_icon1,
                    mOptions1);
            iv_recsort_icon1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showProductList(recomClasses.get(0).getName(), recomClasses
                            .get(0).getId());
                }
            });
            ImageLoader.getInstance().displayImage(
                    recomClasses.get(1).getImgUrl(), iv_recsort_icon2,
                    mOptions2);
            iv_recsort_icon2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showProductList(recomClasses.get(1).getName(), recomClasses
                            .get(1).getId());

                }
            });
            ImageLoader.getInstance().displayImage(
                    recomClasses.get(2).getImgUrl(), iv_recsort_icon3,
                    mOptions2);
            iv_recsort_icon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProductList(recomClasses.get(2).getName(), recomClasses
                            .get(2).getId());
                }
            });
        } else {
            // An empty or null list hides the section and both divider lines.
            lv_recomm.setVisibility(View.GONE);
            recomm_line1.setVisibility(View.GONE);
            recomm_line2.setVisibility(View.GONE);
        }

    }

    /**
     * 设置首页推荐专区
     */
    private void updateRecommendZone(List<RecommendZone> zones) {
        // Zone clicks dispatch on the type string. "product" opens goods detail. "category",
        // "tag", "new" and "hot" open the product list. "recharge", "share" and "coupon" open
        // balance, recommend and coupon screens, or login when logged out. "secKill" opens the
        // flash-sale area, and any other type does nothing.
        if (zones != null && !zones.isEmpty()) {
            recommendZones.clear();
            recommendZones.addAll(zones);
        }
        zoneAdapter = new RecommendZoneAdapter(mContext, recommendZones);
        nslv_recommend_zone.setAdapter(zoneAdapter);
        if (zoneAdapter != null) {
            zoneAdapter.notifyDataSetChanged();
        }
        nslv_recommend_zone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Every intent from this handler carries FLAG_ACTIVITY_NEW_TASK, unlike the
                // intents started by showProductList and the you-love grid.
                if (recommendZones.get(position).getType().equals("product")) {
                    Intent intent = new Intent(mContext,
                            GoodsDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("goodsId", recommendZones.get(position)
                            .getId());
                    startActivity(intent);
                } else if (recommendZones.get(position).getType()
                        .equals("category")
                        || recommendZones.get(position).getType().equals("tag")
                        || recommendZones.get(position).getType().equals("new")
                        || recommendZones.get(position).getType().equals("hot")) {
                    Intent intent = new Intent(mContext,
                            ProductListActivity_.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("typename", recommendZones.get(position)
                            .getName());
                    intent.putExtra("typeid", recommendZones.get(position)
                            .getId());
                    startActivity(intent);
                } else if (recommendZones.get(position).getType()
                        .equals("recharge")) {
                    // Each login redirect carries its own intentTag: 4 for recharge, 5 for share,
                    // 6 for coupon.
                    if (!UserInfoUtil.getInstance().checkLogin()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("intentTag", 4);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, BalanceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }

                } else if (recommendZones.get(position).getType()
                        .equals("share")) {
                    if (!UserInfoUtil.getInstance().checkLogin()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("intentTag", 5);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, RecommendActivity_.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                } else if (recommendZones.get(position).getType()
                        .equals("coupon")) {
                    if (!UserInfoUtil.getInstance().checkLogin()) {
                        Intent intent = new Intent(mContext,
                                LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("intentTag", 6);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext,
                                CouponActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else if (recommendZones.get(position).getType()
                        .equals("secKill")) {
                    // Opens the same activity as tapping the flash-sale image in the entrance.
                    Intent msintent = new Intent(mContext, SpikeAreaActivity.class);
                    msintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(msintent);
                }
            }
        });
    }

    /**
     * 设置你可能喜欢的商品
     */
    private void updateYouLove(List<Product> loveInfos) {
        // Clearing first means an empty or null response empties the grid and hides its title,
        // instead of keeping old products.
        youLoves.clear();
        if (loveInfos != null && !loveInfos.isEmpty()) {
            tv_you_love.setVisibility(View.VISIBLE);
            youLoves.addAll(loveInfos);
        } else {
            tv_you_love.setVisibility(View.GONE);
        }
        // Passing this as the ListItemClickHelp routes the adapter's cart buttons to
        // addCarcallBack, minusCarCallBack and setAnim.
        loveAdapter = new YouLoveAdapter(mContext, youLoves, this);
        nsgv_you_love.setAdapter(loveAdapter);
        nsgv_you_love.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // The goods id comes from youLoves at click time, which is the same list the
                // adapter draws.
                intent.putExtra("goodsId", youLoves.get(position).getGoodsId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down reloads only after a successful location, and without a progress dialog
        // because the pull indicator is already shown. Otherwise the indicator is simply closed.
        if (locTag == 5) {
            // 定位成功
            loadData(false);
        } else if (locTag == 4) {
            // 定位成功超出配送范围
            frame_get_out_of.setVisibility(View.VISIBLE);
            frame_data.setVisibility(View.GONE);
            closeRefresh();
        } else if (locTag == 3) {
            // 定位失败
            frame_get_loc_failure.setVisibility(View.VISIBLE);
            frame_data.setVisibility(View.GONE);
            closeRefresh();
        } else {
            closeRefresh();
        }

    }

    /**
     * Pull-up does nothing, and it does not call closeRefresh either.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Non-null only when the attached activity is MainActivity. It is called after each successful
     * home load.
     */
    ShowAD showAD;

    public interface ShowAD {
        void showAd();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires MainActivity to implement ShowAD. Any other host activity leaves
        // showAD null, and the ad call is skipped.
        if (activity instanceof MainActivity) {
            showAD = (ShowAD) activity;
        }
    }

    /**
     * Shared by the category grid and the recommendation tiles. It uses the same extras as the
     * zone list but no task flag.
     */
    private void showProductList(String className, String typeId) {
        Intent intent = new Intent(mContext, ProductListActivity_.class);
        intent.putExtra("typename", className);
        intent.putExtra("typeid", typeId);
        startActivity(intent);
    }

    /**
     * Re-applies initBannerSize on every global layout of the banner frame. The listener is not
     * removed here, so it fires on each layout pass.
     */
    private void initGlobalLayout() {
        fram_viewpager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        initBannerSize();
                    }
                });
    }

    /**
     * Height follows width at 350/640. For example, a 1080 px wide screen gives 1080 * 350 =
     * 378000, and 378000 / 640 = 590 px after integer division.
     */
    private void initBannerSize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        int curWidth = displaymetrics.widthPixels;
        // The multiplication comes before the division so the integer result keeps precision.
        // Dividing first (1080 / 640 = 1) would give 350.
        int curHeight = curWidth * 350 / 640;
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                curWidth, curHeight);
        // Replaces any layout params from XML, so the frame's size comes only from this
        // calculation.
        fram_viewpager.setLayoutParams(imgParams);

    }

    /**
     * Starts the add-to-cart animation from the tapped image toward the view returned by
     * MainActivity.getShopView(), using the given image string and a fixed 146 by 146 size.
     */
    @Override
    public void setAnim(ImageView mOrigin, String imageView) {
        AddCarAnim.startAddCarAnim(mOrigin, getActivity(), imageView, 146, 146, MainActivity.getShopView());
    }

    /**
     * Forwards the adapter's add request unchanged. The view holder and cell are passed through so
     * the response can redraw that cell.
     */
    @Override
    public void addCarcallBack(int num, String productId, int position, final YouLoveAdapter.ViewHolder viewholder,
                               View convertView, ViewGroup parent) {
        addLoadingCar(num, productId, position, viewholder, convertView, parent);
    }

    /**
     * Forwards the adapter's remove request. The product and holder are kept for the local update
     * after the server replies.
     */
    @Override
    public void minusCarCallBack(int num, String productId, YouLoveAdapter.ViewHolder vh,
                                 Product product) {
        minusLoadingCar(num, productId, vh, product);

    }

    /**
     * Calls "subtractProductNum". The local decrement through minusCarData runs on a successful
     * result or on a null result with code "0". Other null-result codes toast the server message,
     * and a transport failure changes nothing.
     */
    private void minusLoadingCar(final int num, String productId, final YouLoveAdapter.ViewHolder vh,
                                 final Product product) {
        CarAddMinus addcar = new CarAddMinus(getActivity());
        // The server is always asked to subtract one unit. The num parameter reaches only the
        // adapter's local update.
        addcar.setNum(1);
        addcar.setProductId(productId);
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(getActivity());
        jsonRequest.setMethod("subtractProductNum");
        jsonRequest.setRequestObject(addcar);
        jsonRequest.setResponseClass(MinusCarRespons.class);
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {
                MinusCarRespons minusCarResult = (MinusCarRespons) object;
                // The server result is only checked for success. The cached product is not
                // refreshed from it, unlike in the add path.
                if (minusCarResult.data.isSuccess()) {
                    loveAdapter.minusCarData(num, vh, product);
                }
            }

            @Override
            public void onJsonFailure(int code) {
            }

            @Override
            public void resultnull(String msg, String code) {
                // An error code shows the server message and leaves the cell untouched.
                if (!code.equals("0")) {
                    //请求错误（ecode≠0）msg
                    ToastUtil.showTextToast(mContext, msg);
                } else {
                    loveAdapter.minusCarData(num, vh, product);
                }
            }
        });
        jsonRequest.load();
    }

    /**
     * Calls "addProductNum" with the requested quantity. On success the cached product at the
     * tapped position is refreshed from the returned product and its cell is redrawn. A null
     * result with code "0" and an empty message falls back to a purely local add, and any other
     * outcome changes nothing.
     */
    private void addLoadingCar(final int num, String productId, final int position, final YouLoveAdapter.ViewHolder viewholder,
                               final View convertView, final ViewGroup parent) {
        CarAddMinus addcar = new CarAddMinus(getActivity());
        // Unlike the remove path, the quantity sent is the adapter's num.
        addcar.setNum(num);
        addcar.setProductId(productId);
        JsonRequest jsonRequestcar = new JsonRequest();
        jsonRequestcar.setActivity(getActivity());
        jsonRequestcar.setMethod("addProductNum");
        jsonRequestcar.setRequestObject(addcar);
        jsonRequestcar.setResponseClass(AddCarProducts.class);
        jsonRequestcar.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {
                AddCarProducts addCarResult = (AddCarProducts) object;
                if (addCarResult.data.isSuccess()) {
                    // Resolved against youLoves when the response arrives. If a reload replaced
                    // the list in between, position names whatever product now sits there.
                    Object mData = youLoves.get(position);
                    if (mData instanceof Product) {
                        ToastUtil.showTextToast(mContext, addCarResult.data.result.tips);
                        Product pr = (Product) mData;
                        // Server values overwrite the cached product selectively. The image URL is
                        // taken from the first entry only when the list holds one. originPrice and
                        // title are copied only when non-null, price and num only when non-zero, and
                        // the remaining fields always.
                        if (addCarResult.data.result.product.itemImgUrl != null && !addCarResult.data.result.product.itemImgUrl.isEmpty()) {
                            pr.setItemImgUrl(
                                    addCarResult.data.result.product.itemImgUrl.get(0).url);
                        }
                        // The buy count becomes the requested num, and the product is marked
                        // chosen, whatever the server returned.
                        pr.setBuyNumber(num);
                        pr.setGoodsId(addCarResult.data.result.product.goodsId);
                        pr.setChoosed(true);
                        if (addCarResult.data.result.product.originPrice != null)
                            pr.setOriginPrice(addCarResult.data.result.product.originPrice.doubleValue());
                        if (addCarResult.data.result.product.price != 0) {
                            pr.setPrice(addCarResult.data.result.product.price);
                        }
                        pr.setSpecifications(addCarResult.data.result.product.specs);
                        if (addCarResult.data.result.product.title != null) {
                            pr.setTitle(addCarResult.data.result.product.title);
                        }
                        pr.setProductType(addCarResult.data.result.product.productType);
                        pr.setBuyQuota(addCarResult.data.result.product.buyQuota);
                        if (addCarResult.data.result.product.num != 0) {
                            pr.setNum(addCarResult.data.result.product.num);
                        }
                        pr.setNumSwitch(addCarResult.data.result.product.numSwitch);
                        // The add button is switched to its disabled background before updataView
                        // redraws the cell with the new product data.
                        viewholder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);
                        loveAdapter.updataView(position, nsgv_you_love, pr, num, viewholder, convertView, parent);
                    }
                }

            }

            @Override
            public void onJsonFailure(int code) {
            }

            @Override
            public void resultnull(String msg, String code) {
                // The fallback needs both code "0" and an empty message. addCarData then updates
                // the cell from the cached product without server data.
                if (code.equals("0") && msg.equals("")) {
                    loveAdapter.addCarData(youLoves.get(position), viewholder, num);
                }
            }
        });
        jsonRequestcar.load();
    }
}
