/*
 * Shows one product's detail page, loaded by goodsId from a JSON service, and lets the user change
 * how many of it sit in the local shopping cart. onResume and pull-down refresh call
 * getGoodsDetailInfo, whose success callback runs setData to fill the image banner, parameter
 * list, price, shipping fee, HTML description and flash-sale countdown. setData ends with
 * currentProductionNumber, which reads the cart entry through ShopCartManager and hands the count
 * to updateGoodsState to pick the badge and button icons. Plus and minus clicks either change the
 * cart directly or, when numSwitch is set, ask the server first and change the cart only on
 * approval. productDetails is the shared state, and the cart buttons and updateGoodsState do
 * nothing while it is null.
 */
package com.obnovan.store.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.shopcart.ShopCartActivity_;
import com.obnovan.store.adapter.Banner2Adapter;
import com.obnovan.store.adapter.DelisPropertiesAdapter;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.library.loopPager.LoopViewPager;
import com.obnovan.store.library.viewpagerindicator.IconPageIndicator;
import com.obnovan.store.manager.ShopCartManager;
import com.obnovan.store.model.ProductDetails;
import com.obnovan.store.model.ProductDetailsDataResult;
import com.obnovan.store.model.ProductDetailsDataResultItemImgUrl;
import com.obnovan.store.model.object.Banner;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.model.request.CarAddMinus;
import com.obnovan.store.model.request.common.ObjectWithToken;
import com.obnovan.store.model.response.AddCarProducts;
import com.obnovan.store.model.response.MinusCarRespons;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.view.CountdownView;
import com.obnovan.store.view.NoScrollListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
@SuppressLint("NewApi")
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private List<Banner> mIndexBanners = new ArrayList<Banner>(0);//商品图片
    /**
     * Backing list of DelisPropertiesAdapter; setData clears and refills it from each response.
     */
    private List<ProductDetailsDataResult.DelisProperties> productInformationList = new ArrayList<>();//商品参数信息

    @ViewInject(R.id.vp_goods_image)
    LoopViewPager vp_goods_image;//商品图片
    @ViewInject(R.id.indicator_goods_image)
    IconPageIndicator indicator_goods_image;

    /**
     * Request body for getGoodsDetail, built once in setRequestValue and reused by every reload.
     */
    private GoodsDetailRequest request;

    @ViewInject(R.id.ms_lin)
    LinearLayout ms_lin; //秒杀标签
    @ViewInject(R.id.ms_text)
    TextView ms_text;//秒杀文字
    @ViewInject(R.id.ms_countdown)
    CountdownView ms_countdown;//秒杀时间
    @ViewInject(R.id.title_tv)
    TextView title_tv;//商品名称
    @ViewInject(R.id.tv_price)
    TextView tv_price;//商品现价
    @ViewInject(R.id.tv_discount_price)
    TextView tv_discount_price;//商品原价
    @ViewInject(R.id.tv_fare)
    TextView tv_fare;//商品运费

    @ViewInject(R.id.btn_goods_add)
    ImageButton btn_goods_add; //商品加号按钮
    @ViewInject(R.id.btn_goods_reduce)
    ImageButton btn_goods_reduce; //商品减号按钮
    @ViewInject(R.id.tv_buy_number)
    TextView tv_buy_number; //商品数量

    @ViewInject(R.id.webView)
    WebView webView;// 商品介绍

    @ViewInject(R.id.iv_shop_cart)
    ImageView iv_shop_cart;//购物车

    @ViewInject(R.id.product_information)
    NoScrollListView product_information;//商品参数信息

    @ViewInject(R.id.image_no_num)
    ImageView image_no_num; //已下架标示

    @ViewInject(R.id.surplus_stock)
    TextView surplus_stock;//剩余库存

    @ViewInject(R.id.ptrlv_goods_list)
    PullToRefreshScrollView ptrlv_goods_list;


    //满减
    @ViewInject(R.id.tv_manjian_describe)
    TextView tv_manjian_describe;
    @ViewInject(R.id.with_reduced_activity)
    LinearLayout with_reduced_activity;

    private Banner2Adapter banner2Adapter;
    private DelisPropertiesAdapter delisPropertiesAdapter;

    /**
     * Last detail response; stays null until the first successful load, and addLoadingCar edits it
     * in place.
     */
    private ProductDetails productDetails;
    private ShopCartManager buyCartUtil;


    /**
     * Count of this item in the local cart, refreshed by currentProductionNumber; 0 when the item
     * is not in the cart.
     */
    private int goodsNumber; //初始商品数量
    /**
     * Cart entry for goodsId, or null when the item is not in the cart; the add handler only
     * re-reads the cart when this is non-null.
     */
    private Product product; //缓存Product  对象
    private String goodsId = "";
    /**
     * Backing list of Banner2Adapter, holding the product image URLs from the latest response.
     */
    private List<ProductDetailsDataResultItemImgUrl> mlist = new ArrayList<>();

    //判断来的地方
    private int pushTag = 0;

    /**
     * Binds views through ViewUtils, reads the intent, sizes the banner and wires the listeners;
     * the detail request itself is sent from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        ViewUtils.inject(this);

        buyCartUtil = ShopCartManager.getInstance(this);
        // 666 here makes both back paths open MainActivity before closing; any other value just
        // closes the page.
        pushTag = getIntent().getIntExtra("pushTag", 0);
        getIntentData();
        setRequestValue();
        initBannerSize();
        ptrlv_goods_list.setOnRefreshListener(this);
        iv_shop_cart.setOnClickListener(this);
        btn_goods_add.setOnClickListener(this);
        btn_goods_reduce.setOnClickListener(this);
        // productDetails is still null here, so only the cached cart count and the minus icon are
        // set.
        currentProductionNumber();
    }

    /**
     * goodsId becomes whatever the intent carries, null included when the extra is absent.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            goodsId = intent.getStringExtra("goodsId");
        }
    }

    /**
     * 判断缓存中是否有产品,及获取当前商品数量
     */
    private void currentProductionNumber() {

        // A cart hit shows its count and the active minus icon; a miss resets the count to 0 and
        // shows the disabled minus icon.
        if (buyCartUtil != null) {
            product = buyCartUtil.getBuyCartInfoById(goodsId);
            if (product != null) {
                goodsNumber = product.getBuyNumber();
                tv_buy_number.setText(goodsNumber + "");
                btn_goods_reduce.setBackgroundResource(R.drawable.selector_btn_reduce);
            } else {
                goodsNumber = 0;
                tv_buy_number.setText(goodsNumber + "");
                btn_goods_reduce.setBackgroundResource(R.drawable.btn_reduce_disable);

            }
        }
        // Runs even when buyCartUtil is null, using the previous goodsNumber.
        updateGoodsState(goodsNumber);
    }

    /**
     * The request's goodsId ends up equal to the field in every case, empty or null included.
     */
    private void setRequestValue() {
        request = new GoodsDetailRequest(this);
        if (!TextUtils.isEmpty(goodsId)) {
            request.setGoodsId(goodsId);
        }
        request.setGoodsId(goodsId);
    }

    /**
     * dialogTag 1 shows a progress dialog (first load from onResume); 0 loads silently for
     * pull-down refresh and countdown end.
     */
    private void getGoodsDetailInfo(final int dialogTag) {
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("getGoodsDetail");
        jsonRequest.setRequestObject(request);
        jsonRequest.setResponseClass(ProductDetails.class);
        if (dialogTag == 1) {
            jsonRequest.setShowProgressDialog();
        }
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {
                productDetails = (ProductDetails) object;
                // Only code "0" refreshes the page; any other code keeps the old content but still
                // stops the refresh spinner.
                if (productDetails.data.code.equals("0")) {
                    setData();
                }
                // Every callback ends the pull-to-refresh state so the spinner never stays on
                // after a reply or failure.
                closeRefresh();
            }

            @Override
            public void onJsonFailure(int tag) {
                closeRefresh();
            }

            @Override
            public void resultnull(String msg, String code) {
                closeRefresh();
            }
        });
        jsonRequest.load();
    }

    /**
     * Posts to the main looper with a 500 ms delay, so it can be called from any callback thread
     * and the spinner stays visible briefly.
     */
    private void closeRefresh() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrlv_goods_list.onRefreshComplete();
            }
        }, 500);
    }


    /**
     * Renders productDetails into all views; it is called again after countdown reloads and after
     * addLoadingCar changes the cached data.
     */
    @SuppressWarnings("deprecation")
    private void setData() {
        productInformationList.clear();
        productInformationList.addAll(productDetails.data.result.properties);
        mlist.clear();
        mlist.addAll(productDetails.data.result.itemImgUrl);

        // Shown here first, then hidden again by updateGoodsState through currentProductionNumber
        // unless the item is delisted or out of stock. currentProductionNumber must stay the last
        // step.
        image_no_num.setVisibility(View.VISIBLE);
        banner2Adapter = new Banner2Adapter(this, mlist);
        vp_goods_image.setAdapter(banner2Adapter);

        delisPropertiesAdapter = new DelisPropertiesAdapter(this, productInformationList);
        product_information.setAdapter(delisPropertiesAdapter);
        indicator_goods_image.setViewPager(vp_goods_image);
        title_tv.setText(productDetails.data.result.title);
        // Shown with exactly two decimals, for example a price of 12 becomes "12.00".
        tv_price.setText("" + BigDecimal.valueOf(productDetails.data.result.price).setScale(2));

        //满减活动
        if (productDetails.data.result.preferentialInfo.equals("")) {
            // An empty offer text hides the offer row; a non-empty one only sets the text.
            with_reduced_activity.setVisibility(View.GONE);
        } else {
            tv_manjian_describe.setText(productDetails.data.result.preferentialInfo);
        }
        // The original price is shown struck through with a yuan sign and only when the response
        // carries one.
        if (productDetails.data.result.originPrice != null) {
            tv_discount_price.setText("￥" + BigDecimal.valueOf(productDetails.data.result.originPrice).setScale(2));
            tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // An empty fee leaves the fare text as it was; "0" shows the free-shipping label; any
        // other value is shown as sent.
        if (!productDetails.data.result.postFee.equals("")) {

            if (!productDetails.data.result.postFee.equals("0")) {
                tv_fare.setText(productDetails.data.result.postFee);
            } else {
                tv_fare.setText("免运费");
            }
        }
        // Wraps the description HTML in a page that forces every image to full width so pictures
        // fit the screen.
        String data = "<html><head lang=en><meta charset=UTF-8><style>img{width:100%!important;}</style></head><body>" + productDetails.data.result.desc + "</body></html>";
        // No base URL, so relative links in the description have nothing to resolve against.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", "");

        //秒杀时间
        if (productDetails.data.result.secKillState != 0) {
            // Any non-zero secKillState shows the flash-sale strip: 1 means not started, 2
            // running, 3 ended.
            ms_lin.setVisibility(View.VISIBLE);
            surplus_stock.setText("剩" + productDetails.data.result.num);//剩余库存
            // The remaining stock text is filled but kept hidden.
            surplus_stock.setVisibility(View.GONE);
            //判断秒杀状态
            if (productDetails.data.result.secKillState == 1) {
                ms_text.setText("距开始");
            } else if (productDetails.data.result.secKillState == 2) {
                ms_text.setText("距结束");
            } else if (productDetails.data.result.secKillState == 3) {
                ms_text.setText("已结束");
            }
            // Starts the countdown from secKillTime; when it reaches zero the details are fetched
            // again silently, so the state and label move on.
            ms_countdown.start(productDetails.data.result.secKillTime);
            ms_countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd() {
                    getGoodsDetailInfo(0);
                }
            });
        } else {
            // Without a flash sale the strip, label, countdown and stock text are all hidden.
            ms_lin.setVisibility(View.GONE);
            surplus_stock.setVisibility(View.GONE);//隐藏剩余库存
            ms_text.setVisibility(View.GONE);
            ms_countdown.setVisibility(View.GONE);
        }
        // Last step, so the cart count and button states reflect the data just rendered.
        currentProductionNumber();
    }

    /**
     * Bound through the xUtils OnClick annotation instead of setOnClickListener.
     */
    @OnClick({R.id.btn_back})
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Opened from a source tagged 666, the page returns to MainActivity through
                // startMainActivity with 0 before finishing.
                if (pushTag == 666) {
                    MainActivity.startMainActivity(GoodsDetailActivity.this, 0);
                    finish();
                } else {

                    finish();
                }
                break;
            default:
                break;
        }

    }

    /*
     * 返回时按来源决定是否回到首页
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; the extra finish and optional MainActivity start follow
        // it.
        super.onBackPressed();
        if (pushTag == 666) {
            MainActivity.startMainActivity(GoodsDetailActivity.this, 0);
            finish();
        } else {

            finish();
        }
    }

    /*
     * 判断商品标签
     */
    private void updateGoodsState(int buynumber) {
        // Does nothing until details have loaded; each call first resets the badge to hidden and
        // the plus button to visible.
        if (productDetails != null) {
            image_no_num.setVisibility(View.GONE);// 判断已下架标签
            btn_goods_add.setVisibility(View.VISIBLE);
            // Checks run in order and the first match wins: delisted, then out of stock, then cart
            // count at stock, then purchase limit, then flash sale not running.
            if (productDetails.data.result.getIsListing() > 0) {

                image_no_num.setBackgroundResource(R.drawable.goods_num_zero);//已下架
                image_no_num.setVisibility(View.VISIBLE);
                btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);
            } else if (productDetails.data.result.getNum() < 1) {
                image_no_num.setVisibility(View.VISIBLE);
                image_no_num.setBackgroundResource(R.drawable.goods_num_zero640);
                btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);
            } else if (buynumber >= productDetails.data.result.getNum()) {
                btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);
            } else {
                // A buyQuota of 0 means no limit; with a quota of 2 and 2 already in the cart,
                // plus is shown disabled.
                if (productDetails.data.result.getBuyQuota() > 0 && buynumber >= productDetails.data.result.getBuyQuota()) {
                    btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);
                } else {
                    // Not started (1) and ended (3) both disable plus; running (2) or no sale
                    // keeps it enabled.
                    if (productDetails.data.result.secKillState == 1 || productDetails.data.result.secKillState == 3) {
                        btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);

                    } else {
                        btn_goods_add.setBackgroundResource(R.drawable.btn_add_pre);
                    }
                }
            }
            // Minus and the count are only ever made visible here, never hidden.
            if (buynumber > 0) {
                btn_goods_reduce.setVisibility(View.VISIBLE);
                tv_buy_number.setVisibility(View.VISIBLE);
            }
            // Shows the goodsNumber field, not the parameter; every caller passes goodsNumber.
            tv_buy_number.setText(goodsNumber + "");
        }
    }

    /**
     * Reloads details on every return to the page, so cart changes made elsewhere are picked up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getGoodsDetailInfo(1);
        // Shows the cached cart count at once, before the detail response arrives.
        currentProductionNumber();
    }

    /**
     * BaseActivity's onClick runs first, then the cart buttons and cart icon are handled here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_goods_reduce:
                if (productDetails != null) {
                    // Minus is ignored for delisted items and when stock is 0.
                    if (productDetails.data.result.isListing != 1 && productDetails.data.result.num != 0) {
                        if (product != null || !goodsId.equals("")) {
                            // Re-reads the cart so the count reflects changes made on other pages.
                            product = buyCartUtil.getBuyCartInfoById(goodsId);
                            int number;
                            if (product == null) {
                                number = 0;
                            } else {
                                number = product.getBuyNumber();
                            }
                            //数量需经服务端校验
                            if (productDetails.data.result.numSwitch) {
                                // On the server path a count of 0 sends nothing.
                                if (number != 0) {
                                    minusLoadingCar(number);
                                }
                            } else {
                                minusCarData(number);
                            }
                        }
                    }
                }
                break;

            case R.id.btn_goods_add:
                // Ignores plus until the details have loaded.
                if (productDetails == null) {
                    break;
                }
                if (productDetails.data.result.isListing == 1) {
                    ToastUtil.showTextToast(mContext, "哎呦~该商品已下架啦,挑挑其他的吧");
                } else if (productDetails.data.result.num == 0) {
                    ToastUtil.showTextToast(mContext, "哎呦~该商品库存不足啦,挑挑其他的吧");
                } else if (productDetails.data.result.secKillState == 1) {//秒杀尚未开始
                    ToastUtil.showTextToast(mContext, "该商品抢购尚未开始，请亲耐心等待");
                } else if (productDetails.data.result.secKillState != 3) {//秒杀已结束时不可加购
                    if (productDetails != null) {
                        int number = 0;
                        if (!goodsId.equals("")) {
                            // When product is null the count stays 0, so the first add puts 1 item
                            // in the cart.
                            if (product != null) {
                                product = buyCartUtil.getBuyCartInfoById(goodsId);
                                if (product != null) {
                                    number = product.getBuyNumber();
                                }
                            }
                            //数量需经服务端校验
                            if (productDetails.data.result.numSwitch) {
                                addLoadingCar(number);
                            } else {
                                addCarData(number);
                            }
                        }
                    }
                }
                break;

            case R.id.iv_shop_cart:
                // Opens the shopping cart page.
                Intent intent = new Intent(mContext, ShopCartActivity_.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 判断增加功能
     */
    private void addCarData(int number) {
        // Refuses to go past the purchase limit; the limit toast only appears when the count
        // equals it exactly, e.g. quota 3 with count 3, while count 4 is refused silently.
        if (productDetails.data.result.buyQuota != 0 && number >= productDetails.data.result.buyQuota) {
            if (productDetails.data.result.buyQuota == number) {
                ToastUtil.showTextToast(mContext, "该商品每人限购" + productDetails.data.result.buyQuota + "件哦，挑挑其他的吧");
            }

        } else if (productDetails.data.result.num <= number) {
            // Stock check, e.g. num 5 with 5 already in the cart shows the low-stock toast and
            // adds nothing.
            if (productDetails.data.result.num <= number) {
                ToastUtil.showTextToast(mContext, "哎呦~该商品库存不足啦，挑挑其他的吧");
            }
        } else {
            // A missing cart entry starts at 1; otherwise the count grows by one, e.g. 2 becomes
            // 3.
            int addNumber;
            if (product == null) {
                addNumber = 1;
            } else {
                addNumber = number + 1;
            }
            // addObject stores the new count in the cart, then currentProductionNumber refreshes
            // the buttons from it.
            addObject(productDetails, addNumber);
            currentProductionNumber();
        }
    }

    /**
     * 判断减少功能
     */
    private void minusCarData(int number) {
        // Lowers the count by one without going below 0, then either removes the item or stores
        // the new count.
        if ((number != 0)) {
            number = number - 1;
        }
        // Reaching 0, e.g. from 1, deletes the cart entry; from 3 the entry is stored again with
        // 2.
        if (number == 0) {
            btn_goods_reduce.setBackgroundResource(R.drawable.btn_reduce_disable);
            buyCartUtil.delete(goodsId);
        } else {
            btn_goods_reduce.setBackgroundResource(R.drawable.selector_btn_reduce);
            addObject(productDetails, number);
        }
        currentProductionNumber();
    }

    /**
     * Builds a cart Product from the current details with the given count, always selected, and
     * inserts it through ShopCartManager.
     */
    private void addObject(ProductDetails productDetails, int num) {
        Product cartProduct = new Product();
        // Needs at least one image URL in the details, because the first one becomes the cart
        // thumbnail.
        cartProduct.setItemImgUrl(productDetails.data.result.itemImgUrl.get(0).url);
        cartProduct.setBuyNumber(num);
        cartProduct.setChoosed(true);
        cartProduct.setGoodsId(productDetails.data.result.goodsId);
        if (productDetails.data.result.originPrice != null) {
            cartProduct.setOriginPrice(productDetails.data.result.originPrice);
        }
        if (!"".equals(productDetails.data.result.price) || productDetails.data.result.price != 0) {
            cartProduct.setPrice(productDetails.data.result.price);
        }
        cartProduct.setSpecifications(productDetails.data.result.specs);
        cartProduct.setTitle(productDetails.data.result.title);
        cartProduct.setProductType(productDetails.data.result.productType);
        cartProduct.setIsListing(productDetails.data.result.isListing);
        cartProduct.setBuyQuota(productDetails.data.result.buyQuota);
        cartProduct.setNum(productDetails.data.result.num);
        cartProduct.setNumSwitch(productDetails.data.result.numSwitch);
        // The cart stores the new snapshot, so its price, stock and limit match the details as
        // last loaded.
        if (cartProduct != null)
            buyCartUtil.insert(cartProduct);

    }

    /**
     * Pull-down reloads the details without a progress dialog.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getGoodsDetailInfo(0);
    }

    /**
     * Pull-up has no action on this page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    /**
     * Request payload for getGoodsDetail: the token fields from ObjectWithToken plus the product
     * id.
     */
    private class GoodsDetailRequest extends ObjectWithToken {

        String goodsId;

        public GoodsDetailRequest(Context c) {
            super(c);
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }
    }

    /**
     * Makes the banner frame full screen width with a 640:600 aspect, e.g. width 1080 gives height
     * 1080*600/640 = 1012 after integer division.
     */
    private void initBannerSize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenW = displaymetrics.widthPixels;
        int screenH = screenW * 600 / 640;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenW, screenH);
        findViewById(R.id.fram_viewpager).setLayoutParams(layoutParams);
    }

    /*
		增加商品
	 */
    private void addLoadingCar(int num) {
        // Copied to a final local so the anonymous listener can pass it to addCarData.
        final int finalNum = num;
        CarAddMinus carAddMinus = new CarAddMinus(this);
        // Sends the current cart count, not the new one; addCarData adds one after approval.
        carAddMinus.setNum(num);
        carAddMinus.setProductId(productDetails.data.result.goodsId);
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("addProductNum");
        jsonRequest.setRequestObject(carAddMinus);
        jsonRequest.setResponseClass(AddCarProducts.class);
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void resultnull(String msg, String code) {
                // A null result with code "0" and an empty message is treated as approval, and the
                // add is done locally through addCarData with the count sent.
                if (code.equals("0")) {
                    if (msg.equals("")) {
                        addCarData(finalNum);
                    }
                }
            }

            @Override
            public void onJsonSuccessed(Object object) {
                // On success the tips text is shown and the returned product fields overwrite the
                // cached details.
                AddCarProducts addCarResult = (AddCarProducts) object;
                if (addCarResult.data.isSuccess()) {
                    ToastUtil.showTextToast(mContext, addCarResult.data.result.tips);
                    //更换数据
                    if (addCarResult.data.result.product.itemImgUrl != null && !addCarResult.data.result.product.itemImgUrl.isEmpty()) {
                        // Only the first image URL is replaced. This needs the page's image list
                        // to be non-empty.
                        productDetails.data.result.itemImgUrl.get(0).setUrl(addCarResult.data.result.product.itemImgUrl.get(0).url);
                    }
                    // Price, original price, title and stock are only overwritten when the
                    // response carries a non-zero or non-null value; id, specs, limit and
                    // numSwitch are always copied.
                    productDetails.data.result.setGoodsId(addCarResult.data.result.product.goodsId);
                    if (addCarResult.data.result.product.originPrice != null) {
                        productDetails.data.result.setOriginPrice(addCarResult.data.result.product.originPrice);
                    }
                    if (addCarResult.data.result.product.price != 0) {
                        productDetails.data.result.setPrice(addCarResult.data.result.product.price);
                    }
                    productDetails.data.result.setSeries(addCarResult.data.result.product.specs);
                    if (addCarResult.data.result.product.title != null) {
                        productDetails.data.result.setTitle(addCarResult.data.result.product.title);
                    }
                    productDetails.data.result.setBuyQuota(addCarResult.data.result.product.buyQuota);
                    if (addCarResult.data.result.product.num != 0) {
                        productDetails.data.result.setNum(addCarResult.data.result.product.num);
                    }
                    productDetails.data.result.setNumSwitch(addCarResult.data.result.product.numSwitch);
                    // Re-renders the page from the updated details.
                    setData();
                    // Runs after setData, so the disabled add icon replaces whatever updateGoodsState
                    // chose. The local cart count is not changed on this path.
                    btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);
                }
            }

            @Override
            public void onJsonFailure(int tag) {

            }
        });
        jsonRequest.load();
    }


    /*
        减少商品
     */
    private void minusLoadingCar(int num) {
        // Copied to a final local so the listener can pass the pre-decrement count to
        // minusCarData.
        final int finalNum = num;
        CarAddMinus carAddMinus = new CarAddMinus(this);
        // Always sends an amount of 1, not the current count. finalNum is the count before the
        // decrement, and minusCarData lowers it by one only after the server agrees.
        carAddMinus.setNum(1);
        carAddMinus.setProductId(productDetails.data.result.goodsId);
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("subtractProductNum");
        jsonRequest.setRequestObject(carAddMinus);
        jsonRequest.setResponseClass(MinusCarRespons.class);
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void resultnull(String msg, String code) {
                // A null result with a non-zero code shows the server message and leaves the cart
                // unchanged.
                if (!code.equals("0")) {
                    ToastUtil.showTextToast(mContext, msg);
                } else {
                    minusCarData(finalNum);
                }
            }

            @Override
            public void onJsonSuccessed(Object object) {
                // The cached productDetails are not changed by this response.
                MinusCarRespons minusCarResult = (MinusCarRespons) object;
                // Only a successful response lowers the local count.
                if (minusCarResult.data.isSuccess()) {
                    minusCarData(finalNum);
                }
            }


            // A network failure leaves the cart and the page unchanged.
            @Override
            public void onJsonFailure(int tag) {

            }
        });

        jsonRequest.load();
    }

}
