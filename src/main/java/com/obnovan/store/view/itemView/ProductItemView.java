/*
 * Renders one list row: a header image when setObject gets a CharSequence URL, or, for a Product,
 * its picture, title, specification with struck-through original price, current price and cart
 * buttons. Cart state lives in ShopCartManager. Binding reads the stored count for the goodsId.
 * The add and minus clicks change that count through addToShopingCart, which builds a new record
 * and passes it to insert. Each change posts a FirstEventUtils("sort") event on the default
 * EventBus. Clicking the product body opens GoodsDetailActivity. The click handlers need setObject
 * to have bound a Product first.
 */
package com.obnovan.store.view.itemView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.activity.home.GoodsDetailActivity;
import com.obnovan.store.base.BaseFrameLayout;
import com.obnovan.store.manager.ShopCartManager;
import com.obnovan.store.model.eventbus.FirstEventUtils;
import com.obnovan.store.model.object.Product;
import com.obnovan.store.util.StringUtils;
import com.obnovan.store.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_product)
public class ProductItemView extends BaseFrameLayout {
	
	/**
	 * ProductItemView_.onViewChanged fills these fields after inflation, so they stay null until
	 * then and setObject must not run earlier.
	 */
	@ViewById
	LinearLayout sort_context,image_layout;
	@ViewById
	ImageView add_shopping,minus_shopping,sort_name,commodity_image,image_no_num;
	@ViewById
	TextView going_price,shopping_cart_num,one_piece,introduce,prime_cost;

	/**
	 * Built once per row in the constructor and used for both the product picture and the header
	 * image: a placeholder while loading or for an empty URI, memory and disk caching, and exact
	 * scaling.
	 */
	private DisplayImageOptions mOptions = null;
	private ShopCartManager shopCartManager;
	Context mcontext;
	/**
	 * Holds the last cart record looked up for the bound product, and is overwritten on every bind
	 * and click; addToShopingCart uses its own local of the same name.
	 */
	private Product buyCartInfo;
	/**
	 * Set only by initProductView; a header row keeps whatever product was bound before, but its
	 * sort_context is hidden, so it cannot be clicked.
	 */
	private Product product; 
	
	public ProductItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		shopCartManager = ShopCartManager.getInstance(getBaseActivity());
		
		mOptions  = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.nopic_640x350)
		.showImageForEmptyUri(R.drawable.nopic_640x350)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.imageScaleType(ImageScaleType.EXACTLY)			
		.build();
		
	}
	
	//添加购物车
	@Click
	void add_shopping() {
		// Starts at 0, so a product with no cart record is treated as having none in the cart.
		int number = 0;
		// Unlisted, out-of-stock or id-less products never reach the cart, and the row's controls
		// stay as they are.
		if(product.getIsListing() == 1 ||product.getNum() == 0||product.goodsId.equals("")){
		return;
		}
		buyCartInfo = shopCartManager.getBuyCartInfoById(product.goodsId);
		if(buyCartInfo != null){
			number = buyCartInfo.getBuyNumber();
		}
		// A quota of 0 means no limit. When the count has reached the quota, the only feedback is
		// the toast for an exact match; for example, quota 2 with 2 in the cart shows the toast
		// and keeps the count at 2.
		if(product.getBuyQuota() != 0 && number >= product.getBuyQuota()){
			if(product.getBuyQuota()==number) {
					ToastUtil.showTextToast(mcontext, "该商品每人限购"+product.getBuyQuota()+"件呦，挑挑其他的吧");
			}
		}else{
			// Stock blocks the add once the cart count reaches it or is above it.
			if(product.num<= number){
				ToastUtil.showTextToast(mcontext, "哎呦~该商品库存不足啦，挑挑其他的吧");
			}else{
				// Both branches add one. The new total, not an increment, is passed on as the
				// record's buyNumber.
				if(buyCartInfo == null){
					number = number+1;
				}else{
					number ++;
				}
				addToShopingCart(product, number);
				EventBus.getDefault().post(new FirstEventUtils("sort"));
			}
		}
		// Runs on every path past the guard, including the blocked ones, so the minus button and
		// the count show the number as it stands after this click.
		minus_shopping.setVisibility(View.VISIBLE);
		shopping_cart_num.setVisibility(View.VISIBLE);
		shopping_cart_num.setText(StringUtils.int2Str(number));
	
	}
	  //移除购物车
	@Click
	void minus_shopping(){
		// Since && binds tighter than ||, the empty-id test only returns together with a null
		// manager; the listing and stock tests return on their own.
		if(product.getIsListing() == 1 ||product.getNum() == 0||shopCartManager == null&&(product.goodsId.equals(""))){
			return;
			}
		buyCartInfo = shopCartManager.getBuyCartInfoById(product.goodsId);
		if(buyCartInfo != null) {
		int number = buyCartInfo.getBuyNumber();
		   number--;
		   shopping_cart_num.setText(StringUtils.int2Str(number));
		   // At zero the record is deleted, but the addToShopingCart call below still inserts a
		   // record with count 0; initProductView shows such a record like an absent one, with
		   // only the add button.
		   if(number == 0){
			   minus_shopping.setVisibility(View.GONE);
			   shopping_cart_num.setVisibility(View.GONE);
			   shopCartManager.delete(product.goodsId);
		   }
		   addToShopingCart(product, number);
		   EventBus.getDefault().post(new FirstEventUtils("sort"));
		   
		}
	}
		
	//进入商品详情页面
	@Click
	void sort_context(){
		if(product != null){
			Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
			intent.putExtra("goodsId", product.goodsId);
			getContext().startActivity(intent);
		}
	}

	/**
	 * Any other type of argument is ignored and leaves the row as it was.
	 */
	public void setObject(Object object) {
		if(object instanceof CharSequence) {
			initTitleView(object);
		}
		else if(object instanceof Product) {
			initProductView((Product)object);
		}
	}
	
	private void initProductView(Product productInfo) {
		product = productInfo;
		// These resets matter because a recycled row may last have shown a header.
		image_layout.setVisibility(View.GONE);
		sort_name.setVisibility(View.GONE);
		sort_context.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(product.itemImgUrl, commodity_image, mOptions);
		introduce.setText(product.title);
		SpannableString spannableString = new SpannableString(product.specifications+"   "+product.originPrice);
		// With both parts present one_piece shows the struck-through price after the
		// specification; otherwise the specification alone (empty when missing).
		one_piece.setText(product.specifications);
		if ( !(product.specifications == null || product.specifications.equals(""))) {
			int length = product.specifications.length() + 3;
			if ( !(product.originPrice == null || product.originPrice.equals(""))) {
				length += product.originPrice.toString().length();
				spannableString.setSpan(new StrikethroughSpan(), product.specifications.length()+3, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				one_piece.setText(spannableString);
			}
		}
		// Example: isListing 1 or num 0 shows the no-stock marker and the disabled add button.
		if(product.getIsListing() == 1||product.getNum()==0){
			   image_no_num.setVisibility(View.VISIBLE);
			   minus_shopping.setVisibility(View.GONE);
			   shopping_cart_num.setVisibility(View.GONE);
			   add_shopping.setBackgroundResource(R.drawable.btn_add_disable);
			   // This drops the click binding made in ProductItemView_.onViewChanged. The else
			   // branch sets it back when a recycled row shows an available product.
			   add_shopping.setOnClickListener(null);
		}else{
			   image_no_num.setVisibility(View.GONE);
			   add_shopping.setBackgroundResource(R.drawable.selector_btn_add);
			   add_shopping.setOnClickListener(new OnClickListener() {
				   @Override
				   public void onClick(View v) {
					   add_shopping();
				   }
			   });
		}
		// This runs after the availability block, so the stored cart count decides the final state
		// of minus_shopping and shopping_cart_num. The add button is made visible in every case.
		buyCartInfo = shopCartManager.getBuyCartInfoById(product.goodsId);
		if(buyCartInfo == null){
			add_shopping.setVisibility(View.VISIBLE);
			minus_shopping.setVisibility(View.GONE);
			shopping_cart_num.setVisibility(View.GONE);
		}else{
			int buynumber = buyCartInfo.getBuyNumber();
			if(buynumber != 0){
				// A negative stored count is shown like an absent record.
				if(buynumber > 0){
					add_shopping.setVisibility(View.VISIBLE);
					minus_shopping.setVisibility(View.VISIBLE);
					shopping_cart_num.setVisibility(View.VISIBLE);
					shopping_cart_num.setText(StringUtils.int2Str(buynumber));
				}else{
					add_shopping.setVisibility(View.VISIBLE);
					minus_shopping.setVisibility(View.GONE);
					shopping_cart_num.setVisibility(View.GONE);
				}
			}else{
				add_shopping.setVisibility(View.VISIBLE);
				minus_shopping.setVisibility(View.GONE);
				shopping_cart_num.setVisibility(View.GONE);
			}
		}
		// Concatenating with "" turns the price object into its string form for display.
		going_price.setText("" + product.price);
	}
	private void initTitleView(Object object) {
		sort_context.setVisibility(View.GONE);
		String url = (String)object;
		ImageLoader.getInstance().displayImage(url, sort_name, mOptions);
	}
	/**
	 * Builds a fresh cart record from the product and always marks it chosen. price must be
	 * non-null, because doubleValue is called on it; originPrice may be null.
	 */
	private void addToShopingCart(Product product , int num) {
		
		Product  buyCartInfo = new Product();
		buyCartInfo.setItemImgUrl(product.itemImgUrl);
		buyCartInfo.setBuyNumber(num);
		buyCartInfo.setGoodsId(product.goodsId);
		buyCartInfo.setChoosed(true);
		buyCartInfo.setOriginPrice(product.originPrice);
		buyCartInfo.setPrice(product.price.doubleValue());
		buyCartInfo.setSpecifications(product.specifications);
		buyCartInfo.setTitle(product.title);
		buyCartInfo.setProductType(product.productType);
		buyCartInfo.setBuyQuota(product.buyQuota);
		buyCartInfo.setNum(product.num);
		
		if(buyCartInfo!=null){
			shopCartManager.insert(buyCartInfo);
		}
	}
}
