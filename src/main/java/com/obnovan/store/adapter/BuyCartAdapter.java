/*
 * Binds shopping-cart items to list rows, each with a select checkbox, a quantity stepper and an
 * optional flash-sale countdown, and keeps the cart totals current by posting messages to a
 * Handler supplied by the host. Each row's listeners read the stored quantity from
 * ShopCartManager. They then change it locally through addCAR or minusCAR, which persist a rebuilt
 * copy of the product and repaint the row through condition, or they hand the change to the
 * CarUpdate callback when the product's number switch is set. Selection is held both in each
 * Product's chosen flag and in a map keyed by position, and the totals helpers read only the
 * chosen flags. The Handler must be ready before construction, because the constructor already
 * posts the initial totals.
 */
package com.obnovan.store.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.obnovan.store.R;
import com.obnovan.store.constant.Constant;
import com.obnovan.store.manager.ShopCartManager;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.util.StringUtils;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.Utils;
import com.obnovan.store.view.CountdownView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint's SparseArray hint is suppressed because selection is kept in a HashMap keyed by boxed
 * Integer positions.
 */
@SuppressLint("UseSparseArrays")
public class BuyCartAdapter extends BaseAdapter {

    /**
     * The list passed in by the caller is kept as-is, so changes to its Product objects (quantity,
     * chosen flag) are seen by the caller too.
     */
    private List<Product> mList;

    /**
     * Receives every total and selection update as a message whose what code tells the host which
     * value the message carries.
     */
    private Handler mHandler;
    private LayoutInflater mInflater;
    /**
     * Persistent cart store; a row's displayed and stepped quantity comes from its record here,
     * looked up by goods id, not from the list item.
     */
    private ShopCartManager buyCartUtil;

    /**
     * Shared image options: a placeholder while loading or for an empty URL, memory and disk
     * caching, and exact scaling.
     */
    private DisplayImageOptions mOptions = null;


    /**
     * Row position to checked state; lookups can miss, so the readers below default a missing
     * entry (false in binding and minus, true in add).
     */
    private Map<Integer, Boolean> isSelected = new HashMap<Integer,Boolean>();
    /**
     * May be null; every call on it below is guarded.
     */
    private CarUpdate mcarUpdate;
    Context mcontext;
    private int CLICK_NUM = 0;
    /**
     * Gate for the checkbox listener: while false, a check change is only logged and no state or
     * totals change.
     */
    boolean triggerCheckbox = true;
    /**
     * The Handler must be non-null and the list non-null, since initData runs here and posts
     * messages straight away.
     */
    public BuyCartAdapter(Context context, List<Product> list, Handler handler,CarUpdate carUpdate) {
        super();

        mcarUpdate=carUpdate;
        this.mcontext=context;
        this.mList = list;
        mHandler = handler;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Built once per adapter and reused for every row's image load.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.nopic_640x640)
                .showImageForEmptyUri(R.drawable.nopic_640x640)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // initData does not use buyCartUtil, so running it before the manager is fetched on the
        // next line still works.
        initData();

        buyCartUtil = ShopCartManager.getInstance(context);
    }

    /**
     * Copies each item's chosen flag into isSelected, posts what 3 with the index of each chosen
     * item, then posts the totals: 0 with the price, 88 with the piece count, 2 with the saving,
     * and 1 with the all-selected flag.
     */
    public void initData() {

        // For an empty list nothing is posted, so the host keeps whatever totals it showed before.
        if (mList.size() <= 0 || mList.isEmpty()) {

            return;
        }
        //第一次创建购物车列表进入首次进入
        for (int i = 0; i < mList.size(); i++) {
            isSelected.put(i, mList.get(i).isChoosed());

            if (mList.get(i).isChoosed()) {

                // Sent in list order, one message per chosen item, before any totals message.
                mHandler.sendMessage(mHandler.obtainMessage(3, i));
            }

        }
        //更新购物车价格信息
        mHandler.sendMessage(mHandler.obtainMessage(0, getTotalPrice()));
        //更新购物车数量信息
        mHandler.sendMessage(mHandler.obtainMessage(88, getTotalNum()));
        //更新购物车已节省
        mHandler.sendMessage(mHandler.obtainMessage(2, getTotalSavePrice()));
        //判断全选状态
        mHandler.sendMessage(mHandler.obtainMessage(1, isAllSelected()));
    }

    /**
     * The list is replaced by reference, the view is told to refresh, and initData then rebuilds
     * the selection map and reposts all totals for the new list.
     */
    public void setCartInfo(List<Product> list) {


        mList = list;

        notifyDataSetChanged();
        initData();

    }

    public List<Product> getCartInfo() {
        return mList;
    }

    /**
     * Returns the live map, so the caller's writes change what rows show on the next bind.
     */
    public Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the map outright; rows read the new map the next time they are bound.
     */
    public void setIsSelected(Map<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int getCount() {

        // A null list shows as an empty list rather than failing here.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are positions, so they are not stable when the list is replaced or reordered.
        return position;
    }

    /**
     * Inflates a row only when there is no view to recycle, caching its children in a ViewHolder
     * stored as the view's tag, and then rebinds everything for the current position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A recycled view carries listeners and state from whatever row it last showed;
        // adapterUpdata overwrites them all.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_buy_cart, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }


        final Product data = mList.get(position);


        adapterUpdata(position, viewHolder, data);

        // Loaded after binding, so a recycled row shows the placeholder until the new image
        // arrives.
        ImageLoader.getInstance().displayImage(data.getItemImgUrl(), viewHolder.iv_goods_image, mOptions);

        return convertView;
    }

    /**
     * Fills a row from the product and re-attaches all its listeners. updataView also calls it to
     * repaint a single visible row, so it must stay callable on an already-bound holder.
     */
    private void adapterUpdata(final int position, final ViewHolder viewHolder, final Product data) {
        viewHolder.loadData(data, position);

        // Initial look only; condition below hides the minus button completely when the stored
        // quantity is zero.
        if (data.getBuyNumber() > 0) {

            viewHolder.btn_goods_minus.setBackgroundResource(R.drawable.selector_btn_reduce);
        } else {

            viewHolder.btn_goods_minus.setBackgroundResource(R.drawable.btn_reduce_disable);
        }

        viewHolder.cb_select.setTag(position);

        // A position with no entry in the map shows unchecked.
        Boolean isChecked = isSelected.get(position);
        if (isChecked == null) {

            isChecked = false;
        }

        // State 0 means no flash sale: the strip is hidden and the title gets two lines. States 1,
        // 2 and 3 show the strip with the title cut to one line. Any other value shows the strip
        // but keeps the label text from the row's last use.
        if(data.secKillState == 0){
            viewHolder.ms_lin.setVisibility(View.GONE);
            viewHolder.tv_title.setLines(2);
        }else{
            viewHolder.ms_lin.setVisibility(View.VISIBLE);
            viewHolder.tv_title.setLines(1);

            if(data.secKillState == 1){//即将开始
                viewHolder.ms_text.setText("距开始");
            }else if(data.secKillState == 2){//进行中
                viewHolder.ms_text.setText("距结束");
            }else if(data.secKillState == 3){//已结束
                viewHolder.ms_text.setText("已结束");
            }

            // Restarted on every bind, so a recycled row never keeps another product's countdown.
            viewHolder.ms_countdown.start(data.secKillTime);

            // When the countdown ends, the host is asked through updataSYN to resync, presumably
            // because the sale state has changed.
            viewHolder.ms_countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd() {
                    if (mcarUpdate!=null)
                        mcarUpdate.updataSYN();
                }
            });
        }
        // The old listener is removed before setChecked. Otherwise a recycled row's listener would
        // fire for its previous position and write the wrong state and totals.
        viewHolder.cb_select.setOnCheckedChangeListener(null);
        viewHolder.cb_select.setChecked(isChecked);

        // Uses the stored record's quantity, with 0 when the goods id has no record, to decide
        // which stepper controls to show.
        int buynumber = 0;
        if (buyCartUtil != null) {
            Product info = buyCartUtil.getBuyCartInfoById(data.getGoodsId());
            if (buyCartUtil != null) {
                buynumber = info == null ? 0 : info.getBuyNumber();
            }
            // Skipped when the manager is null, which leaves the stepper as the previous binding
            // left it.
            condition(viewHolder,data, buynumber);
        }
        // A user check change updates the map, the product's chosen flag and the stored record,
        // posts what 3 (checked) or 4 (unchecked) with the position, then posts fresh totals on
        // codes 0, 88, 2 and 1.
        viewHolder.cb_select
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        // True unless host code sets it false.
                        if (triggerCheckbox) {

                            getIsSelected().put(position, isChecked);
                            //获取购物车单条商品数据
                            Product buyCartInfo = mList.get(position);
                            //改变isChoosed属性为所点状态
                            buyCartInfo.setChoosed(isChecked);

                            //根据当前选中状态发消息给handler
                            if (isChecked) {
                                // Totals are computed after setChecked has changed the flag on the
                                // line above, so they already include or exclude this item.
                                mHandler.sendMessage(mHandler.obtainMessage(3, position));
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(4, position));
                            }

                            //更新数据库
                            buyCartUtil.update(buyCartInfo);
                            //改变数据源的购买数量值
                            buyCartInfo.setBuyNumber(buyCartInfo.getBuyNumber());

                            //更新购物车总价格
                            mHandler.sendMessage(mHandler.obtainMessage(0, getTotalPrice()));
                            //更新购物车数量总和
                            mHandler.sendMessage(mHandler.obtainMessage(88, getTotalNum()));
                            //更新购物车节省总和
                            mHandler.sendMessage(mHandler.obtainMessage(2, getTotalSavePrice()));
                            //判断是否为全选状态
                            mHandler.sendMessage(mHandler.obtainMessage(1, isAllSelected()));

                            // What 296 carries the new checked state itself, after all the totals
                            // messages.
                            mHandler.sendMessage(mHandler.obtainMessage(296, isChecked));

                        } else {

                            // Only logged; the checkbox still shows its new state although nothing
                            // else was updated.
                            Log.v("onCheckedChanged", "onCheckedChanged not triggered");
                        }

                    }
                });


        // The plus button runs on every tap, whatever background condition gave it. Listing state
        // and stock are checked here first, and then the stored quantity decides the next step.
        viewHolder.btn_goods_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only listing value 1 is refused here, while condition treats any value above 0
                // as delisted.
                if (data.getIsListing() == 1) {

                    ToastUtil.showTextToast(mcontext, "哎呦~该商品已下架啦,挑挑其他的吧");

                } else {

                    // Stock exactly 0 is refused here. A stock below the stored quantity is caught
                    // later in addCAR.
                    if (data.getNum() == 0) {

                        ToastUtil.showTextToast(mcontext, "哎呦~该商品库存不足啦,挑挑其他的吧");
                    } else {

                        // Read from the store on each tap, not cached at bind time, so repeated
                        // taps build on the last persisted value.
                        int buyNumber = 0;
                        if (buyCartUtil != null) {


                            if (buyCartUtil.getBuyCartInfoById(data.getGoodsId()) != null) {

                                buyNumber = buyCartUtil.getBuyCartInfoById(data.getGoodsId()).getBuyNumber();
                            }

                        }

                            // With the number switch set, the host does the increment through the
                            // callback and this adapter changes nothing itself.
                            if (data.isNumSwitch()){
                                if (mcarUpdate!=null)
                                    mcarUpdate.addCarData(buyNumber,data.getGoodsId(),position,viewHolder);

                            } else {

                                // Local path: addCAR checks the purchase limit and stock, then
                                // persists, repaints and posts the totals.
                                addCAR(position,buyNumber,data,viewHolder);
                            }

                    }

                }
            }
        });

        // Mirrors the plus handler: the stored quantity is read afresh, then the change goes to
        // the host or to minusCAR.
        viewHolder.btn_goods_minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // If there is no stored record, the quantity is 0 and minusCAR's zero branch
                // clears the row.
                int buyNumber = 0;
                if (buyCartUtil != null) {


                    if (buyCartUtil.getBuyCartInfoById(data.getGoodsId()) != null) {


                        buyNumber = buyCartUtil.getBuyCartInfoById(data.goodsId).getBuyNumber();
                    }

                }

                // With the number switch set, the host handles the decrement and nothing happens
                // here.
                if (data.isNumSwitch()){

                    if (mcarUpdate!=null){

                        // The host is not called for a quantity of 0, so nothing changes in that
                        // case.
                        if (buyNumber!=0)

                       mcarUpdate.minusCarData(position,buyNumber,data.getGoodsId(),viewHolder,data);
                    }

                }else {

                    // Called even when the quantity is 0. minusCAR then resets the row and deletes
                    // the record.
                    minusCAR(position,viewHolder,data,buyNumber);

                }
            }
        });


    }

    /**
     * Lets the host repaint one row after handling a CarUpdate change without refreshing the whole
     * list. The holder passed in must belong to that row.
     */
    public void updataView(int posi, SwipeMenuListView listView , Product o,int num,ViewHolder h){

            int visibleFirstPosi = listView.getFirstVisiblePosition();
            int visibleLastPosi = listView.getLastVisiblePosition();

            // 只刷新可见范围内的条目
            if(posi >= visibleFirstPosi && posi <= visibleLastPosi) {
                // Rows outside the visible range are skipped; they are bound again from the data
                // when they scroll into view.
                adapterUpdata(posi, h,o);
            }
    }

    /**
     * Lowers the quantity by one, persists it, repaints the stepper, and posts the totals only if
     * the row is selected. For example, a quantity of 3 becomes 2 and is stored, while a quantity
     * of 1 becomes 0 and the record is deleted.
     */
    public void minusCAR(int position,ViewHolder viewHolder,Product data,int buyNumber){
        int i=0;

        // A quantity of 0 or less takes the else branch, which resets the row without
        // decrementing.
        if (buyNumber > 0) {
            i= buyNumber - 1;

            // Dropping to zero disables the minus button and the checkbox, since a zero quantity
            // cannot be bought.
            if (i <= 0) {     //不足一件


                viewHolder.btn_goods_minus.setBackgroundResource(R.drawable.btn_reduce_disable); //- 不可点
                viewHolder.btn_goods_minus.setEnabled(false);

                viewHolder.tv_buy_number.setText("0");
                data.setBuyNumber(0);
                // The record is rewritten with a quantity of 0 and then deleted, so the store ends
                // with no record for this goods id.
                setBuyCartInfoValue(data,i);
                buyCartUtil.deleteItem(data);  //删除数据


                viewHolder.cb_select.setEnabled(false);
                // If the box was checked, this fires the listener set in adapterUpdata, which
                // clears the selection and posts updated totals on its own.
                viewHolder.cb_select.setChecked(false);
            } else {

                viewHolder.btn_goods_minus.setEnabled(true);
                viewHolder.btn_goods_minus.setBackgroundResource(R.drawable.selector_btn_reduce); //- 可点

                setBuyCartInfoValue(data,i);
                data.setBuyNumber(i);

                viewHolder.tv_buy_number.setText(StringUtils.int2Str(i));

                viewHolder.cb_select.setEnabled(true);
                viewHolder.cb_select.setFocusable(true);
            }

            // A limit of 0 means no limit. For example, with a limit of 2: after a drop to 1 the
            // plus button looks enabled, and after a drop to exactly 2 it looks disabled.
            if (data.buyQuota > 0) {

                if (data.buyQuota > i) {

                    viewHolder.btn_goods_add.setBackgroundResource(R.drawable.selector_btn_add); // + 可点
                } else if (data.buyQuota == i) {

                    viewHolder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable); // + 不可点
                }
            }

        } else {

            // Same reset as the zero case above, and the plus button is also shown as enabled.
            viewHolder.btn_goods_minus.setBackgroundResource(R.drawable.btn_reduce_disable); //- 不可点
            viewHolder.btn_goods_minus.setEnabled(false);

            viewHolder.tv_buy_number.setText("0");
            data.setBuyNumber(0);

            setBuyCartInfoValue(data,i);
            viewHolder.cb_select.setEnabled(false);
            viewHolder.cb_select.setChecked(false);
            // Runs after the copy with a quantity of 0 is inserted, so no record for this item is
            // left behind.
            buyCartUtil.deleteItem(data);
            i=0;

            // The plus button's look set here is replaced by condition at the end of the method.
            viewHolder.btn_goods_add.setBackgroundResource(R.drawable.selector_btn_add); //+ 可点

        }
        //比较购物车全选状态
        if (getTotalNum() == 0) {

            // Once no selected quantity is left, the host is told the cart is not all-selected.
            mHandler.sendMessage(mHandler.obtainMessage(1, false));
        }

        // Unlike addCAR, a missing map entry is treated as unselected here, so no totals are
        // posted for that row.
        Boolean isChecked = isSelected.get(position);

        if (isChecked == null) {

            isChecked = false;
        }


        // Only a selected row affects the price, the saving and the count, so only then are they
        // posted. SHOP_CART_MINUS carries this item's new quantity, not the cart total.
        if (isChecked) {
            Product buyCartInfo = mList.get(position);

            buyCartInfo.setBuyNumber(i);
            //更新购物车节省总和
            mHandler.sendMessage(mHandler.obtainMessage(2, getTotalSavePrice()));
            //更新购物车总价格
            mHandler.sendMessage(mHandler.obtainMessage(0, getTotalPrice()));
            //更新购物车商品总件数
            mHandler.sendMessage(mHandler.obtainMessage(Constant.SHOP_CART_MINUS, i));

        }

        // Runs last and repaints from the final quantity, hiding the minus button and the number
        // when it reached 0.
        condition(viewHolder,data, i);
    }

    /**
     * Repaints the stepper from the product and a quantity. It only changes visibility and
     * backgrounds, not whether the buttons are enabled. The minus button and the number show only
     * for a quantity above 0.
     */
    public void condition(ViewHolder viewHolder,Product product,int buynumber){


        // Everything is reset to a default first, because recycled rows may carry a badge or
        // buttons from another product.
        viewHolder.image_no_num.setVisibility(View.GONE);

        //- button
        viewHolder.btn_goods_minus.setVisibility(View.GONE);
        viewHolder.tv_buy_number.setVisibility(View.GONE);

        //+ button
        viewHolder.btn_goods_add.setVisibility(View.VISIBLE);

        // Each condition below is tried in order, and the first one that matches leaves plus
        // disabled: delisted, out of stock, quantity at or above stock, quantity at the purchase
        // limit, and sale not running (state 1 or 3).
        if (product.getIsListing() > 0) { //是否上下架  > 0 下架

            viewHolder.image_no_num.setBackgroundResource(R.drawable.goods_num_zero);
            viewHolder.image_no_num.setVisibility(View.VISIBLE);

            viewHolder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable); // + 不可点

        } else {

            //当前商品库存不足，不可用添加
            if (product.getNum() < 1) {

                // The out-of-stock badge is a different drawable from the delisted badge above.
                viewHolder.image_no_num.setVisibility(View.VISIBLE);
                viewHolder.image_no_num.setBackgroundResource(R.drawable.goods_num_zero640);

                viewHolder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable); // + 不可点
            } else {

                // For example, a stock of 5 with a quantity of 5 disables plus, even if the
                // purchase limit is larger.
                if (buynumber >= product.getNum()) {

                    viewHolder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable); // + 不可点
                } else {

                    // For example, a stock of 10 with a limit of 3 and a quantity of 3 disables
                    // plus. A limit of 0 skips this check.
                    if (product.getBuyQuota() > 0 && buynumber >= product.getBuyQuota()) { //购买上限

                        viewHolder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable); // + 不可点
                    } else {

                        // Only an ongoing sale (state 2) or no sale (state 0) leaves plus enabled
                        // here.
                        if(product.secKillState == 1 || product.secKillState == 3){
                            viewHolder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable); // + 不可点
                        }else{
                            viewHolder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_pre); // + 可点
                        }
                    }
                }
            }
        }

        // A quantity of 0 hides the minus button, so the row shows only the plus button.
        if (buynumber > 0) {

            viewHolder.btn_goods_minus.setVisibility(View.VISIBLE);
            viewHolder.tv_buy_number.setVisibility(View.VISIBLE);
        }

        //购物车数量赋值给item
        viewHolder.tv_buy_number.setText(StringUtils.int2Str(buynumber));

    }

    /**
     * Adds one unit if the limit and stock allow it, persists the new quantity, repaints the row,
     * and posts the totals when the row is selected.
     */
    public void addCAR(int position,int buyNumber,Product data,ViewHolder viewHolder){

        // A limit of 0 means unlimited. For example, with a limit of 3, quantities 0 to 2 may be
        // raised and a quantity of 3 goes to the else branch.
        if (data.getBuyQuota() == 0 || buyNumber < data.getBuyQuota()) {

            // For example, with a stock of 5 and a quantity of 5, this shows the out-of-stock
            // message and the quantity stays at 5.
            if (data.getNum() <= buyNumber) {  //库存已满

                if (data.getNum() <= buyNumber) {


                    ToastUtil.showTextToast(mcontext, "哎呦~该商品库存不足啦，挑挑其他的吧");
                }

            } else {

                viewHolder.btn_goods_minus.setEnabled(true);
                viewHolder.btn_goods_minus.setBackgroundResource(R.drawable.selector_btn_reduce); //-   可点

                // For example, a quantity of 2 becomes 3, and that value is shown, set on the
                // product and stored.
                buyNumber++;

                viewHolder.tv_buy_number.setText(StringUtils.int2Str(buyNumber));
                data.setBuyNumber(buyNumber);

                // The stored copy is always marked chosen, whatever the row's checkbox shows.
                setBuyCartInfoValue(data,buyNumber);
                viewHolder.cb_select.setEnabled(true);

                // The all-selected flag is posted whether or not this row is selected.
                mHandler.sendMessage(mHandler.obtainMessage(1, isAllSelected()));

                // A missing map entry counts as selected here, so an item with no entry has its
                // totals posted.
                Boolean isChecked = isSelected.get(position);

                if (isChecked == null) {

                    isChecked = true;
                }

                // The price and the saving are posted, and SHOP_CART_ADD carries this item's new
                // quantity. No what 88 total count is posted on this path.
                if (isChecked) {
                    Product buyCartInfo = mList.get(position);
                    buyCartInfo.isChoosed();

                    buyCartInfo.setBuyNumber(buyNumber);
                    //更新购物车总价格
                    mHandler.sendMessage(mHandler.obtainMessage(0, getTotalPrice()));
                    //更新购物车节省总和
                    mHandler.sendMessage(mHandler.obtainMessage(2, getTotalSavePrice()));
                    //更新购物车
                    mHandler.sendMessage(mHandler.obtainMessage(Constant.SHOP_CART_ADD, buyNumber));
                }
            }

        } else {

            // The limit message appears only when the quantity equals the limit exactly. A
            // quantity above the limit changes nothing and shows no message.
            if (data.getBuyQuota() == buyNumber) {

                ToastUtil.showTextToast(mcontext, "该商品每人限购" + data.getBuyQuota() + "件呦，挑挑其他的吧");
            }
        }

        // Also runs when nothing was added, so the row is repainted from the unchanged quantity.
        condition(viewHolder,data, buyNumber);
    }
    //全选状态
    public void checkAll(boolean isChecked) {
        // Only items with a quantity are chosen or unchosen and persisted. Zero-quantity items are
        // marked unchecked in the map, but their chosen flag stays unchanged.
        for (int i = 0; i < mList.size(); i++) {
            //获取购物车单个商品对象
            Product buyCartInfo = mList.get(i);

            // Checks the quantity on the list item, not the stored record.
            if (buyCartInfo.getBuyNumber() > 0) {

                buyCartInfo.setChoosed(isChecked);//改变所选属性状态
                //更新数据
                buyCartUtil.update(buyCartInfo);

                getIsSelected().put(i, isChecked);
            } else {

                // This keeps empty items from showing as checked after select-all, and it is why
                // isAllSelected skips them.
                getIsSelected().put(i, false);
            }
        }

        // Rows are redrawn from the map. The totals are posted afterwards on codes 0, 2 and 88,
        // but the all-selected flag (what 1) is not posted here.
        notifyDataSetChanged();
        //更新购物车总价格
        mHandler.sendMessage(mHandler.obtainMessage(0, getTotalPrice()));
        //更新购物车节省总和
        mHandler.sendMessage(mHandler.obtainMessage(2, getTotalSavePrice()));
        mHandler.sendMessage(mHandler.obtainMessage(88, getTotalNum()));
    }

    /**
     * 购物车打勾商品总价格
     */
    private double getTotalPrice() {

        // Sums price times quantity over the chosen items only. For example, a price of 0.1 with a
        // quantity of 3 adds exactly 0.3 instead of the binary rounding a plain double multiply
        // would give.
        double totalPrice = 0;

        for (int i = 0; i < mList.size(); i++) {
            //获取购物车单个商品对象
            Product buyCartInfo = mList.get(i);

            // A chosen item with a quantity of 0 adds nothing.
            if (buyCartInfo.isChoosed()) {//判断对象状态为选中

                // Each step goes through mul and add, so the rounding is done in decimal at every
                // step.
                totalPrice = add(totalPrice, mul(buyCartInfo.getPrice(), buyCartInfo.getBuyNumber()));
            }
        }
        return totalPrice;
    }

    /**
     * 两数相加（BigDecimal 精确计算）
     */
    public double add(double v1, double v2) {

        // Double.toString gives the shortest decimal form, so BigDecimal works on the printed
        // value rather than on the exact binary value of the double.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Same decimal conversion as add. The saving calculation uses it.
     */
    public double sub(double v1, double v2) {

        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Sums (original price minus price) times quantity over the chosen items. For example, 12.5
     * minus 9.9 is 2.6, and times 2 this gives 5.2. If the price is above the original price, the
     * term is negative and lowers the total.
     */
    private double getTotalSavePrice() {

        double totalPrice = 0;

        for (int i = 0; i < mList.size(); i++) {
            //获取购物车单个商品对象
            Product buyCartInfo = mList.get(i);

            if (buyCartInfo.isChoosed()) {                            //所选为true

                // sub runs first, so the price difference is already in decimal before it is
                // multiplied.
                totalPrice = add(totalPrice, mul(sub(buyCartInfo.getOriginPrice(), buyCartInfo.getPrice()), buyCartInfo.getBuyNumber()));
            }
        }

        return totalPrice;
    }

    /**
     * Returns a boxed Double. It is unboxed where it is passed to add.
     */
    public Double mul(double v1, double v2) {

        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 购物车商品总件数
     */
    private int getTotalNum() {
        // Counts units, not distinct items, over the chosen items. For example, two chosen items
        // with quantities 2 and 3 give 5.
        int totalNumber = 0;
        for (int i = 0; i < mList.size(); i++) {
            //获取购物车单个商品对象
            Product buyCartInfo = mList.get(i);

            if (buyCartInfo.isChoosed()) {

                totalNumber += buyCartInfo.getBuyNumber();
            }
        }
        return totalNumber;
    }

    /**
     * True when every item with a non-zero quantity is chosen. Zero-quantity items are ignored, so
     * a list whose items all have quantity 0 also counts as all-selected.
     */
    private boolean isAllSelected() {

        boolean flag = true;
        if (mList.size() > 0) {

            for (int i = 0; i < mList.size(); i++) {

                // Stops at the first unchosen item that still has a quantity.
                if (mList.get(i).isChoosed() == false && mList.get(i).getBuyNumber() != 0) {

                    flag = false;
                    return flag;
                }
            }
        } else {

            // An empty list is never reported as all-selected.
            flag = false;
        }

        return flag;
    }

    /**
     * Persists a fresh Product copied from the given one with the given quantity, so the list item
     * itself is not the object sent to the store.
     */
    private void setBuyCartInfoValue(Product infoValue,int buyNumber){
        Product buyCartInfo = new Product();
        buyCartInfo.setItemImgUrl(infoValue.getItemImgUrl());
        buyCartInfo.setBuyNumber(buyNumber);
        buyCartInfo.setGoodsId(infoValue.getGoodsId());
        buyCartInfo.setOriginPrice(infoValue.getOriginPrice());
        buyCartInfo.setPrice(infoValue.getPrice());
        buyCartInfo.setSpecifications(infoValue.getSpecifications());
        buyCartInfo.setTitle(infoValue.getTitle());
        // The stored copy is always chosen, so the store's selection can differ from the row's
        // checkbox until update is called from the listener or from checkAll.
        buyCartInfo.setChoosed(true);
        buyCartInfo.setProductType(infoValue.getProductType());
        buyCartInfo.setIsListing(infoValue.getIsListing());
        buyCartInfo.setBuyQuota(infoValue.getBuyQuota());
        buyCartInfo.setNum(infoValue.getNum());
        buyCartInfo.setNumSwitch(infoValue.isNumSwitch());

        if (buyCartInfo != null) {

            // insert is the only write on the add and decrement paths. minusCAR follows it with
            // deleteItem when the quantity reaches zero.
            buyCartUtil.insert(buyCartInfo);
        }
    }

    /**
     * Holds a row's child views, looked up once when the row is inflated and reused each time the
     * recycled row is bound.
     */
    public class ViewHolder {

        CheckBox cb_select;//复选框

        ImageView iv_goods_image, image_no_num;//照片，抢光
        TextView tv_title;//标题
        TextView tv_specifications, tv_price;//规格、现价
        TextView tv_origin_price;//原价
        ImageView btn_goods_minus, btn_goods_add;//减号、加号
        TextView tv_buy_number;//购买件数
        LinearLayout ms_lin;//秒杀
        TextView ms_text;//秒杀开始结束，已结束额字样
        CountdownView ms_countdown;//倒计时

        /**
         * Each id must exist in item_buy_cart, or the field stays null and later binding fails.
         */
        public ViewHolder(View v) {
            cb_select = (CheckBox) v.findViewById(R.id.cb_select);
            iv_goods_image = (ImageView) v.findViewById(R.id.iv_goods_image1);
            image_no_num = (ImageView) v.findViewById(R.id.iv_goods_image2);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_specifications = (TextView) v.findViewById(R.id.tv_specifications);
            tv_price = (TextView) v.findViewById(R.id.tv_price);
            btn_goods_minus = (ImageView) v.findViewById(R.id.btn_goods_minus);
            tv_buy_number = (TextView) v.findViewById(R.id.tv_buy_number);
            btn_goods_add = (ImageView) v.findViewById(R.id.btn_goods_add);
            tv_origin_price = (TextView) v.findViewById(R.id.tv_origin_price);
            ms_lin = (LinearLayout) v.findViewById(R.id.ms_lin);
            ms_text = (TextView) v.findViewById(R.id.ms_text);
            ms_countdown = (CountdownView) v.findViewById(R.id.ms_countdown);
        }

        /**
         * Fills only the texts. The quantity text is overwritten later by condition with the
         * stored quantity.
         */
        private void loadData(Product product, int positon) {

            tv_title.setText(product.getTitle());

            tv_buy_number.setText(""+product.getBuyNumber());

            tv_specifications.setText(product.getSpecifications());


            // Both prices are formatted by numPointTwo and prefixed with the yuan sign. The
            // original price is struck through to show it was the old price.
            tv_origin_price.setText("￥" + Utils.getInstance().numPointTwo(""+product.getOriginPrice()));
            tv_origin_price.getPaint().setAntiAlias(true);
            tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加一条删除线
            tv_price.setText("￥" +Utils.getInstance().numPointTwo(""+ product.getPrice()));
        }
    }

    /**
     * Host callback used for products with the number switch set, and when a flash-sale countdown
     * ends.
     */
    public interface CarUpdate{
        /**
         * Receives the stored quantity before the increment. The host is expected to repaint the
         * row, for example through updataView.
         */
        void addCarData(int buyNumber,String goodsId,int position,ViewHolder viewHolder);

        /**
         * Called only when the stored quantity is non-zero.
         */
        void minusCarData(int position,int buyNumber,String goodsId,ViewHolder viewHolder,Product data);

        /**
         * Called when a row's flash-sale countdown finishes, so the host can reload the cart.
         */
        void updataSYN();
    }


}
