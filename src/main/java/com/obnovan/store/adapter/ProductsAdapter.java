/*
 * Binds a product list whose entries are either image URL strings, shown as a single picture row,
 * or Product objects, shown as a full product row with a cart counter. getView reuses rows through
 * ViewHolder, and updateAdapter fills a row according to the entry's type. For a product row,
 * setIf sets the add and minus buttons from the shelf flag, stock, purchase quota, flash-sale
 * state and the current cart count. The add and minus click handlers either pass the change to the
 * Setproduct callback when the product's isNumSwitch() is true, or handle it here through addCar
 * and minusCar, which write the cart through ShopCartManager. The buyCartInfo field is shared by
 * binding, the click handlers and addCar.
 */
package com.obnovan.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.activity.home.GoodsDetailActivity;
import com.obnovan.store.base.BaseListAdapter;
import com.obnovan.store.manager.ShopCartManager;
import com.obnovan.store.model.eventbus.FirstEventUtils;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.util.StringUtils;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.view.addCarAnim.AddCarAnim;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 宝贝列表
 */
public class ProductsAdapter extends BaseListAdapter {
    /**
     * Used for toasts and, in addCar, cast to Activity for the fly-to-cart animation, so it must
     * be an Activity whenever addCar runs.
     */
    private Context activity;
    /**
     * Entries that are neither a CharSequence nor a Product get no binding, so a reused row keeps
     * whatever the previous entry showed.
     */
    private List<Object> objects;
    private LayoutInflater mInflater;
    private ShopCartManager shopCartManager;
    /**
     * Holds the result of the latest cart lookup by any row or click. addCar reads it to tell
     * whether the product is already in the cart, so it must be refreshed right before addCar is
     * called.
     */
    private Product buyCartInfo;
    /**
     * May be null. In that case add and minus clicks on isNumSwitch() products do nothing.
     */
    private Setproduct setproduct;
    private DisplayImageOptions mOptions = null;

    {
        // Shows the same placeholder while loading and for an empty URI, and caches images in
        // memory and on disk so rows that scroll back into view load from cache.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.nopic_640x350).showImageForEmptyUri(R.drawable.nopic_640x350).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    public ProductsAdapter(Context activity, List<Object> strings, Setproduct setproduct) {
        super(activity);
        this.activity = activity;
        this.objects = strings;
        this.setproduct = setproduct;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        shopCartManager = ShopCartManager.getInstance(activity);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int i) {
        return objects.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids belong to slots in the list rather than to
        // products.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent. The single layout holds both the picture-row part and the
            // product-row part, and updateAdapter chooses which part is visible.
            convertView = mInflater.inflate(R.layout.item_product, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object object = objects.get(position);

        updateAdapter(holder, object, position);
        return convertView;
    }

    private void updateAdapter(final ViewHolder holder, Object object, final int position) {
        // Picture row: the product block is hidden and the string is loaded as an image URL into
        // sort_name.
        if (object instanceof CharSequence) {
            holder.sort_context.setVisibility(View.GONE);
            holder.image_layout.setVisibility(View.VISIBLE);
            holder.sort_name.setVisibility(View.VISIBLE);
            String string = (String) object;
            ImageLoader.getInstance().displayImage(string, holder.sort_name, mOptions);
        } else if (object instanceof Product) {
            final Product product = (Product) object;
            // All three visibilities are set on every bind because a reused row may have shown the
            // other type before.
            holder.image_layout.setVisibility(View.GONE);
            holder.sort_name.setVisibility(View.GONE);
            holder.sort_context.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(product.itemImgUrl, holder.commodity_image, mOptions);
            holder.introduce.setText(product.title);
            // 利用setFlags方法添加删除线
            holder.prime_cost.setVisibility(View.VISIBLE);
            holder.prime_cost.setText("￥" + product.originPrice);
            holder.prime_cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Always shows two decimals, e.g. a price of 12.5 becomes "12.50". The number is
            // formatted with the default locale.
            String price = String.format("%.2f", product.price);
            holder.going_price.setText(price);
            if (product.specifications != null && !product.specifications.equals("")) {
                holder.one_piece.setText(product.specifications);
            } else {
                holder.one_piece.setText("");
            }
            // 记录购物车内商品数量
            int buynumber = 0;
            if (shopCartManager != null) {
                buyCartInfo = shopCartManager.getBuyCartInfoById(product.goodsId);
            }
            if (buyCartInfo != null) {
                buynumber = buyCartInfo.getBuyNumber();
            }

            setIf(holder, product, buynumber);
            /** 加购物车按钮 **/
            holder.add_shopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The shelf flag is checked before stock, so a delisted product shows the
                    // off-shelf toast even when it has stock left.
                    if (product.getIsListing() == 1) {
                        ToastUtil.showTextToast(activity, "哎呦~该商品已下架啦,挑挑其他的吧");
                    } else if (product.getNum() == 0) {
                        ToastUtil.showTextToast(activity, "哎呦~该商品库存不足啦,挑挑其他的吧");
                    } else {
                        int number = 0;
                        // A product with an empty id is ignored and the cart is not touched.
                        if (product.goodsId.equals("")) {
                            return;
                        } else {
                            // The cart is read again at click time because the count may have
                            // changed since the row was bound. The lookup also sets buyCartInfo,
                            // which addCar then uses.
                            buyCartInfo = shopCartManager.getBuyCartInfoById(product.goodsId);
                            if (buyCartInfo != null) {
                                number = buyCartInfo.getBuyNumber();
                            }
                            // isNumSwitch() products pass the current count, position, image and
                            // holder to the callback. All other products are added locally.
                            if (product.isNumSwitch()) {
                                if (setproduct != null) {
                                    setproduct.addCarData(number, product.getGoodsId(), position, holder.commodity_image, holder);
                                }

                            } else {
                                addCar(product, number, holder.commodity_image, holder);
                            }
                        }
                    }
                }
            });
            /** 商品详情 **/
            holder.sort_context.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product != null) {
                        // The detail screen receives only the goods id as the "goodsId" extra.
                        Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                        intent.putExtra("goodsId", product.goodsId);
                        getContext().startActivity(intent);
                    }
                }
            });
            /** 减购物车按钮 **/
            holder.minus_shopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For delisted or zero-stock products the minus click does nothing and shows
                    // no message.
                    if (product.getIsListing() == 1) {
                    } else if (product.getNum() == 0) {
                    } else {
                        if (shopCartManager != null || !product.goodsId.equals("")) {
                            buyCartInfo = shopCartManager.getBuyCartInfoById(product.goodsId);
                            if (buyCartInfo != null) {
                                int number = buyCartInfo.getBuyNumber();
                                if (product.isNumSwitch()) {
                                    if (setproduct != null) {
                                        setproduct.minusCarData(number, product.getGoodsId(), holder, product);
                                    }
                                } else {
                                    minusCar(number, holder, product);
                                }
                                // The "sort" event is posted after either path, as long as a cart
                                // entry was found.
                                EventBus.getDefault().post(new FirstEventUtils("sort"));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Everything is first reset to its default state because the row may be reused. Then exactly
     * one background is chosen for the add button. Example: stock 5, quota 3, cart count 3 reaches
     * the quota branch, so the add button is disabled.
     */
    private void setIf(ViewHolder holder, Product product, int buynumber) {
        holder.image_no_num.setVisibility(View.GONE);
        holder.minus_shopping.setVisibility(View.GONE);
        holder.shopping_cart_num.setVisibility(View.GONE);
        holder.add_shopping.setVisibility(View.VISIBLE);

        // Here any positive shelf flag counts as delisted and uses the goods_num_zero image. Zero
        // stock uses goods_num_zero640 instead.
        if (product.getIsListing() > 0) {
            holder.image_no_num.setBackgroundResource(R.drawable.goods_num_zero);
            holder.image_no_num.setVisibility(View.VISIBLE);
            holder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
        } else if (product.getNum() < 1) {
            holder.image_no_num.setVisibility(View.VISIBLE);
            holder.image_no_num.setBackgroundResource(R.drawable.goods_num_zero640);
            holder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
        } else {
            // Once stock is available, the add button is disabled when the cart already holds all
            // the stock, when it has reached a non-zero quota, or when secKillState is 1 or 3.
            if (buynumber >= product.getNum()) {//当购物车内购买商品数量>=库存
                holder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
            } else if (product.getBuyQuota() > 0 && buynumber >= product.getBuyQuota()) {
                holder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
            } else {
                if (product.secKillState == 1 || product.secKillState == 3) {
                    holder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
                } else {
                    holder.add_shopping.setBackgroundResource(R.drawable.btn_add_pre);
                }
            }
        }
        if (buynumber > 0) {
            holder.minus_shopping.setVisibility(View.VISIBLE);
            holder.shopping_cart_num.setVisibility(View.VISIBLE);
        }
        // The count text is set even when it is hidden, so it is correct whenever the counter
        // becomes visible again.
        holder.shopping_cart_num.setText(StringUtils.int2Str(buynumber));
    }

    /**
     * A quota of 0 means no limit. Example: quota 0, stock 10, cart count 4 with a cart entry
     * gives 5, which is saved, redrawn and animated. With quota 2 and count 2, only the limit
     * toast is shown. If the count is above the quota, no branch runs.
     */
    public void addCar(Product product, int num, ImageView imageView, ViewHolder holder) {
        int number = num;
        if (product.getBuyQuota() == 0 || number < product.getBuyQuota()) {
            if (product.num > number) {
                // A null buyCartInfo means the last lookup found no entry, so counting starts at 1
                // and the passed-in count is ignored.
                if (buyCartInfo == null) {
                    number = 1;
                } else {
                    number++;
                }
                EventBus.getDefault().post(new FirstEventUtils("sort"));
                addToShopingCart(product, number);
                setIf(holder, product, number);
                // Animates an 80 by 80 copy of the product image from the row toward the cart view
                // supplied by MainActivity.
                AddCarAnim.startAddCarAnim(imageView, (Activity) activity, product.getItemImgUrl(), 80, 80, MainActivity.getShopView());
            } else {
                ToastUtil.showTextToast(activity, "哎呦~该商品库存不足啦，挑挑其他的吧");
            }
        } else if (product.getBuyQuota() == number) {
            ToastUtil.showTextToast(activity, "该商品每人限购" + product.getBuyQuota() + "件呦，挑挑其他的吧");
        }
        // These lines run whether or not the add succeeded, so the minus button and the counter
        // appear with the count that was reached.
        holder.minus_shopping.setVisibility(View.VISIBLE);
        holder.shopping_cart_num.setVisibility(View.VISIBLE);
        holder.shopping_cart_num.setText(StringUtils.int2Str(number));
    }

    /**
     * The count never goes below 0. Example: quota 3 and count 3 give 2, which is saved and
     * redrawn. A count of 1 becomes 0, so the entry is saved with 0 and then deleted.
     */
    public void minusCar(int num, ViewHolder holder, Product product) {
        int number = num;
        if (number != 0) {
            number--;
        }
        holder.shopping_cart_num.setText(StringUtils.int2Str(number));
        if (product.buyQuota > 0) {
            if (product.buyQuota > number) {
                holder.add_shopping.setBackgroundResource(R.drawable.selector_btn_add);
            } else if (product.buyQuota == number) {
                holder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
            }
        }
        // The new count is saved before the zero check, so the delete only follows the save when
        // the count has reached 0.
        addToShopingCart(product, number);
        if (number == 0) {
            holder.add_shopping.setBackgroundResource(R.drawable.selector_btn_add);
            holder.minus_shopping.setVisibility(View.GONE);
            holder.shopping_cart_num.setVisibility(View.GONE);
            shopCartManager.delete(product.goodsId);
        }
        // setIf runs last and sets the add button background again in every case.
        setIf(holder, product, number);
    }

    /**
     * Rebinds one row in place through its holder. firstVisibleItem becomes the position that the
     * add handler later passes to Setproduct.
     */
    public void updataView(int firstVisibleItem, PullToRefreshListView listView, Object object, int num, ImageView imageView, ViewHolder holder) {
        updateAdapter(holder, object, firstVisibleItem);
    }

    /**
     * 添加商品到购物车
     */
    private void addToShopingCart(Product product, int num) {
        // A new cart record is built instead of storing the list item itself. It copies the
        // display, price, quota and stock fields, and it is always marked as chosen.
        Product buyCartInfoadd = new Product();
        buyCartInfoadd.setItemImgUrl(product.itemImgUrl);
        buyCartInfoadd.setBuyNumber(num);
        buyCartInfoadd.setGoodsId(product.goodsId);
        buyCartInfoadd.setChoosed(true); // "选中状态"
        buyCartInfoadd.setOriginPrice(product.originPrice);
        buyCartInfoadd.setPrice(Double.valueOf(product.price));
        buyCartInfoadd.setSpecifications(product.specifications);
        buyCartInfoadd.setTitle(product.title);
        buyCartInfoadd.setProductType(product.productType);
        buyCartInfoadd.setBuyQuota(product.buyQuota);
        buyCartInfoadd.setNum(product.num);
        // 保存到购物车
        if (buyCartInfoadd != null) {
            // ShopCartManager receives the record with the new count.
            shopCartManager.insert(buyCartInfoadd);
        }
    }

    /**
     * A single holder covers the views of both row types, because both live in the same layout.
     */
    public class ViewHolder {
        public TextView prime_cost;
        public LinearLayout image_layout;
        public ImageView add_shopping;
        public TextView introduce;
        public TextView shopping_cart_num;
        public TextView going_price;
        public ImageView minus_shopping;
        public ImageView sort_name;
        public ImageView image_no_num;// 无货
        public LinearLayout sort_context;
        public ImageView commodity_image;
        public TextView one_piece;// 规格

        public ViewHolder(View view) {
            prime_cost = (TextView) view.findViewById(R.id.prime_cost);
            image_layout = (LinearLayout) view.findViewById(R.id.image_layout);
            add_shopping = (ImageView) view.findViewById(R.id.add_shopping);
            introduce = (TextView) view.findViewById(R.id.introduce);
            shopping_cart_num = (TextView) view.findViewById(R.id.shopping_cart_num);
            going_price = (TextView) view.findViewById(R.id.going_price);
            minus_shopping = (ImageView) view.findViewById(R.id.minus_shopping);
            sort_name = (ImageView) view.findViewById(R.id.sort_name);
            image_no_num = (ImageView) view.findViewById(R.id.image_no_num);// 无货
            sort_context = (LinearLayout) view.findViewById(R.id.sort_context);
            commodity_image = (ImageView) view.findViewById(R.id.commodity_image);
            one_piece = (TextView) view.findViewById(R.id.one_piece);
        }

    }

    /**
     * Implemented by the host to handle count changes for isNumSwitch() products. Each method
     * receives the cart count as it was before the change.
     */
    public interface Setproduct {
        void addCarData(int num, String goodId, int position, ImageView imageView, ViewHolder holder);

        void minusCarData(int num, String goodId, ViewHolder holder, Product product);
    }
}
