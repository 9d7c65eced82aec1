/*
 * Binds each product row of a list to the item_product layout and keeps its add and minus buttons
 * in step with the local shopping cart held by ShopCartManager. getView recycles rows through
 * ViewHolder, then adapterLoadData fills the text and image, reads the product's current cart
 * count and calls setIf to set button states. It also attaches click listeners that check shelf,
 * stock and flash-sale state before changing the cart. Products with numSwitch set hand the change
 * to the SetUpdate callback; the others are updated here through addCarData and minusCarData. The
 * field mNum, set by setTag, chooses between two sets of callbacks, animation targets and
 * countdown display.
 */
package com.obnovan.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnovan.store.R;
import com.obnovan.store.activity.home.SpikeAreaActivity;
import com.obnovan.store.activity.search.SearchResultActivity;
import com.obnovan.store.manager.ShopCartManager;
import com.obnovan.store.model.eventbus.FirstEventUtils;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.util.StringUtils;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.view.CountdownView;
import com.obnovan.store.view.addCarAnim.AddCarAnim;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter{
	private DisplayImageOptions mOptions = null;
	private Context context;
	private List<Product> products;
	/**
	 * Last cart entry looked up by adapterLoadData or a click handler; addCarData reads it to
	 * choose between starting the count at 1 and adding one, so the lookup for the same product
	 * must happen just before.
	 */
	private Product buyCartInfo;
	private ShopCartManager buyCartUtil;
	/**
	 * Display mode from setTag; 6 selects addCar1/minusCar1, the SearchResultActivity cart icon,
	 * the row's own countdown and the flash-sale panel, while any other value uses the
	 * SpikeAreaActivity counterparts.
	 */
	private int mNum = 0;
	/**
	 * May be null, in which case clicks on numSwitch products change nothing.
	 */
	private SetUpdate setUpdate ;

	public SearchResultAdapter(Context context, List<Product> products,SetUpdate setUpdate) {
		buyCartUtil = ShopCartManager.getInstance(context);
		this.context = context;
		this.products = products;
		this.setUpdate = setUpdate;
		// Shared by every row so the same placeholder shows while loading or for an empty URL, and
		// fetched images are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()// 使用配置
		.showImageOnLoading(R.drawable.nopic_640x350) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.nopic_640x350) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY).build();// 创建配置
	}

   public void setTag(int num){
		this.mNum = num;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is reordered or filtered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row reuses its ViewHolder from the view tag and skips inflation and
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = products.get(position);
		adapterLoadData(product, holder,position);
		return convertView;
	}
   /**
    * Rebinds one already visible row through its holder without a full notifyDataSetChanged, so a
    * SetUpdate implementation can refresh it after a cart change.
    */
   public void updataView(int position,final PullToRefreshListView listview,Product product,int num,ViewHolder holder){
	   adapterLoadData(product, holder,position);
   }
	/**
	 * Adds one unit to the local cart unless the per-person quota or the stock would be exceeded,
	 * then plays the fly-to-cart animation.
	 */
	public void addCarData(ViewHolder holder,Product product,int buynumber){

		// With quota 3 and 2 in the cart the check passes and the count becomes 3; on the next
		// click 3 >= 3 shows the quota message and nothing is added, and above the quota no
		// message is shown at all.
		if (product.getBuyQuota() != 0 && buynumber >= product.getBuyQuota()) {
			if (product.getBuyQuota() == buynumber) {
				ToastUtil.showTextToast(context, "该商品每人限购"+product.getBuyQuota()+"件呦，挑挑其他的吧");
			}
		} else if (product.num <= buynumber) {
			ToastUtil.showTextToast(context, "哎呦~该商品库存不足啦，挑挑其他的吧");
		} else {
			// No cart entry means the product is not in the cart yet, so the count starts at 1 and
			// ignores the buynumber passed in.
			if (buyCartInfo == null) {
				buynumber = 1;
			} else {
				buynumber += 1;
			}
			addObject(product, buynumber);

			setIf(product, holder, buynumber);
			// mNum chooses which screen's cart icon is the animation target, so the context must
			// be an Activity that shows that icon.
			if (mNum == 6) {
				AddCarAnim.startAddCarAnim(holder.commodity_image, (Activity) context, product.getItemImgUrl(), 80, 80, SearchResultActivity.getShopView());
			} else {
				AddCarAnim.startAddCarAnim(holder.commodity_image, (Activity) context, product.getItemImgUrl(), 80, 80, SpikeAreaActivity.getShopView());
			}

			// Posted only after a successful add, so subscribers of this event can react to the
			// changed cart.
			EventBus.getDefault().post(new FirstEventUtils("sort"));
		}
		// Runs on every path, so even a rejected add shows the minus button and the unchanged
		// count.
		holder.minus_shopping.setVisibility(View.VISIBLE);
		holder.shopping_cart_num.setVisibility(View.VISIBLE);
		holder.shopping_cart_num.setText(StringUtils.int2Str(buynumber));
	}
	/**
	 * Copies the display, price and stock fields into a new Product marked as chosen and hands it
	 * to the cart with the given count, so the cart keeps its own snapshot.
	 */
	private void addObject(Product product,int buyNumber){
		Product addcart = new Product();
		addcart.setItemImgUrl(product.itemImgUrl);
		addcart.setBuyNumber(buyNumber);
		addcart.setChoosed(true);
		addcart.setGoodsId(product.goodsId);
		addcart.setOriginPrice(product.originPrice);
		addcart.setPrice(product.price);
		addcart.setSpecifications(product.specifications);
		addcart.setTitle(product.title);
		addcart.setIsListing(product.isListing);
		addcart.setProductType(product.productType);
		addcart.setNum(product.num);
		addcart.setNumSwitch(product.isNumSwitch());
		if (addcart != null) {
			buyCartUtil.insert(addcart);

		}
	}
	/**
	 * Refills every view of the row, because a recycled row still holds the previous product's
	 * state, and creates new click listeners that capture this row's product, holder and position.
	 */
	private void adapterLoadData(final Product product, final SearchResultAdapter.ViewHolder holder, final int position) {
		// 设置商品图片
		holder.image_layout.setVisibility(View.GONE);
		holder.sort_name.setVisibility(View.GONE);
		holder.sort_context.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(product.itemImgUrl, holder.commodity_image,mOptions);
		// 商品描述
		holder.introduce.setText(product.title);
		// 规格描述
		holder.one_piece.setText(product.specifications);
		// 商品原价，加删除线
		holder.prime_cost.setVisibility(View.VISIBLE);
		// setScale(2) gives two decimals, so a value of 12 shows as 12.00.
		holder.prime_cost.setText(String.valueOf(BigDecimal.valueOf(product.originPrice).setScale(2)));
		holder.prime_cost.getPaint().setAntiAlias(true);// 抗锯齿
		holder.prime_cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// 商品售价
		holder.going_price.setText(String.valueOf(BigDecimal.valueOf(product.price).setScale(2)));
		//判断是否有num,本地购物车操作。
		int buynumber = 0;
		// The starting count comes from the cart entry with the same goodsId, or 0 if there is
		// none.
		if (buyCartUtil!=null) {
			buyCartInfo = buyCartUtil.getBuyCartInfoById(product.goodsId);
			if (buyCartInfo != null) {
				buynumber = buyCartInfo.getBuyNumber();
			}
		}
		setIf(product,holder, buynumber);
		// 增加商品
		holder.add_shopping.setOnClickListener(new View.OnClickListener() {

			// Checks in order: off the shelf (isListing 1), no stock, then flash-sale state; only
			// state 2 or another nonzero value not handled here gets past the flash-sale check.
			@Override
			public void onClick(View v) {
				if (product.getIsListing() == 1) {
					ToastUtil.showTextToast(context,"哎呦~该商品已下架啦,挑挑其他的吧");

				}else if (product.getNum() == 0) {
					ToastUtil.showTextToast(context,"哎呦~该商品库存不足啦,挑挑其他的吧");
				}else {
					//设置商品是否能买的前提，秒杀。
					if (product.secKillState!=0) {
						if (product.secKillState==1) {
							ToastUtil.showTextToast(context, "该商品抢购尚未开始，请亲耐心等待");
							return;
						}else if (product.secKillState==2) {
							// 可以购买
						}else if (product.secKillState==3) {
							if (mNum == 6) {
								// The time shown comes from the row's own countdown in mode 6 and
								// from SpikeAreaActivity otherwise.
								ToastUtil.showTextToast(context, "已开始"+StringUtils.LongtoDate4(holder.ms_countdown.getTime()));
							}else {
								ToastUtil.showTextToast(context, "已开始"+StringUtils.LongtoDate4(SpikeAreaActivity.getCountdownTime()));
							}
							
							return;
						}
					}
					// Rows with an empty goodsId ignore the click.
					if (!product.goodsId.equals("")) {
						if (buyCartUtil!=null) {
							// The cart is read again here because buyCartInfo may have been
							// overwritten by binding other rows after this one.
							buyCartInfo = buyCartUtil.getBuyCartInfoById(product.goodsId);
						}
						int buynumber = 0;
						if (buyCartInfo!=null) {
							buynumber = buyCartInfo.getBuyNumber();
						}
						// For numSwitch products the callback receives the current count and is
						// expected to update the cart and the row itself.
						if (product.isNumSwitch()) {
							if (setUpdate!=null) {
								if (mNum==6) {
									setUpdate.addCar1(buynumber, product.getGoodsId(),holder,product,position);
								}else {
									setUpdate.addCar(buynumber, product.getGoodsId(),holder,product,position);
								}
							}
						}else {
						
						addCarData(holder, product, buynumber);
						}

					}
				}

			}
		});
		// 减少商品
		holder.minus_shopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns early only when there is no cart manager and the goodsId is empty at the
				// same time.
				if (buyCartUtil==null&&product.goodsId.equals(""))return;
			    buyCartInfo = buyCartUtil.getBuyCartInfoById(product.goodsId);
				// A product not in the cart has nothing to remove.
				if (buyCartInfo==null) return;
				int buynumber = buyCartInfo.getBuyNumber();
				if (product.isNumSwitch()) {
					if (setUpdate!=null) {
						if (mNum==6) {
							setUpdate.minusCar1(buynumber,product.getGoodsId(),holder,product);
						}else {
							setUpdate.minusCar(buynumber,product.getGoodsId(),holder,product);
						}
						
					}
				}else {
				
				minusCarData(buynumber,holder,product);
				}

			}
		});
	}

	/**
	 * Callbacks for numSwitch products; the methods ending in 1 are called when mNum is 6, and
	 * update is called when a flash-sale countdown ends.
	 */
	public interface SetUpdate{
		public void addCar(int number, String goodsId, SearchResultAdapter.ViewHolder holder, Product product,int position);
		public void minusCar(int number, String goodsId, SearchResultAdapter.ViewHolder holder,Product product);
		public void addCar1(int number, String goodsId, SearchResultAdapter.ViewHolder holder, Product product,int position);
		public void minusCar1(int number, String goodsId, SearchResultAdapter.ViewHolder holder,Product product);
		public void update();
	}

	/**
	 * Removes one unit and writes the new count to the cart; at 0 the entry is deleted and the
	 * minus button and count are hidden.
	 */
	public void minusCarData(int buynumber,SearchResultAdapter.ViewHolder holder,Product product){
		if (buynumber!=0) {
			buynumber -= 1;
		}
		holder.shopping_cart_num.setText(StringUtils.int2Str(buynumber));
		// With quota 2 and a count going from 2 to 1, 2 > 1 makes the add button enabled again.
		if (product.buyQuota>0) {
			if (product.buyQuota>buynumber) {
				holder.add_shopping.setBackgroundResource(R.drawable.selector_btn_add);
			}else if (product.buyQuota==buynumber) {
				holder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
			}
		}
		// The cart is written even when the count reaches 0, and the entry is deleted just after.
		addObject(product,buynumber);
		if (buynumber == 0){
			holder.add_shopping.setBackgroundResource(R.drawable.selector_btn_add);
			holder.minus_shopping.setVisibility(View.GONE);
			holder.shopping_cart_num.setVisibility(View.GONE);
			deleteBuyCartInfo(product.goodsId);
		}
		// setIf runs last and sets the add button background again from the final count, replacing
		// the one chosen above.
		setIf(product,holder, buynumber);
	}
	/**
	 * First hides the overlay, the minus button and the count, then picks the add button
	 * background by priority: off the shelf, no stock, count at or above stock, count at or above
	 * quota, flash sale not open, else enabled. With stock 5, quota 3 and count 3, the stock check
	 * fails and the quota check disables the button.
	 */
	private void setIf(Product product,SearchResultAdapter.ViewHolder holder,int buynumber){
		holder.image_no_num.setVisibility(View.GONE);
		holder.minus_shopping.setVisibility(View.GONE);
		holder.shopping_cart_num.setVisibility(View.GONE);
		holder.add_shopping.setVisibility(View.VISIBLE);
		if (product.getIsListing()>0) {//是否上下架
			holder.image_no_num.setBackgroundResource(R.drawable.goods_num_zero);
			holder.image_no_num.setVisibility(View.VISIBLE);
			holder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
		}
		else if (product.getNum() < 1){// 判断是否有货
			holder.image_no_num.setVisibility(View.VISIBLE);
			holder.image_no_num.setBackgroundResource(R.drawable.goods_num_zero640);
			holder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
		} else if (buynumber>=product.getNum()) {//判断购物车的数量， 超过库存的不让加了
			holder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);

		}
		else if (product.getBuyQuota()>0) {//判断是否超过限制购买的数量
			if (buynumber>=product.getBuyQuota()) {
				holder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
			}
			 else {
				 //判断商品是否可以加减
				 if (product.secKillState==1||product.secKillState==3) {
						holder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
					}else {
						holder.add_shopping.setBackgroundResource(R.drawable.btn_add_pre);
					}
			}
		}else {
			if (product.secKillState==1||product.secKillState==3) {
				holder.add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
			}else {
				holder.add_shopping.setBackgroundResource(R.drawable.btn_add_pre);
			}
		}
		//购物车数量
		if (buynumber > 0) {
			// The minus button and count show only when the product is in the cart.
			holder.minus_shopping.setVisibility(View.VISIBLE);
			holder.shopping_cart_num.setVisibility(View.VISIBLE);
		}
		holder.shopping_cart_num.setText(StringUtils.int2Str(buynumber));   // 购物车里商品数量
		//秒杀商品
		if (mNum==6) {
			// In mode 6 a flash-sale product shows the countdown panel with a label for its state,
			// while any other product shows the remaining stock and two title lines.
			if (product.secKillState!=0) {
				holder.ms_lin.setVisibility(View.VISIBLE);
				holder.sykc.setVisibility(View.GONE);
				holder.introduce.setLines(1);
				if (product.secKillState==1) {
					holder.ms_text.setText("距开始");
				}else if (product.secKillState==2) {
					holder.ms_text.setText("距结束");
				}else if (product.secKillState==3) {
					holder.ms_text.setText("已结束");
				}
				// The countdown starts again from secKillTime on every bind, since the view may
				// have been counting for another product.
				holder.ms_countdown.start(product.secKillTime);
				holder.ms_countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
					@Override
					public void onEnd() {
						// When the countdown ends the owner is asked to refresh, so the row can
						// show the new flash-sale state.
						if (setUpdate!=null) {
							setUpdate.update();
						}
					}
				});
			}else {
				holder.ms_lin.setVisibility(View.GONE);
				holder.introduce.setLines(2);
				holder.sykc.setText("剩"+product.num);
			}

		}

	}
	// 从购物车删除商品
	private void deleteBuyCartInfo(String goodsId) {
		// Called by minusCarData once the count reaches 0.
		buyCartUtil.delete(goodsId);
	}

	/**
	 * Public so SetUpdate implementations can change row views through the holder they receive.
	 */
	public static class ViewHolder {
		public ImageView image_no_num;
		public LinearLayout image_layout;
		public ImageView minus_shopping;
		public ImageView add_shopping;
		public TextView shopping_cart_num;
		public TextView going_price;
		public TextView prime_cost;
		public TextView one_piece;
		public ImageView commodity_image;
		public LinearLayout sort_context;
		public ImageView sort_name;
		public TextView introduce;
		public LinearLayout ms_lin;
		public TextView ms_text;
		public CountdownView ms_countdown;
		public TextView sykc;
		public ViewHolder(View view) {
			image_no_num = (ImageView) view.findViewById(R.id.image_no_num);
			image_layout = (LinearLayout) view.findViewById(R.id.image_layout);
			minus_shopping = (ImageView) view.findViewById(R.id.minus_shopping);
			add_shopping = (ImageView) view.findViewById(R.id.add_shopping);
			shopping_cart_num = (TextView) view.findViewById(R.id.shopping_cart_num);
			going_price = (TextView) view.findViewById(R.id.going_price);
			prime_cost = (TextView) view.findViewById(R.id.prime_cost);
			one_piece = (TextView) view.findViewById(R.id.one_piece);
			commodity_image = (ImageView) view.findViewById(R.id.commodity_image);
			sort_context = (LinearLayout) view.findViewById(R.id.sort_context);
			sort_name = (ImageView) view.findViewById(R.id.sort_name);
			introduce = (TextView) view.findViewById(R.id.introduce);
			ms_lin = (LinearLayout) view.findViewById(R.id.ms_lin);
			ms_text = (TextView) view.findViewById(R.id.ms_text);
			ms_countdown = (CountdownView) view.findViewById(R.id.ms_countdown);
			sykc = (TextView) view.findViewById(R.id.sykc);
		}
	}

}
