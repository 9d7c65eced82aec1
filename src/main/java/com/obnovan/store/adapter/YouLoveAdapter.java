/*
 * Binds a list of Product rows to an item layout that shows an image, title, specification and
 * prices, plus a plus/minus counter tied to the cart held by ShopCartManager. getView recycles row
 * views through a ViewHolder, and LoadadapterData then fills the row, reads the product's current
 * cart count and wires both buttons. A click either passes the change to the ListItemClickHelp
 * callback, when the product's numSwitch flag is set, or updates the cart here through addCarData
 * or minusCarData. Both write a fresh Product copy to the cart and redraw the counter through
 * condition. The buyCartInfo field is shared by all rows and is re-read from the cart before a
 * click decides on a count.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.manager.ShopCartManager;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.util.ListItemClickHelp;
import com.obnovan.store.util.StringUtils;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.Utils;
import com.obnovan.store.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class YouLoveAdapter extends BaseAdapter {
    private Context mcontext;
    private List<Product> mList;
    private ShopCartManager buyCartUtil;
    /**
     * Last cart entry looked up, shared by every row. addCarData reads it to choose between
     * starting at 1 and incrementing, so it must first be refreshed for the clicked product, as
     * the add listener does.
     */
    private Product buyCartInfo;
    private LayoutInflater mInflater;
    /**
     * Image options read by ViewHolder.loadData for every row's thumbnail.
     */
    private DisplayImageOptions mOptions = null;
    private ListItemClickHelp callback;

    public YouLoveAdapter(Context context, List<Product> list,ListItemClickHelp callback) {
        this.mcontext = context;
        this.mList = list;
        this.callback = callback;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Obtained once from the context and used for every cart lookup, insert and delete in this
        // adapter.
        buyCartUtil = ShopCartManager.getInstance(context);
        // 加载图片时加载的图片
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.nopic_640x640).showImageForEmptyUri(R.drawable.nopic_640x640).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // Inflate and look up child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_you_love, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, recycled or not, so the click listeners are replaced and
        // capture this row's product and position.
        final Product data = mList.get(position);
        LoadadapterData(data,holder,position,convertView,parent);
        return convertView;
    }

    private void LoadadapterData(final Product data, final ViewHolder holder, final int position, final View convertView, final ViewGroup parent){
        holder.loadData(data, position);
        // One-element array so the anonymous click listeners below can update the count that
        // starts from the cart lookup.
        final int[] buynumber = {0};
        holder.iv_goods_icon.getId();
        // If the manager is null, buyCartInfo keeps whatever an earlier lookup left; if the lookup
        // yields null, the count stays 0.
        if (buyCartUtil != null) {
            buyCartInfo = buyCartUtil.getBuyCartInfoById(data.getGoodsId());
        }
        if (buyCartInfo != null) {
            buynumber[0] = buyCartInfo.getBuyNumber();
        }
        condition(holder,data, buynumber[0]);
        // 数据添加购物车
        holder.btn_goods_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a product with isListing 1 or zero stock only shows a
                // toast, and an empty goods id does nothing. Only after that is the cart re-read,
                // so the count includes changes made since the row was bound.
                if (data.getIsListing() == 1) {
                    ToastUtil.showTextToast(mcontext, "哎呦~该商品已下架啦,挑挑其他的吧");
                } else if (data.getNum() == 0) {
                    ToastUtil.showTextToast(mcontext, "哎呦~该商品库存不足啦,挑挑其他的吧");
                } else if (data.getGoodsId().equals("")) {
                    return;
                } else {
                    buyCartInfo = buyCartUtil.getBuyCartInfoById(data.getGoodsId());
                    if (buyCartInfo != null) {
                        buynumber[0] = buyCartInfo.getBuyNumber();
                    }
                    // With numSwitch set, the count change is left to the callback, which gets the
                    // row's holder and views; otherwise it is applied here.
                    if (data.isNumSwitch()) {
                        if (callback != null) {
                            callback.addCarcallBack(buynumber[0], data.getGoodsId(),
                                    position, holder, convertView, parent);
                        }
                    } else {
                        addCarData(data, holder, buynumber[0]);
                    }
                }
            }
        });
        //借口数据减购物车
        holder.btn_goods_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike adding, the guards on the minus button return silently, with no toast.
                if (data.getIsListing() == 1) {
                    return;
                } else if (data.getNum() == 0) {
                    return;
                } else if (buyCartUtil == null && data.getGoodsId().equals("")) {
                    return;
                } else {
                    // Removing requires an existing cart entry; without one the click does
                    // nothing.
                    buyCartInfo = buyCartUtil.getBuyCartInfoById(data.getGoodsId());
                    if (buyCartInfo != null) {
                        buynumber[0] = buyCartInfo.getBuyNumber();
                    } else {
                        return;
                    }
                    if (data.isNumSwitch()) {
                        if (callback != null) {
                            callback.minusCarCallBack(buynumber[0], data.getGoodsId(), holder, data);
                        }
                    } else {
                        minusCarData(buynumber[0], holder, data);
                    }
                }
            }
        });
    }
    /**
     * Resets the row to show only the add button, then picks its background. It is disabled when
     * the product is delisted, out of stock, the count is at or above stock, the count has reached
     * a positive quota, or secKillState is 1 or 3; otherwise it is enabled. Example: stock 5,
     * quota 3 and count 3 pass the stock test (3 < 5) but meet the quota, so add is disabled.
     * Minus and the count appear only when the count is above zero.
     */
    public void condition(ViewHolder holder,Product product, int buynumber) {
        holder.image_no_num.setVisibility(View.GONE);
        holder.btn_goods_minus.setVisibility(View.GONE);
        holder.tv_buy_number.setVisibility(View.GONE);
        holder.btn_goods_add.setVisibility(View.VISIBLE);
        if (product.getIsListing() > 0) {// 下架商品
            holder.image_no_num.setBackgroundResource(R.drawable.goods_num_zero);
            holder.image_no_num.setVisibility(View.VISIBLE);
            holder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);
        } else {
            if (product.getNum() < 1) {
                holder.image_no_num.setVisibility(View.VISIBLE);
                holder.image_no_num.setBackgroundResource(R.drawable.goods_num_zero640);
                holder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);
            } else {
                if (buynumber >= product.getNum()) {
                    holder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);
                } else if (product.getBuyQuota() > 0 && buynumber >= product.getBuyQuota()) {
                    holder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);
                } else if (product.secKillState == 1 || product.secKillState == 3) {
                    holder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);
                } else {
                    holder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_pre);
                }
            }
        }
        if (buynumber > 0) {
            holder.btn_goods_minus.setVisibility(View.VISIBLE);
            holder.tv_buy_number.setVisibility(View.VISIBLE);
        }
        holder.tv_buy_number.setText(StringUtils.int2Str(buynumber));
    }
    /**
     * Lowers the count by one, never below zero. At zero, the minus button and count are hidden
     * and deleteAll removes the product from the cart; above zero, the new count is saved as a
     * fresh copy. Example: count 3 with quota 3 and stock 5 becomes 2, is saved, and add is
     * enabled again.
     */
    public void minusCarData(int number, ViewHolder holder, Product data) {
        if (number == 0) {
        } else {
            number--;
        }

        if (number == 0) {
            holder.btn_goods_minus.setVisibility(View.GONE);
            holder.tv_buy_number.setVisibility(View.GONE);
            holder.tv_buy_number.setText(StringUtils.int2Str(number));
            holder.btn_goods_add.setBackgroundResource(R.drawable.selector_btn_add);
            buyCartUtil.deleteAll(data);
        }
        holder.tv_buy_number.setText(StringUtils.int2Str(number));

        if (data.buyQuota > 0) {
            if (data.buyQuota > number) {
                holder.btn_goods_add.setBackgroundResource(R.drawable.selector_btn_add);
            } else if (data.buyQuota == number) {
                holder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);
            }
        }
        if (number != 0) {
            setBuyCartInfoValue(data, number);
        }
        // Redraws the whole row from the new count, so its add button background replaces the ones
        // set above.
        condition(holder,data, number);
    }

    /**
     * Adds one unit when no quota applies (buyQuota 0) or the count is below the quota. Example:
     * quota 2, stock 5, count 1. The stock test 5 <= 1 fails, so the count becomes 2, is saved,
     * the row is redrawn and the callback animates the product image.
     */
    public void addCarData(Product data, ViewHolder holder, int num) {
        if (data.getBuyQuota() == 0 || num < data.getBuyQuota()) {
            holder.btn_goods_add.setBackgroundResource(R.drawable.selector_btn_add);
            // At or above the stock level (stock 5, count 5) no item is added.
            if ((data.getNum()) <= num) {
                ToastUtil.showTextToast(mcontext, "哎呦~该商品库存不足啦，挑挑其他的吧");
                holder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);
            } else {
                holder.btn_goods_add.setBackgroundResource(R.drawable.selector_btn_add);
                // A null entry means the product is not yet in the cart, so the count restarts at
                // 1 whatever num held.
                if (buyCartInfo == null) {
                    num = 1;
                } else {
                    num++;
                }
                setBuyCartInfoValue(data, num);
                condition(holder,data, num);
                if (callback != null) {
                    // A failure in the callback's animation is printed and does not undo the count
                    // already saved.
                    try {
                        callback.setAnim(holder.iv_goods_icon,data.getItemImgUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // 显示每人限购
            if (data.getBuyQuota() == num) {
                // Reached only when the count is already at or above the quota; only an exact
                // match shows the quota toast, and a larger count changes nothing here.
                holder.btn_goods_add.setBackgroundResource(R.drawable.btn_add_disable);
                ToastUtil.showTextToast(mcontext, "该商品每人限购" + data.getBuyQuota() + "件呦，挑挑其他的吧");
            }
        }
        // These run on every path, including the stock and quota cases, so the counter stays
        // visible. num is unchanged unless an item was added.
        holder.btn_goods_minus.setVisibility(View.VISIBLE);
        holder.tv_buy_number.setVisibility(View.VISIBLE);
        holder.tv_buy_number.setText(StringUtils.int2Str(num));

    }


    /**
     * Inner rather than static so loadData can use the adapter's mOptions. It caches the row's
     * child views once per inflated layout.
     */
    public class ViewHolder {
        /**
         * 商品缩略图
         */
        public ImageView iv_goods_icon;
        /**
         * 商品标题
         */
        public TextView tv_goods_title;
        /**
         * 商品规格
         */
        public TextView tv_goods_describe;
        /**
         * 原价
         */
        public TextView tv_discount_price;
        /**
         * 特惠价
         */
        public TextView tv_price;
        /**
         * 购物车增加
         */
        public ImageView btn_goods_add;
        /**
         * buy 数量
         */
        public TextView tv_buy_number;
        /**
         * 购物车减少
         */
        public ImageView btn_goods_minus;
        /**
         * 售罄
         */
        public ImageView image_no_num;

        public ViewHolder(View convertView) {
            image_no_num = (ImageView) convertView.findViewById(R.id.image_no_num);
            tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            btn_goods_minus = (ImageView) convertView.findViewById(R.id.btn_goods_minus);
            tv_buy_number = (TextView) convertView.findViewById(R.id.tv_buy_number);
            // The add button is found under the id btn_goods_add_home.
            btn_goods_add = (ImageView) convertView.findViewById(R.id.btn_goods_add_home);
            tv_goods_describe = (TextView) convertView.findViewById(R.id.tv_goods_describe);
            tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
            tv_goods_title = (TextView) convertView.findViewById(R.id.tv_goods_title);
            iv_goods_icon = (ImageView) convertView.findViewById(R.id.iv_goods_icon);
        }

        /**
         * Fills only the display fields; the counter and buttons are set by condition. The
         * original price is shown struck through only when it is non-null and non-zero. Otherwise
         * it is cleared, so a recycled row does not keep an earlier product's price.
         */
        public void loadData(Product data, int position) {
            tv_price.setText(Utils.getInstance().numPointTwo(data.getPrice() + ""));//优惠价
            if (data.getOriginPrice() != null && data.getOriginPrice() != 0) {
                tv_discount_price.setText("￥" + Utils.getInstance().numPointTwo(data.getOriginPrice() + ""));//原价
                tv_discount_price.getPaint().setAntiAlias(true);// 抗锯齿
                tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
            } else {
                tv_discount_price.setText("");
            }
            tv_goods_title.setText(data.getTitle());//商品名
            tv_goods_describe.setText(data.getSpecifications());//规格
            // Loads asynchronously, showing the placeholder while loading and for an empty URL,
            // with memory and disk caching.
            ImageLoader.getInstance().displayImage(data.getItemImgUrl(), iv_goods_icon, mOptions);

        }
    }
    //购物车更新单个数据
    public void updataView(int posi, NoScrollGridView listView,Product o, int num,ViewHolder h, View convertView, ViewGroup parent){
        // Rebinds one row only when its position is inside the grid's visible range, because rows
        // outside it are bound again by getView when they scroll in. The holder and views passed
        // in should be the ones that row was bound with, such as those given to addCarcallBack.
        int visibleFirstPosi = listView.getFirstVisiblePosition();
        int visibleLastPosi = listView.getLastVisiblePosition();
        if (posi >= visibleFirstPosi && posi <= visibleLastPosi) {
            LoadadapterData(o, h, posi, convertView, parent);
        }
    }
    /**
     * Builds a new Product carrying the row's image, goods id, prices, specification, title, type,
     * quota, listing state, stock and numSwitch, plus the new count, marked as chosen. It hands
     * that copy to the cart's insert and only reads the passed product. A null original price is
     * stored as 0.00.
     */
    private void setBuyCartInfoValue(Product infoValue, int buyNumber) {
        Product buyCartInfo = new Product();
        buyCartInfo.setItemImgUrl(infoValue.getItemImgUrl());
        buyCartInfo.setBuyNumber(buyNumber);
        buyCartInfo.setGoodsId(infoValue.getGoodsId());
        buyCartInfo.setChoosed(true);
        if (infoValue.originPrice != null && !infoValue.originPrice.equals("") && !infoValue.originPrice.equals("0")) {
            buyCartInfo.setOriginPrice(infoValue.originPrice.doubleValue());
        } else {
            buyCartInfo.setOriginPrice(Double.valueOf("0.00"));
        }
        buyCartInfo.setPrice(infoValue.price.doubleValue());
        buyCartInfo.setSpecifications(infoValue.getSpecifications());
        buyCartInfo.setTitle(infoValue.getTitle());
        buyCartInfo.setProductType(infoValue.getProductType());
        buyCartInfo.setBuyQuota(infoValue.getBuyQuota());
        buyCartInfo.setIsListing(infoValue.getIsListing());
        buyCartInfo.setNum(infoValue.getNum());
        buyCartInfo.setNumSwitch(infoValue.isNumSwitch());
        if (buyCartInfo != null) {
            buyCartUtil.insert(buyCartInfo);
        }
    }

    private void deleteBuyCartInfo(String goodsId) {
        buyCartUtil.delete(goodsId);
    }
}
