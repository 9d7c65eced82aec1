/*
 * Shows the locally stored shopping cart from ShopCartManager in a swipe-to-delete list whose rows
 * BuyCartAdapter draws, and lets the user select items and go to checkout. Each resume drops
 * zero-quantity items, rebuilds the list and calls the syncProduct service, and the reply is
 * checked against the stored cart: items that are missing, delisted, out of stock, in seckill
 * state 3 or limited to zero are deleted, stock, prices and buy quantities are adjusted, and one
 * toast reports the first kind of change. The adapter reports selection changes through mHandler
 * messages and quantity changes through the CarUpdate callbacks, which call addProductNum or
 * subtractProductNum before the adapter updates the row. The checkout button depends on totalNum,
 * the sum of selected quantities, and settlement either prunes the cart, adjusts limited
 * quantities, or opens ConfirmOrderActivity.
 */
package com.obnovan.store.activity.shopcart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.home.GoodsDetailActivity;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.adapter.BuyCartAdapter;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.manager.ShopCartManager;
import com.obnovan.store.model.TallyOrderO;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.model.request.CarAddMinus;
import com.obnovan.store.model.request.ClearingRequestObject;
import com.obnovan.store.model.request.ClearingRequestProductsObject;
import com.obnovan.store.model.request.SyncProductsRequest;
import com.obnovan.store.model.response.AddCarProducts;
import com.obnovan.store.model.response.MinusCarRespons;
import com.obnovan.store.model.response.Purchases;
import com.obnovan.store.model.response.SyncProductsResponse;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.UserInfoUtil;
import com.obnovan.store.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 购物车
 */


@EActivity(R.layout.activity_shopcart)
public class ShopCartActivity extends BaseActivity implements BuyCartAdapter.CarUpdate {

    @ViewById
    LinearLayout ll_total_price;

    @ViewById
    SwipeMenuListView listView;

    @ViewById
    TextView tv_total_price;

    @ViewById
    Button btn_to_order;

    @ViewById
    Button btn_back;

    @ViewById
    TextView tv_save_money;

    /**
     * Select-all box; mHandler message 1 sets it from code with its listener detached, so that
     * change does not call adapter.checkAll.
     */
    @ViewById
    CheckBox selectAll;
    /**
     * Shown in place of mainView when the stored cart is empty, by initView and deleteItem.
     */
    @ViewById
    View viewEmpty;
    @ViewById
    View mainView;

    public static final String NOTIFY = "ShopCartActivity";

    /**
     * Backing list of the adapter; list clicks, swipe deletes and quantity callbacks all index
     * rows by their position in this list.
     */
    private List<Product> cartInfos = new ArrayList<Product>();   //所有商品信息

    /**
     * Message 3 adds and message 4 removes the cartInfos product at the position carried in
     * msg.obj.
     */
    private List<Product> selectInfos = new ArrayList<Product>(); //选中的商品

    /**
     * Purchase-limit entries from the latest sync reply; during reconciliation they are looked up
     * by goodsId.
     */
    private List<Purchases> purchases = new ArrayList<Purchases>();

    private ShopCartManager buyCartUtil;

    private BuyCartAdapter adapter;

    /**
     * Kept in a field so handler message 1 can reattach it after setting the select-all box from
     * code.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;


    private boolean checkBoxAction;

    /**
     * Message 1 sets this to the opposite of the select-all state it applies.
     */
    private boolean flag = true;

    /**
     * Set only by getCarNum, so its value is as of the last setbtn run; btn_to_order refuses
     * checkout while it is 0, and it is sent to ConfirmOrderActivity as goodsnum.
     */
    private int totalNum = 0;    //结算的时候选中的商品总数

    /**
     * Tab index taken from the launching intent and passed on to LoginActivity when checkout needs
     * a login.
     */
    private int tab_pos = 0;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, the main
     * thread, and may touch views; BuyCartAdapter receives it in initView and posts selection and
     * total messages to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                // msg.obj must be a Double; a value of zero or below shows the fixed text instead
                // of the formatted price.
                case 0:  //总价，保留两位小数

                    double price = (Double) msg.obj;

                    if (price > 0.0) {
                        tv_total_price.setText("￥" + Utils.getInstance().numPointTwo(price + ""));
                    } else {
                        tv_total_price.setText("￥0.0");
                    }
                    break;
                case 1:   //全选按钮的自动触发

                    // Without detaching first, setChecked would fire onCheckedChangeListener and
                    // adapter.checkAll would overwrite the row selections that produced this
                    // message.
                    selectAll.setOnCheckedChangeListener(null);
                    flag = !((Boolean) msg.obj);
                    selectAll.setChecked((Boolean) msg.obj);
                    selectAll.setOnCheckedChangeListener(onCheckedChangeListener);

                    break;

                case 2:   //已经节省多少钱
                    // Same rule as the total: msg.obj is a Double and zero or below shows the
                    // fixed text.
                    double savePrice = (Double) msg.obj;

                    if (savePrice > 0.0) {
                        tv_save_money.setText("(已省￥" + Utils.getInstance().numPointTwo(savePrice + "") + ")");
                    } else {
                        tv_save_money.setText("(已省￥0.0)");
                    }
                    break;

                case 3:

                    if (cartInfos.size() > 0 && !cartInfos.isEmpty()) {
                        // msg.obj is an Integer row position in cartInfos.
                        int addPosition = (Integer) msg.obj;
                        selectInfos.add(cartInfos.get(addPosition));
                    }

                    break;

                case 4:

                    if (cartInfos.size() > 0 && !cartInfos.isEmpty()) {
                        int removePosition = (Integer) msg.obj;
                        // Removal goes by Product.equals, so it takes out the first matching entry
                        // in selectInfos.
                        selectInfos.remove(cartInfos.get(removePosition));
                    }


                    break;
                // Messages 10, 11 and any unlisted code all recount the selection and redraw the
                // checkout button.
                case 10:
                    setbtn();
                    break;
                case 11:

                    setbtn();
                    break;

                case 296:
                    // The gray case does not recount; it uses totalNum from the last setbtn, so a
                    // selection of 0 items turns the button gray only if that earlier count was 0.
                    Boolean isSelected = (Boolean) msg.obj;
                    if (isSelected) {
                        btn_to_order.setBackgroundResource(R.drawable.shape_common_btn_orange_sel);
                    } else {
                        if (buyCartUtil != null && totalNum == 0) {
                            btn_to_order.setBackgroundResource(R.drawable.shape_common_btn_gray_sel);
                        }
                    }
                    break;
                default:

                    setbtn();
            }
        }
    };

    //设置结算按钮状态
    private void setbtn() {
        // Recount first so the label and the color use the current selection; e.g. 2 items chosen
        // with buy numbers 2 and 3 give the text 结算(5) in orange.
        getCarNum();
        btn_to_order.setText("结算(" + totalNum + ")");


        if (totalNum == 0) {
            btn_to_order.setBackgroundResource(R.drawable.shape_common_btn_gray_sel);
        } else {
            btn_to_order.setBackgroundResource(R.drawable.shape_common_btn_orange_sel);
        }
    }

    /**
     * 获取选中的购物车商品总数量
     */
    private int getCarNum() {
        totalNum = 0;    //每次需要清零，否则会累加
        // select() is called again on every pass of the loop; each pass reads product i from the
        // manager's current list.
        if (buyCartUtil.select() != null) {

            for (int i = 0; i < buyCartUtil.select().size(); i++) {
                if (buyCartUtil.select().get(i).isChoosed()) {
                    // addInt returns a double, so the sum is cast back to int.
                    totalNum = (int) addInt(totalNum, buyCartUtil.select().get(i).getBuyNumber());    //收集选中商品数量
                }
            }
        }

        return totalNum;
    }

    @AfterViews
    void init() {

        // The manager must be obtained before initCarGoods and initView, which both read it; they
        // run before the listener is created, so adapter exists by the time checkAll can be
        // called.
        buyCartUtil = ShopCartManager.getInstance(this);

        initCarGoods();

        initView();

        Intent intent = getIntent();
        if (intent != null) {
            tab_pos = intent.getIntExtra("tab_pos", 0);
        }

        onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button color follows the new select-all state directly; totalNum is not
                // recounted here.
                adapter.checkAll(isChecked);
                if (isChecked) {
                    btn_to_order.setBackgroundResource(R.drawable.shape_common_btn_orange_sel);
                } else {
                    btn_to_order.setBackgroundResource(R.drawable.shape_common_btn_gray_sel);
                }
            }
        };

        selectAll.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Click
    void btn_shopping() {  //逛逛
        // Main tab 0 is chosen before MainActivity starts, and the cart activity finishes so back
        // does not return to it.
        MainActivity.setTabIndex(0);
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 同步购物车商品信息
     */
    public void loadingSync() {

        // The request carries the goodsId of every stored product in select() order; if the
        // manager or its list is null, it is sent without ids.
        SyncProductsRequest syncProductsRequest = new SyncProductsRequest(this);

        if (buyCartUtil != null && buyCartUtil.select() != null) {
            String[] s = new String[buyCartUtil.select().size()];
            for (int i = 0; i < buyCartUtil.select().size(); i++) {
                s[i] = buyCartUtil.select().get(i).getGoodsId();
            }
            syncProductsRequest.setProductIds(s);
        }

        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("syncProduct");
        jsonRequest.setRequestObject(syncProductsRequest);
        jsonRequest.setResponseClass(SyncProductsResponse.class);
        // Only the success callback acts; the failure and null-result callbacks leave the stored
        // cart as it was.
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {
                SyncProductsResponse syn = (SyncProductsResponse) object;
                // Codes of zero or below are taken as success; a positive code skips the whole
                // reconciliation.
                if (syn.data.code <= 0) {
                    cartInfos.clear();
                    // cartInfos now holds the server's product objects, which later become the
                    // stored records.
                    cartInfos.addAll(syn.data.result.products);
                    purchases.clear();
                    purchases.addAll(syn.data.result.purchases);
                    // Three maps keyed by goodsId, for server products, stored products and
                    // purchase limits; a repeated goodsId keeps the last entry.
                    Map<String, Product> newProductMaps = new HashMap<>();
                    if (cartInfos != null && cartInfos.size() > 0) {
                        for (Product pro : cartInfos) {
                            newProductMaps.put(pro.getGoodsId(), pro);
                        }
                    }

                    Map<String, Product> buyCartMaps = new HashMap<>();
                    if (buyCartUtil.select() != null && buyCartUtil.select().size() > 0) {
                        for (Product pro : buyCartUtil.select()) {
                            buyCartMaps.put(pro.getGoodsId(), pro);
                        }
                    }

                    Map<String, Purchases> purchasesMaps = new HashMap<>();
                    if (purchases != null && purchases.size() > 0) {
                        for (Purchases pur : purchases) {
                            purchasesMaps.put(pur.goodsId, pur);
                        }
                    }

                    // The same id can be added more than once, e.g. delisted and out of stock;
                    // each entry just leads to another delete call.
                    List<String> deletedGoodsIds = new ArrayList<>();
                    boolean isListingFlag = false;
                    boolean numFlag = false;
                    boolean priceFlag = false;
                    boolean seckillFlag = false;
                    boolean purchaseFlag = false;
                    boolean purchaseDeleteFlag = false;
                    BigDecimal total = BigDecimal.ZERO;
                    BigDecimal originTotal = BigDecimal.ZERO;
                    Iterator<Map.Entry<String, Product>> buyCartIterator = buyCartMaps.entrySet().iterator();
                    while (buyCartIterator.hasNext()) {
                        Map.Entry<String, Product> oldEntry = buyCartIterator.next();
                        // An empty product list in the reply changes nothing, so no stored item is
                        // deleted for being absent.
                        if (newProductMaps.size() == 0) {
                            continue;
                        }
                        Product newPro = newProductMaps.get(oldEntry.getKey());
                        // A stored product missing from the reply is deleted without setting a
                        // flag, so it gets no toast.
                        if (newPro == null) {
                            deletedGoodsIds.add(oldEntry.getKey());
                            continue;
                        }
                        Product oldPro = oldEntry.getValue();
                        // Any isListing value above 0 marks the product as delisted and deletes
                        // it.
                        if (newPro.getIsListing() > 0) {
                            isListingFlag = true;
                            deletedGoodsIds.add(oldEntry.getKey());
                        }
                        if (newPro.getNum() < 1) {
                            numFlag = true;
                            deletedGoodsIds.add(oldEntry.getKey());
                        } else if (newPro.isNumSwitch()) {
                            if (oldPro.getNum() > newPro.getNum()) {
                                numFlag = true;
                                oldPro.setNum(newPro.getNum());
                            }
                        }
                        // Seckill state 3 removes the product from the cart.
                        if (newPro.getSecKillState() == 3) {
                            seckillFlag = true;
                            deletedGoodsIds.add(oldEntry.getKey());
                        }
                        // Prices are compared at two decimals, rounded half up, so 0.125
                        // becomes 0.13 and tiny double noise does not
                        // count as a price change.
                        BigDecimal newPrice = new BigDecimal(newPro.getPrice() != null ? newPro.getPrice().doubleValue() : 0.0D).setScale(2, BigDecimal.ROUND_HALF_UP);
                        BigDecimal oldPrice = new BigDecimal(oldPro.getPrice() != null ? oldPro.getPrice().doubleValue() : 0.0D).setScale(2, BigDecimal.ROUND_HALF_UP);
                        if (newPrice.compareTo(oldPrice) != 0) {
                            priceFlag = true;
                            oldPro.setPrice(newPrice.doubleValue());
                        }
                        // The original price is compared the same way and sets the same priceFlag
                        // as the selling price.
                        BigDecimal newOriginPrice = new BigDecimal(newPro.getOriginPrice() != null ? newPro.getOriginPrice().doubleValue() : 0.0D).setScale(2, BigDecimal.ROUND_HALF_UP);
                        BigDecimal oldOriginPrice = new BigDecimal(oldPro.getOriginPrice() != null ? oldPro.getOriginPrice().doubleValue() : 0.0D).setScale(2, BigDecimal.ROUND_HALF_UP);
                        if (newOriginPrice.compareTo(oldOriginPrice) != 0) {
                            priceFlag = true;
                            oldPro.setOriginPrice(newOriginPrice.doubleValue());
                        }
                        total.add(newPrice);
                        originTotal.add(newOriginPrice);
                        // This local variable hides the purchases field inside the loop; a limit
                        // of 0 deletes the product, and a limit below the buy number clamps it,
                        // e.g. limit 2 with 5 in the cart leaves 2.
                        Purchases purchases = purchasesMaps.get(oldEntry.getKey());
                        if (purchases != null) {
                            if (purchases.num < 1) {
                                purchaseDeleteFlag = true;
                                deletedGoodsIds.add(oldEntry.getKey());
                            } else if (oldPro.getBuyNumber() > purchases.num) {
                                purchaseFlag = true;
                                oldPro.setBuyNumber(purchases.num);
                            }
                        }
                        // newPro is what gets stored below, so only the selection and the clamped
                        // buy number carry over from the stored copy; the values written to oldPro
                        // above stay on that old object.
                        newPro.setChoosed(oldPro.isChoosed());
                        newPro.setBuyNumber(oldPro.getBuyNumber());
                    }
                    // At most one toast is shown, in this order of priority: delisted, stock,
                    // seckill, limit to zero, limit clamp, price change.
                    if (isListingFlag) {
                        ToastUtil.showTextToast(mContext, "亲~为了提升您的购物体验，我们已帮您清除了下架商品");
                    } else if (numFlag) {
                        ToastUtil.showTextToast(mContext, "亲~为了提升您的购物体验，我们已帮您清除了库存不足商品");
                    } else if (seckillFlag) {
                        ToastUtil.showTextToast(mContext, "亲~为了提升您的购物体验，我们已帮您清除了秒杀商品");
                    } else if (purchaseDeleteFlag) {
                        ToastUtil.showTextToast(mContext, "亲~为了提升您的购物体验，我们已帮您清除了限购商品");
                    } else if (purchaseFlag) {
                        ToastUtil.showTextToast(mContext, "亲~您的购物车中存在限购商品，我们已将限购商品自动置为限购数量");
                    } else if (priceFlag) {
                        ToastUtil.showTextToast(mContext, "亲~您购物车中存在价格变更商品，我们已帮您自动修正了商品价格");
                    }
                    // Every product in the reply is written with delete then insert, replacing any
                    // stored record with the same goodsId, including products that were not in the
                    // stored cart.
                    for (Map.Entry<String, Product> proEntry : newProductMaps.entrySet()) {
                        buyCartUtil.delete(proEntry.getKey());
                        buyCartUtil.insert(proEntry.getValue());
                    }
                    // Deletions run after the write-back so the removed ids are not inserted again
                    // by it.
                    for (String goodsId : deletedGoodsIds) {
                        buyCartUtil.delete(goodsId);
                    }
                    // The list and adapter are rebuilt from the updated store.
                    initCarGoods();
                    initView();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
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

    /**
     * Deletes every stored product whose buy number is 0, so such items never reach the list.
     */
    private void initCarGoods() {

        if (buyCartUtil != null && buyCartUtil.select() != null) {

            List<Product> buyCartInfolist = buyCartUtil.select();


            if (buyCartInfolist.size() != 0) {
                for (int i = 0; i < buyCartInfolist.size(); i++) { //删除购买数量为0的商品

                    if (0 == buyCartInfolist.get(i).getBuyNumber()) {

                        buyCartUtil.delete(buyCartInfolist.get(i).getGoodsId());
                    }
                }
            }

        }
    }

    private void initView() {

        // Only a non-empty store refills cartInfos; the empty branch switches to the empty view
        // and grays the checkout button.
        if (buyCartUtil != null) {
            List<Product> list = buyCartUtil.select();
            if (list != null && !list.isEmpty()) {
                cartInfos.clear();
                cartInfos.addAll(list);
                btn_to_order.setBackgroundResource(R.drawable.shape_common_btn_orange_sel);
            } else {
                mainView.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.VISIBLE);
                btn_to_order.setBackgroundResource(R.drawable.shape_common_btn_gray_sel);
            }
        }
        // Each call builds a new adapter over cartInfos and hands it mHandler for selection
        // messages and this activity as the CarUpdate callback for quantity changes.
        adapter = new BuyCartAdapter(this, cartInfos, mHandler, this);

        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // position indexes cartInfos directly, so the list must have no header rows for
                // the right product to open.
                intent.putExtra("goodsId", cartInfos.get(position).getGoodsId());
                startActivity(intent);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // The menu has a single item, so menu index 0 in the click listener below is the delete
        // action.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };


        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                switch (index) {
                    case 0:
                        deleteItem(position);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Adds price × buy number of each chosen stored product using the BigDecimal helpers, e.g.
     * 19.9 × 3 gives 59.7 rather than the raw double 59.699999999999996.
     */
    private double getTotalPrice() {

        double totalPrice = 0.00;

        if (buyCartUtil.select() != null) {

            for (int i = 0; i < buyCartUtil.select().size(); i++) {
                if (buyCartUtil.select().get(i).isChoosed()) {
                    totalPrice = add(totalPrice, mul(buyCartUtil.select().get(i).getPrice(), buyCartUtil.select().get(i).getBuyNumber()));    //收集选中商品金额
                }
            }
        }
        return totalPrice;
    }

    /**
     * Converting through Double.toString uses the shortest decimal form of each value, so 0.1 +
     * 0.2 gives 0.3 instead of 0.30000000000000004.
     */
    public double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Exact for int inputs; the int result is returned widened to double.
     */
    public double addInt(int v1, int v2) {
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        return b1.add(b2).intValue();
    }

    /**
     * Same decimal conversion as add, for subtraction.
     */
    public double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Same decimal conversion as add, for multiplication.
     */
    public double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    private int dp2px(int dp) {
        // The result is truncated toward zero by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Removes the swiped product from the store and from cartInfos, then reloads cartInfos from
     * the store so the list matches what remains.
     */
    private void deleteItem(int position) {

        if (buyCartUtil != null) {

            // The product is removed both through deleteAll with the object and through delete by
            // goodsId.
            buyCartUtil.deleteAll(cartInfos.get(position));
            buyCartUtil.delete(cartInfos.get(position).getGoodsId());
            cartInfos.remove(position);
            adapter.setCartInfo(cartInfos);
            List<Product> list = buyCartUtil.select();
            // An empty store switches to the empty view with a gray checkout button; otherwise the
            // list stays visible with an orange button.
            if (list.size() == 0) {
                mainView.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.VISIBLE);
                btn_to_order.setBackgroundResource(R.drawable.shape_common_btn_gray_sel);
            } else if (list.size() != 0) {
                mainView.setVisibility(View.VISIBLE);
                viewEmpty.setVisibility(View.GONE);
                btn_to_order.setBackgroundResource(R.drawable.shape_common_btn_orange_sel);
            }
            cartInfos.clear();
            cartInfos.addAll(list);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Click
    void btn_back() {
        finish();

    }

    @Click
    void btn_to_order() {
        // Logged-in users with a nonzero totalNum go to settlement; a zero count only shows a
        // toast.
        if (UserInfoUtil.getInstance().checkLogin()) {

            if (totalNum > 0) {
                SettlementRequest();
            } else {
                ToastUtil.showTextToast(mContext, "请选择商品");
            }

        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            // tab_pos is passed along so the login screen receives the tab this cart was opened
            // with.
            intent.putExtra("tab_pos", tab_pos);
            startActivity(intent);
        }


    }


    /**
     * Sends every chosen stored product with its buy number and the amount from getTotalPrice as a
     * string, e.g. "59.7".
     */
    private void SettlementRequest() { //去结算

        ClearingRequestObject clearingRequestObject = new ClearingRequestObject(this);
        clearingRequestObject.setAmountPayable(String.valueOf(getTotalPrice()));

        List<ClearingRequestProductsObject> clearingRequestProductsObjectslist = new ArrayList<ClearingRequestProductsObject>();


        if (buyCartUtil != null) {
            List<Product> list = buyCartUtil.select();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChoosed()) {
                    ClearingRequestProductsObject clearingRequestProductsObject = new ClearingRequestProductsObject();
                    clearingRequestProductsObject.setProductId(list.get(i).getGoodsId());
                    clearingRequestProductsObject.setNum(String.valueOf(list.get(i).getBuyNumber()));
                    clearingRequestProductsObjectslist.add(clearingRequestProductsObject);
                }
            }
            clearingRequestObject.setProducts(clearingRequestProductsObjectslist);
            JsonRequest jsonRequest = new JsonRequest();
            jsonRequest.setActivity(this);
            jsonRequest.setMethod("settlement");
            jsonRequest.setRequestObject(clearingRequestObject);
            jsonRequest.setResponseClass(TallyOrderO.class);
            // A progress dialog is requested for this call, unlike the sync and quantity calls.
            jsonRequest.setShowProgressDialog();
            jsonRequest.setOnJsonListener(new OnJsonListener() {
                @Override
                public void onJsonSuccessed(Object object) {

                    TallyOrderO tallyOrderO = (TallyOrderO) object;


                    // Here the code is compared as the string "0", while sync compares a number
                    // against 0.
                    if (tallyOrderO.data.code.equals("0")) {
                        // A non-empty productIds list means those products cannot be ordered; they
                        // are deleted from the store and the list is rebuilt instead of moving on
                        // to the order page.
                        if (tallyOrderO.data.result.productIds != null && tallyOrderO.data.result.productIds.size() != 0) {
                            ToastUtil.showTextToast(mContext, "亲~为了提升您的购物体验，我们已帮您清除了下架商品");

                            if (tallyOrderO.data.result.productIds.size() != 0) {
                                for (int i = 0; i < tallyOrderO.data.result.productIds.size(); i++) {
                                    if (buyCartUtil != null) {
                                        if (cartInfos.size() != 0) {
                                            cartInfos.remove(tallyOrderO.data.result.productIds.get(i));
                                        }
                                        buyCartUtil.delete(tallyOrderO.data.result.productIds.get(i));
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                            initView();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else if (tallyOrderO.data.result.purchases != null && tallyOrderO.data.result.purchases.size() != 0) {

                            if (buyCartUtil.select() != null) {
                                for (int k = 0; k < tallyOrderO.data.result.purchases.size(); k++) {

                                    // Index p walks cartInfos but reads buyCartUtil.select() at
                                    // the same index, so both lists must hold the same products in
                                    // the same order. Only the row of the limited product is acted on.
                                    for (int p = 0; p < cartInfos.size(); p++) {
                                        if (!cartInfos.get(p).getGoodsId().equals(tallyOrderO.data.result.purchases.get(k).goodsId)) {
                                            continue;
                                        }

                                        // A limit of 0 removes the product from the store and
                                        // stops handling any further limits.
                                        if (tallyOrderO.data.result.purchases.get(k).num == 0) {
                                            buyCartUtil.select().get(p).setBuyNumber(0);
                                            buyCartUtil.deleteAll(buyCartUtil.select().get(p));

                                            ToastUtil.showTextToast(mContext, "亲~为了提升您的购物体验，我们已帮您清除了限购商品");

                                            initView();
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                            return;
                                        } else if (tallyOrderO.data.result.purchases.get(k).num == buyCartUtil.select().get(p).getBuyNumber()) {

                                            buyCartUtil.select().get(p).setBuyNumber(tallyOrderO.data.result.purchases.get(k).num);
                                        } else if (tallyOrderO.data.result.purchases.get(k).num < (buyCartUtil.select().get(p).getBuyNumber())) {


                                            cartInfos.get(p).setBuyNumber(tallyOrderO.data.result.purchases.get(k).num); //数量直接改为限购数量
                                            buyCartUtil.delete(tallyOrderO.data.result.purchases.get(k).goodsId);
                                            buyCartUtil.insert(cartInfos.get(p));

                                            ToastUtil.showTextToast(mContext, "亲~您的购物车中存在限购商品，我们已将限购商品自动置为限购数量");

                                            initView();
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                            return;

                                        } else if (tallyOrderO.data.result.purchases.get(k).num > buyCartUtil.select().get(p).getBuyNumber()) {
                                            buyCartUtil.select().get(p).setBuyNumber(buyCartUtil.select().get(p).getBuyNumber());
                                            initView();
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                            return;

                                        }
                                    }
                                }
                            }

                        } else {
                            // Only a reply with no removed products and no limits opens
                            // ConfirmOrderActivity, passing the whole reply and totalNum.
                            Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                            intent.putExtra("tallyOrderO", tallyOrderO);
                            intent.putExtra("goodsnum", totalNum);

                            startActivity(intent);
                        }

                    } else {
                        // For a non-zero code the server's message is shown and the cart is left
                        // untouched.
                        ToastUtil.showTextToast(mContext, tallyOrderO.data.msg);
                    }
                }

                @Override
                public void onJsonFailure(int tag) {

                }

                @Override
                public void resultnull(String msg, String code) {
                    // A null result shows the server's message unless the code is "0".
                    if (!code.equals("0")) {
                        ToastUtil.showTextToast(mContext, msg);
                    }
                }
            });
            jsonRequest.load();
        }


    }


    @Override
    public void onResume() {
        // Starts the analytics page timing that onPause ends.
        MobclickAgent.onPageStart("购物车");
        super.onResume();
        // Runs after init on the first start as well, so the store is pruned, the list rebuilt,
        // and the sync reply applied again on every return to this screen.
        initCarGoods();
        initView();
        loadingSync();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("购物车");
        super.onPause();
    }

    @Override
    public void addCarData(int num, String productId, int position, BuyCartAdapter.ViewHolder viewhoder) {

        // Called by the adapter when a row's quantity is raised; the request goes to the server
        // before the row changes.
        addLoadingCar(num, productId, position, viewhoder);
    }


    private void addLoadingCar(final int num, final String productId, final int position, final BuyCartAdapter.ViewHolder viewholder) {

        CarAddMinus carAddMinus = new CarAddMinus(this);

        // num is sent as the new quantity and, on success, stored as the row's buy number.
        carAddMinus.setNum(num);
        carAddMinus.setProductId(productId);


        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("addProductNum");
        jsonRequest.setRequestObject(carAddMinus);
        jsonRequest.setResponseClass(AddCarProducts.class);
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void resultnull(String msg, String code) {

                // A null result with code "0" and an empty message is treated as accepted, and the
                // adapter applies the increase itself.
                if (code.equals("0") && msg.equals("")) {
                    adapter.addCAR(position, num, cartInfos.get(position), viewholder);

                }
            }

            @Override
            public void onJsonSuccessed(Object object) {
                AddCarProducts productDetails = (AddCarProducts) object;

                if (productDetails.data.isSuccess()) {

                    Object p = cartInfos.get(position);

                    // Fields from the reply overwrite the cartInfos row only when present: image
                    // list non-empty, originPrice non-null, price non-zero, title non-null and
                    // stock non-zero; the row is also marked chosen.
                    if (p instanceof Product) {
                        Product pr = (Product) p;

                        ToastUtil.showTextToast(mContext, productDetails.data.result.tips);

                        if (productDetails.data.result.product.itemImgUrl != null && !productDetails.data.result.product.itemImgUrl.isEmpty()) {
                            pr.setItemImgUrl(productDetails.data.result.product.itemImgUrl.get(0).url);
                        }

                        pr.setBuyNumber(num);
                        pr.setGoodsId(productDetails.data.result.product.goodsId);
                        pr.setChoosed(true);
                        if (productDetails.data.result.product.originPrice != null) {
                            pr.setOriginPrice(productDetails.data.result.product.originPrice.doubleValue());
                        }
                        if (productDetails.data.result.product.price != 0.0d) {
                            pr.setPrice(productDetails.data.result.product.price);
                        }
                        pr.setSpecifications(productDetails.data.result.product.specs);
                        if (productDetails.data.result.product.title != null) {
                            pr.setTitle(productDetails.data.result.product.title);
                        }
                        pr.setProductType(productDetails.data.result.product.productType);
                        pr.setBuyQuota(productDetails.data.result.product.buyQuota);
                        if (productDetails.data.result.product.num != 0) {
                            pr.setNum(productDetails.data.result.product.num);
                        }
                        pr.setNumSwitch(productDetails.data.result.product.numSwitch);

                        // The adapter redraws the row in listView with the updated product and
                        // quantity.
                        adapter.updataView(position, listView, pr, num, viewholder);

                    }


                }
            }

            @Override
            public void onJsonFailure(int tag) {

            }


        });
        jsonRequest.load();


    }

    @Override
    public void minusCarData(int pos, int num, String productId, BuyCartAdapter.ViewHolder vh, Product p) {
        // Called by the adapter when a row's quantity is lowered; the adapter updates the row only
        // after the server accepts.
        minusLoadingCar(pos, num, productId, vh, p);
    }

    @Override
    public void updataSYN() {
        // Lets the adapter ask for a full server sync of the cart.
        loadingSync();
    }


    private void minusLoadingCar(final int pos, final int num, final String productId, final BuyCartAdapter.ViewHolder vh, final Product p) {

        CarAddMinus carAddMinus = new CarAddMinus(this);

        carAddMinus.setNum(num);
        carAddMinus.setProductId(productId);

        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(this);
        jsonRequest.setMethod("subtractProductNum");
        jsonRequest.setRequestObject(carAddMinus);
        jsonRequest.setResponseClass(MinusCarRespons.class);

        jsonRequest.setOnJsonListener(new OnJsonListener() {

            @Override
            public void resultnull(String msg, String code) {
                // A null result with code "0" counts as success and applies the decrease; any
                // other code shows the server's message.
                if (!code.equals("0")) {
                    ToastUtil.showTextToast(mContext, msg);
                } else {
                    adapter.minusCAR(pos, vh, p, num);
                }
            }

            @Override
            public void onJsonSuccessed(Object object) {
                MinusCarRespons productDetails = (MinusCarRespons) object;

                // The adapter applies the decrease only when the reply reports success.
                if (productDetails.data.isSuccess()) {

                    adapter.minusCAR(pos, vh, p, num);

                }
            }

            @Override
            public void onJsonFailure(int tag) {

            }


        });
        jsonRequest.load();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
