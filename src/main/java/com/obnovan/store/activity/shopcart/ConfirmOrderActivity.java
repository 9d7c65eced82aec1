/*
 * Shows a checkout summary for the cart, built from a clearing result passed in the launching
 * Intent. The user can pick an address, a coupon and a delivery start date here, and then submit
 * the order. onCreate binds the views, reads the Intent extras and the app-wide saved address,
 * then initview wires the listeners and setData fills the price, coupon, activity and points rows.
 * The address and coupon screens report back through onActivityResult, which updates addresid,
 * couponcode and realAmount; the date wheels set date, which checkDeliveryTime may replace.
 * loadingData sends those fields with the chosen cart products as submitOrderNew, then on success
 * deletes those products and opens PayActivity.
 */
package com.obnovan.store.activity.shopcart;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.activity.home.SelectShipAddressActivity;
import com.obnovan.store.adapter.wheelview.NumericWheelAdapter;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.db.model.HomeSaveAddress;
import com.obnovan.store.manager.ShopCartManager;
import com.obnovan.store.model.CheckDeliveryTimeO;
import com.obnovan.store.model.ShippingAddressListDataResult;
import com.obnovan.store.model.SubmitOrderO;
import com.obnovan.store.model.TallyOrderO;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.model.request.CheckDeliveryTimeObject;
import com.obnovan.store.model.request.CheckDeliveryTimeProducts;
import com.obnovan.store.model.request.ClearingRequestProductsObject;
import com.obnovan.store.model.request.SubmitOrderObject;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.StringUtils;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.view.common.TitleBar;
import com.obnovan.store.view.wheelview.OnWheelScrollListener;
import com.obnovan.store.view.wheelview.WheelView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 清算请求字段
     */
    public static final String REQUECTJSON = "message";
    /**
     * Id of the chosen shipping address. It is filled from the saved app address in initview or
     * from the address screen's result, and a null or empty value blocks submission in onClick.
     */
    private String addresid;
    @ViewInject(R.id.address_selection)
    // 创建地址选择按钮
    RelativeLayout address_selection;
    /**
     * Clearing result read from the Intent extra "tallyOrderO". Most labels, the coupon screen's
     * order amount and the submitted original price come from it, so the coupon click and
     * loadingData both read it without a null check.
     */
    private TallyOrderO tallyOrderO; // 清算商品
    private String activityid; // 活动Id
    private String couponcode; // 优惠券code
    /**
     * Holds String.valueOf of the clearing result's freightage, set in setData and parsed with
     * Double.valueOf when the order is submitted.
     */
    private String freightPayable;// 运费
    /**
     * Payable amount as a decimal string. It starts from the clearing result and is recomputed in
     * onActivityResult after each coupon choice; loadingData sends it as the actual amount.
     */
    private String realAmount;
    @ViewInject(R.id.btn_to_payment)
    TextView btn_to_payment;// 创建订单提交按钮
    @ViewInject(R.id.titleBar)
    TitleBar titleBar;
    @ViewInject(R.id.customer_address)
    // 表示用户选择地址之后
    RelativeLayout customer_address;
    @ViewInject(R.id.phone)
    TextView phone;
    @ViewInject(R.id.contacterName)
    TextView contacterName;
    @ViewInject(R.id.adressinfo)
    TextView adressinfo;
    @ViewInject(R.id.building_tv)
    TextView building_tv;
    @ViewInject(R.id.distribution_start_date)
    // 配送开始时间布局
    RelativeLayout distribution_start_date;
    @ViewInject(R.id.tv_send_date)
    TextView tv_send_date; // 配送开始时间
    @ViewInject(R.id.time_of_arrival)
    TextView time_of_arrival; // 预计送达时间
    @ViewInject(R.id.tv_payment_money)
    TextView tv_payment_money;// 合计实付
    @ViewInject(R.id.tv_goods_number)
    TextView tv_goods_number; // 商品个数
    @ViewInject(R.id.tv_modify)
    TextView tv_modify; // 优惠券详情
    @ViewInject(R.id.coupons_rel)
    RelativeLayout coupons_rel; // 优惠券
    @ViewInject(R.id.tv_coupons)
    TextView tv_coupons; // 优惠券详情
    @ViewInject(R.id.activities)
    RelativeLayout activities;
    @ViewInject(R.id.tv_preferential)
    TextView tv_preferential;
    @ViewInject(R.id.integrate)
    RelativeLayout integrate; // 积分布局
    @ViewInject(R.id.tv_integration)
    TextView tv_integration; // 积分减免详情
    @ViewInject(R.id.goods_together)
    TextView goods_together; // 商品总价之和
    @ViewInject(R.id.et_messgae)
    EditText et_messgae; // 输入文字
    @ViewInject(R.id.cb_integration_select)
    CheckBox cb_integration_select; // 积分checkbox
    /**
     * Item count from the "goodsnum" extra; it defaults to 0, and setData then leaves the count
     * label unchanged.
     */
    private int productnumber;
    /**
     * Cart manager; select() lists the cart products, and only those with isChoosed() set are
     * checked, submitted and deleted by this screen.
     */
    private ShopCartManager buyCartUtil;
    private String integrationActivityId; // 积分id
    private HomeSaveAddress homeSaveAddress;
    private String imessage;// 买家留言
    /**
     * Delivery start date as a long, from StringUtils.dateToLong or from the checkDeliveryTime
     * reply; 0 means none was chosen, and loadingData then falls back to the clearing result's
     * startDeliveryDate.
     */
    private long date;
    private WheelView yearwheel;
    private WheelView month;
    private WheelView day;
    /**
     * Calendar taken once in onCreate; it sets the year wheel's range and the picker's initial
     * month and day.
     */
    private Calendar c;
    private WheelView time;
    private WheelView sec;
    private WheelView min;
    LayoutInflater inflater;
    LinearLayout lin;
    AlertDialog alertDialog;
    Window dialogWindow;
    /**
     * Current time in GMT+8, taken once in onCreate; the year wheel index is added to its year,
     * and its date is used when the picker is confirmed without scrolling.
     */
    Time thisTime;
    TextView YESbtn;
    TextView NObtn;
    /**
     * Set to true when any wheel finishes scrolling; the yes button uses it to choose between the
     * wheel date and today's date, and resets it after each confirm.
     */
    private boolean wheeltag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // Injection must follow setContentView, so the @ViewInject fields are bound before
        // initview and setData use them.
        ViewUtils.inject(this);
        buyCartUtil = ShopCartManager.getInstance(this);
        // A missing extra gives null; setData is then skipped and the labels keep their layout
        // text.
        tallyOrderO = (TallyOrderO) getIntent().getSerializableExtra(
                "tallyOrderO");
        productnumber = getIntent().getIntExtra("goodsnum", 0);
        homeSaveAddress = ObnoVanStoreApp.getInstance().getHomeSaveAddressSelect();
        c = Calendar.getInstance();
        thisTime = new Time("GMT+8");
        thisTime.setToNow();
        initview();
        if (tallyOrderO != null) {
            setData();

        }
    }

    /**
     * Copies the clearing result into the labels and decides which discount rows show. The coupon
     * code, activity id and points activity id are set here only when their amount is nonzero;
     * they later become the optional fields of the submit request.
     */
    private void setData() {
        if (tallyOrderO != null) {
            freightPayable = String.valueOf(tallyOrderO.data.result.freightage);
            realAmount = tallyOrderO.data.result.realAmount;
            if (tallyOrderO.data.result.totalAmount != null) {
                goods_together.setText(tallyOrderO.data.result.totalAmount + "元"); // 商品总计
            }
            if (tallyOrderO.data.result.startDeliveryDate != null
                    && !"".equals(tallyOrderO.data.result.startDeliveryDate)) {
                // startDeliveryDate is a string holding a long, so Long.valueOf throws on
                // non-numeric text; only the first ten characters of the formatted date are shown.
                tv_send_date.setText(StringUtils.LongtoDate(
                        Long.valueOf(tallyOrderO.data.result.startDeliveryDate))
                        .subSequence(0, 10)); // 配送开始时间
            }
            if (tallyOrderO.data.result.deliveryTime != null
                    && !"".equals(tallyOrderO.data.result.deliveryTime)) {
                time_of_arrival.setText("现在下单，预计"
                        + StringUtils.LongtoDate2(Long
                        .valueOf(tallyOrderO.data.result.deliveryTime))
                        + "分之前送达");// 送达时间
            }
            if (productnumber != 0) {
                tv_goods_number.setText("共" + productnumber + "件商品");// 商品个数
            }
            if (tallyOrderO.data.result.realAmount != null) {
                tv_payment_money
                        .setText("￥" + tallyOrderO.data.result.realAmount + "元"); // 实付金额
            } else {
                tv_payment_money.setText("￥0元");
            }
            // 优惠券部分
            if (tallyOrderO.data.result.coupon != null) {
                if (tallyOrderO.data.result.coupon.amountCouponDiscount != null
                        && !tallyOrderO.data.result.coupon.amountCouponDiscount
                        .equals("")) {
                    // Parsing as double makes "0" and "0.00" both equal zero, which hides the row
                    // and clears couponcode so no coupon is sent. A null or empty discount runs
                    // neither branch, leaving couponcode as it was.
                    if (Double.valueOf(tallyOrderO.data.result.coupon.amountCouponDiscount) == 0) { // 优惠券如返回0不显示
                        coupons_rel.setVisibility(View.GONE);
                        couponcode = "";
                    } else {
                        couponcode = tallyOrderO.data.result.coupon.couponCode;
                        coupons_rel.setVisibility(View.VISIBLE);
                        tv_coupons.setText("-￥"
                                + tallyOrderO.data.result.coupon.amountCouponDiscount
                                + "("
                                + tallyOrderO.data.result.coupon.couponDesc
                                + ")");
                    }
                }
            } else {
                coupons_rel.setVisibility(View.GONE);
            }

            if (tallyOrderO.data.result.activity != null) {
                // 活动如返回0或空不显示
                if (tallyOrderO.data.result.activity.rebateAmount == null || tallyOrderO.data.result.activity.rebateAmount.equals("")
                        || Double.valueOf(tallyOrderO.data.result.activity.rebateAmount) == 0) {
                    activities.setVisibility(View.GONE);
                    activityid = "";
                } else {
                    // 已达成活动
                    activityid = tallyOrderO.data.result.activity.activityId;
                    activities.setVisibility(View.VISIBLE);
                    tv_preferential
                            .setText("-￥"
                                    + tallyOrderO.data.result.activity.rebateAmount
                                    + "(" + tallyOrderO.data.result.activity.activityDesc
                                    + ")"); // 优惠
                }
            } else {
                activities.setVisibility(View.GONE);
            }
            if (tallyOrderO.data.result.integration != null) {
                // 积分
                if (Double
                        .valueOf(tallyOrderO.data.result.integration.totalIntegration) == 0) {
                    integrate.setVisibility(View.GONE);
                    integrationActivityId = "";
                } else {
                    integrationActivityId = tallyOrderO.data.result.integration.integrationActivityId;
                    integrate.setVisibility(View.VISIBLE);
                    tv_integration
                            .setText("-￥"
                                    + tallyOrderO.data.result.integration.totalIntegration
                                    + "("
                                    + tallyOrderO.data.result.integration.integrationDiscount
                                    + ")");// 积分减免
                }
            } else {
                integrate.setVisibility(View.GONE);
            }
        }
    }

    private void initview() {
        titleBar.setTitleText("确认订单");
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {

            @Override
            public void onBack(TitleBar titleBar) {
                finish();
            }
        });
        tv_goods_number.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 设置商品个数字体下滑线
        tv_goods_number.setOnClickListener(this);
        // The address card stays hidden and the select prompt shown until a saved address with a
        // user name is found below.
        customer_address.setVisibility(View.GONE);
        address_selection.setVisibility(View.VISIBLE);
        if (buyCartUtil != null) {
            List<Product> list = buyCartUtil.select();
            // The loop stops at the first product of type 1 or 2 and shows the start date row. Any
            // other product hides it, so with no matching product the row ends hidden, and an
            // empty cart leaves the layout's visibility.
            for (int i = 0; i < list.size(); i++) {
                int productType = list.get(i).getProductType();
                if (productType == 1 || productType == 2) { // 套餐或优惠券显示配送开始时间
                    distribution_start_date.setVisibility(View.VISIBLE);
                    break;
                } else {
                    distribution_start_date.setVisibility(View.GONE);
                }
            }
        }
        cb_integration_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Unchecking clears integrationActivityId so loadingData omits it; checking the
                // box again does not restore the id from the clearing result.
                if (!cb_integration_select.isChecked()) {
                    integrationActivityId = "";
                }
            }
        });
        btn_to_payment.setOnClickListener(this); // 确认付款
        distribution_start_date.setOnClickListener(this); // 选择时间
        address_selection.setOnClickListener(this); // 选择地址
        tv_modify.setOnClickListener(this); // 选择优惠券
        customer_address.setOnClickListener(this); // 选择地址
        // The saved address replaces the select prompt only when it has a non-empty user name, and
        // its id becomes addresid.
        if (homeSaveAddress != null && !homeSaveAddress.equals("")) {
            if (homeSaveAddress.getUserName() != null && !homeSaveAddress.getUserName().equals("")) {
                customer_address.setVisibility(View.VISIBLE);
                address_selection.setVisibility(View.GONE);
                if (homeSaveAddress != null) {
                    addresid = homeSaveAddress.getAddressId();
                    contacterName.setText(homeSaveAddress.getUserName());
                    phone.setText(homeSaveAddress.getMobile());
                    building_tv.setText(homeSaveAddress.getBuilding());
                    adressinfo.setText(homeSaveAddress.unit);
                }
            } else {
                customer_address.setVisibility(View.GONE);
                address_selection.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_to_payment:// 确认付款
                // The buyer message is read and trimmed only at submit time.
                imessage = et_messgae.getText().toString().trim();
                if (addresid == null || addresid.equals("")) {
                    ToastUtil.showTextToast(mContext, "请选择收货地址以确保商品顺利送达");
                } else {
                    loadingData();
                }
                break;
            case R.id.address_selection:
                // Both address rows open the same picker with request code 60; onActivityResult
                // handles it only when the result code is 700.
                Intent address_selection = new Intent(mContext,
                        SelectShipAddressActivity.class);
                address_selection.putExtra("viewtag", 2);
                address_selection.putExtra("home_order", 7);
                startActivityForResult(address_selection, 60);
                break;
            case R.id.tv_goods_number:
                Intent intent = new Intent(mContext,
                        AlreadyBoughtListingActivity.class);
                intent.putExtra("tag", 5);
                startActivity(intent);
                break;
            case R.id.distribution_start_date:
                // The picker layout is set on the dialog window after show(), anchored at the
                // bottom and widened to the display width; getDataPick then binds the wheels and
                // the yes and no buttons inside that window.
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.show();
                alertDialog.setCanceledOnTouchOutside(false);
                dialogWindow = alertDialog.getWindow();
                dialogWindow.setContentView(R.layout.dialog_data_picker);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.BOTTOM); // 底部
                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
                lp.width = d.getWidth(); // 宽度
                dialogWindow.setAttributes(lp);
                getDataPick();
                break;
            case R.id.tv_modify: // 选择优惠券
                Intent tv_modify = new Intent(mContext, BuyCartCouponsActivity.class);
                // The coupon screen gets the pre-discount total and, when present, the current
                // code; its reply arrives on request code 302 with result code 230.
                tv_modify.putExtra(BuyCartCouponsActivity.ORDER_AMOUNT, tallyOrderO.data.result.totalAmount);
                if (couponcode != null && !couponcode.equals("")) {
                    tv_modify.putExtra(BuyCartCouponsActivity.COUPON_CODE, couponcode);
                }
                startActivityForResult(tv_modify, 302);
                break;
            // no_tv and yes_tv live in the picker dialog; getDataPick registers this activity as
            // their click listener.
            case R.id.no_tv: // 取消选择时间
                alertDialog.dismiss();
                break;
            case R.id.yes_tv:
                // After a scroll, date already holds the wheel date written by scrollListener;
                // otherwise today's date is built from thisTime. In both cases the server then
                // checks it.
                if (wheeltag) {
                    alertDialog.dismiss();
                    tv_send_date.setText(StringUtils
                            .LongtoDate(date)
                            .subSequence(0, 10));
                    loadingSelectStartShippingTime(date);
                } else {
                    alertDialog.dismiss();
                    // Time.month is 0-based, so month 0 is written as 1. Month and day are padded
                    // to two digits, as the wheels write them.
                    String mdate = thisTime.year + "-"
                            + ((thisTime.month + 1) < 10 ? ("0" + (thisTime.month + 1)) : (thisTime.month + 1))
                            + "-" + (thisTime.monthDay < 10 ? ("0" + thisTime.monthDay) : thisTime.monthDay);
                    tv_send_date.setText(mdate);
                    // Removing the dashes leaves eight digits, year then month then day, which
                    // StringUtils.dateToLong turns into date.
                    date = StringUtils.dateToLong(mdate
                            .replaceAll("-", ""));
                    loadingSelectStartShippingTime(date);
                }
                wheeltag = false;
                break;
            case R.id.customer_address: // 选择收货地址
                Intent customer_address = new Intent(mContext,
                        SelectShipAddressActivity.class);
                customer_address.putExtra("viewtag", 2);
                customer_address.putExtra("home_order", 7);
                startActivityForResult(customer_address, 60);
                break;
        }
    }

    // 改变时间
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        // Marks the picker as touched, resizes the day wheel for the selected month, and writes
        // the picked date to the label and to date at once, before the yes button is pressed.
        @Override
        public void onScrollingFinished(WheelView wheel) {
            if (!wheeltag) {
                wheeltag = true;
            }
            // The day count uses the calendar's current year with the month wheel's value, so
            // February's length follows the current year, not the year wheel.
            int n_year = c.get(Calendar.YEAR);
            int n_month = month.getCurrentItem() + 1;
            initDay(n_year, n_month);
            // The year adapter starts at the current year, so the year is the wheel index plus
            // thisTime.year; month and day indexes are 0-based, so 1 is added and single digits
            // padded. Year index 1, month index 2 and day index 4 give next year-03-05.
            String mdate = ((yearwheel.getCurrentItem() + thisTime.year)) + "-"
                    + ((month.getCurrentItem() + 1) < 10 ? ("0" + (month.getCurrentItem() + 1)) : ((month.getCurrentItem() + 1)))
                    + "-"
                    + ((day.getCurrentItem() + 1) < 10 ? ("0" + (day.getCurrentItem() + 1)) : ((day.getCurrentItem() + 1)));
            tv_send_date.setText(mdate);
            date = StringUtils.dateToLong(mdate
                    .replaceAll("-", ""));
        }
    };

    /**
     * Asks the server whether sdate works for the chosen cart products. The reply may carry a
     * different start date, which then replaces date and the label, and an arrival time for the
     * arrival label.
     */
    private void loadingSelectStartShippingTime(long sdate) {
        if (buyCartUtil != null) {
            CheckDeliveryTimeObject checkDeliveryTimeObject = new CheckDeliveryTimeObject(this);
            checkDeliveryTimeObject.setStartDeliveryDate(sdate);
            List<CheckDeliveryTimeProducts> checkDeliveryTimeProductslist = new ArrayList<CheckDeliveryTimeProducts>();
            List<Product> list = buyCartUtil.select();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChoosed()) {
                    CheckDeliveryTimeProducts checkDeliveryTimeProducts = new CheckDeliveryTimeProducts();
                    checkDeliveryTimeProducts.setProductId(list.get(i).getGoodsId());
                    checkDeliveryTimeProductslist.add(checkDeliveryTimeProducts);
                }
            }
            checkDeliveryTimeObject.setProducts(checkDeliveryTimeProductslist);
            JsonRequest jsonRequest = new JsonRequest();
            jsonRequest.setActivity(this);
            jsonRequest.setMethod("checkDeliveryTime");
            jsonRequest.setRequestObject(checkDeliveryTimeObject);
            jsonRequest.setResponseClass(CheckDeliveryTimeO.class);
            jsonRequest.setShowProgressDialog();
            jsonRequest.setOnJsonListener(new OnJsonListener() {

                @Override
                public void resultnull(String mag, String code) {
                    // A non-zero code shows the server message; code "0" is silent.
                    if (!code.equals("0")) {
                        ToastUtil.showTextToast(mContext, mag);
                    }
                }

                @Override
                public void onJsonSuccessed(Object object) {
                    CheckDeliveryTimeO checkDeliveryTimeO = (CheckDeliveryTimeO) object;
                    if (checkDeliveryTimeO.data.code.equals("0")) {
                        // A zero start date or arrival time in the reply means none was given, and
                        // the matching label is left unchanged.
                        if (checkDeliveryTimeO.data.result.startDeliveryDate != 0) {
                            if (checkDeliveryTimeO.data.result.deliveryTime != 0) {
                                // The first ten characters of the requested and returned dates are
                                // compared; when they differ the holiday toast is shown. This
                                // happens only when an arrival time was also returned.
                                if (!StringUtils.LongtoDate(date)
                                        .substring(0, 10).equals(
                                                StringUtils.LongtoDate(
                                                        checkDeliveryTimeO.data.result.startDeliveryDate).subSequence(
                                                        0, 10))) {
                                    ToastUtil.showTextToast(mContext, "您设置的套餐开始配送日期为节假日，系统已帮您选择最近的可配送日期");
                                }
                            }
                            // The server date replaces date, so loadingData submits the adjusted
                            // date.
                            date = checkDeliveryTimeO.data.result.startDeliveryDate;
                            tv_send_date
                                    .setText(StringUtils
                                            .LongtoDate(checkDeliveryTimeO.data.result.startDeliveryDate)
                                            .subSequence(0, 10)); // 配送开始时间
                        }
                        if (checkDeliveryTimeO.data.result.deliveryTime != 0) {
                            time_of_arrival
                                    .setText("现在下单，预计"
                                            + StringUtils
                                            .LongtoDate(checkDeliveryTimeO.data.result.deliveryTime)
                                            + "分之前送达");// 送达时间
                        }
                    } else {
                        ToastUtil.showTextToast(mContext, "选择配送时间失败");
                    }
                }

                @Override
                public void onJsonFailure(int tag) {
                }
            });
            jsonRequest.load();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked address updates the card and addresid and is stored app-wide as the selected
        // address, which onCreate reads the next time this screen opens.
        if (requestCode == 60 && resultCode == 700) {
            if (data != null) {
                ShippingAddressListDataResult obj = (ShippingAddressListDataResult) data
                        .getExtras().getSerializable("adreessData");
                if (obj != null) {
                    customer_address.setVisibility(View.VISIBLE);
                    address_selection.setVisibility(View.GONE);
                    addresid = obj.addressId;
                    building_tv.setText(obj.building);
                    contacterName.setText(obj.userName);
                    phone.setText(obj.mobile);
                    adressinfo.setText(obj.unit);
                    HomeSaveAddress homeSaveAddress = new HomeSaveAddress();
                    homeSaveAddress.setUserName(obj.userName);
                    homeSaveAddress.setUnit(obj.unit);
                    homeSaveAddress.setMobile(obj.mobile);
                    homeSaveAddress.setAddress(obj.address);
                    homeSaveAddress.setBuilding(obj.building);
                    homeSaveAddress.setCity(obj.city);
                    homeSaveAddress.setAddressId(obj.addressId);
                    ObnoVanStoreApp.getInstance().setHomeSaveAddressSelect(homeSaveAddress);
                }
            }
        } else if (requestCode == 302 && resultCode == 230) { // 优惠券回调数据
            if (data != null) {
                // couponsnum is parsed as the coupon amount, explain becomes the coupon label, and
                // an empty couponscode means no coupon was chosen.
                String couponnum = data.getExtras().getString("couponsnum");
                String explain = data.getExtras().getString("explain");
                // Both amounts are parsed before the branch. With no activity or no rebateAmount,
                // rebate is "" and b2 null, and the branches below leave the rebate out.
                BigDecimal b1 = new BigDecimal(tallyOrderO.data.result.totalAmount);
                String rebate = tallyOrderO.data.result.activity == null
                        || tallyOrderO.data.result.activity.rebateAmount == null ? "" : tallyOrderO.data.result.activity.rebateAmount;
                BigDecimal b2 = rebate.equals("") ? null : new BigDecimal(rebate);
                // getString("couponscode") must be present in the extras; a missing key returns
                // null and equals then throws.
                if (!data.getExtras().getString("couponscode").equals("")) {
                    couponcode = data.getExtras().getString("couponscode");
                    if (realAmount != null && couponnum != null
                            && !couponnum.equals("")) {
                        // With a rebate, the result is total minus rebate minus coupon at scale 2:
                        // total 100.00, rebate 10 and coupon 5 give 85.00. setScale(2) without a
                        // rounding mode throws ArithmeticException when more than two decimals
                        // would be needed.
                        BigDecimal b3 = new BigDecimal(couponnum);
                        if (rebate.equals("")) {
                            realAmount = b1.subtract(b3).toEngineeringString();
                        } else {
                            realAmount = b1.subtract(b2).subtract(b3)
                                    .setScale(2).toEngineeringString();
                        }
                        tv_payment_money.setText(realAmount); // 实付金额
                    }
                    if (explain != null && !explain.equals("")) {
                        tv_coupons.setText(explain); // 优惠券详情
                    }
                } else {
                    // Dropping the coupon restores the payable amount to the total, or to total
                    // minus rebate, but only when realAmount is already non-empty.
                    couponcode = "";
                    tv_coupons
                            .setText("不使用优惠券");
                    if (realAmount != null && !realAmount.equals("")) {
                        if (rebate.equals("")) {
                            realAmount = tallyOrderO.data.result.totalAmount;
                        } else {
                            realAmount = b1.subtract(b2).toEngineeringString();
                        }
                        tv_payment_money.setText(realAmount);
                    }
                }
            }
        }
    }

    /**
     * Builds the submitOrderNew request from the fields set by setData, the pickers and the result
     * callbacks, plus the chosen cart products and their quantities. When the server accepts it,
     * those products leave the cart and the pay screen opens.
     */
    private void loadingData() {
        // 确认提交
        SubmitOrderObject goplayObject = new SubmitOrderObject(this);
        // Both amounts must be numeric strings; Double.valueOf throws otherwise. A null payable
        // amount, shown as ￥0元, is sent as 0.
        goplayObject.setOriginalPrice(Double.valueOf(tallyOrderO.data.result.totalAmount));
        goplayObject.setActureAmount(realAmount == null ? 0 : Double.valueOf(realAmount));
        List<ClearingRequestProductsObject> clearingRequestProductsObjectslist = new ArrayList<ClearingRequestProductsObject>();
        if (buyCartUtil != null) {
            List<Product> list = buyCartUtil.select();
            for (int i = 0; i < list.size(); i++) {
                // Only chosen products are sent, each with its goods id and buy number as a
                // string.
                if (list.get(i).isChoosed()) {
                    ClearingRequestProductsObject clearingRequestProductsObject = new ClearingRequestProductsObject();
                    clearingRequestProductsObject.setProductId(list.get(i)
                            .getGoodsId());
                    clearingRequestProductsObject.setNum(String.valueOf(list
                            .get(i).getBuyNumber()));
                    clearingRequestProductsObjectslist
                            .add(clearingRequestProductsObject);
                }
            }
            goplayObject.setProducts(clearingRequestProductsObjectslist);
            // freightPayable is set only in setData, so a screen opened without a clearing result
            // cannot reach this line safely.
            goplayObject.setFreightPayable(Double.valueOf(freightPayable));
            if (couponcode != null && !couponcode.equals("")) {
                goplayObject.setCouponCode(couponcode);
            }
            if (integrationActivityId != null && !integrationActivityId.equals("")) {
                // Both ids are sent as integers, so Integer.valueOf requires numeric strings.
                goplayObject.setIntegrationActivityId(Integer
                        .valueOf(integrationActivityId));
            }
            if (activityid != null && !activityid.equals("")) {
                goplayObject.setActivityId(Integer.valueOf(activityid));
            }
            goplayObject.setBuyerMessage(imessage);
            // A nonzero date was picked or adjusted by the server; otherwise the clearing result's
            // start date is parsed and sent, and is also stored in date.
            if (date != 0) {
                goplayObject.setStartDeliveryDate(date);
            } else {
                if (tallyOrderO.data.result.startDeliveryDate != null
                        && !tallyOrderO.data.result.startDeliveryDate.equals("")) {
                    date = Long
                            .valueOf(tallyOrderO.data.result.startDeliveryDate);
                    goplayObject.setStartDeliveryDate(date);
                }
            }
            goplayObject.setAddressId(addresid); // 地址Id

            JsonRequest jsonRequest = new JsonRequest();
            jsonRequest.setActivity(this);
            jsonRequest.setMethod("submitOrderNew");
            jsonRequest.setRequestObject(goplayObject);
            jsonRequest.setResponseClass(SubmitOrderO.class);
            jsonRequest.setShowProgressDialog();
            jsonRequest.setOnJsonListener(new OnJsonListener() {

                @Override
                public void resultnull(String mag, String code) {
                    if (!code.equals("0")) {
                        ToastUtil.showTextToast(mContext, mag);
                    }
                }

                @Override
                public void onJsonSuccessed(Object object) {
                    SubmitOrderO submitOrderO = (SubmitOrderO) object;
                    // On code "0" the chosen products are deleted from the cart before PayActivity
                    // opens with the response, and finish() keeps back navigation from returning
                    // here.
                    if (submitOrderO.data.code.equals("0")) {
                        if (buyCartUtil != null) {
                            List<Product> list = buyCartUtil.select();
                            if (list.size() != 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).isChoosed()) {
                                        buyCartUtil.delete(list.get(i)
                                                .getGoodsId());
                                    }
                                }
                            }
                        }
                        Intent intent = new Intent(ConfirmOrderActivity.this,
                                PayActivity.class);
                        intent.putExtra("submitOrderO", submitOrderO);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other code shows the server's message and leaves the cart unchanged.
                        ToastUtil.showTextToast(mContext, submitOrderO.data.msg);
                    }
                }

                @Override
                public void onJsonFailure(int tag) {
                }
            });
            jsonRequest.load();
        }
    }

    /**
     * Binds the dialog's yes and no buttons and the three wheels. The year wheel spans the current
     * year to 100 years later with index 0 as the current year, which scrollListener relies on
     * when it adds thisTime.year. The return value is always null, and onClick ignores it.
     */
    private View getDataPick() {
        YESbtn = (TextView) dialogWindow.findViewById(R.id.yes_tv);
        YESbtn.setOnClickListener(this);
        NObtn = (TextView) dialogWindow.findViewById(R.id.no_tv);
        NObtn.setOnClickListener(this);
        yearwheel = (WheelView) dialogWindow.findViewById(R.id.year);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
                this, c.get(Calendar.YEAR), c.get(Calendar.YEAR) + 100);
        numericWheelAdapter1.setLabel("年");
        yearwheel.setViewAdapter(numericWheelAdapter1);
        // Cyclic wheels wrap from the last item back to the first.
        yearwheel.setCyclic(true);
        yearwheel.addScrollingListener(scrollListener);

        month = (WheelView) dialogWindow.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this,
                1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);

        day = (WheelView) dialogWindow.findViewById(R.id.day);
        // The day wheel starts sized for thisTime's month, which is 0-based, so 1 is added.
        initDay(thisTime.year, thisTime.month + 1);
        day.setCyclic(true);
        day.addScrollingListener(scrollListener);

        yearwheel.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);

        yearwheel.setCurrentItem(0);
        // Calendar.MONTH is 0-based and matches the month wheel's index; the day of month is
        // 1-based, so 1 is taken off for the index.
        month.setCurrentItem(c.get(Calendar.MONTH));
        day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        return null;
    }

    /**
     * Replaces the day wheel's adapter with days 1 to getDay(year, month), padded to two digits;
     * the day field must already be bound, so getDataPick binds it before the first call.
     */
    private void initDay(int year, int month) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
                1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel("日");
        day.setViewAdapter(numericWheelAdapter);
    }

    /**
     * Returns the days in a 1-based month. Any year divisible by 4 counts as leap, so February
     * gives 29 for such years and 28 otherwise. Month 4 falls to the default and gives 30, as does
     * any value outside 1 to 12.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean leapYear = false;
        switch (year % 4) {
            case 0:
                leapYear = true;
                break;
            default:
                leapYear = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = leapYear ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }
}
