/*
 * A ViewPager adapter that shows one page per banner, loads each banner's image through the shared
 * ImageLoader, and opens a screen chosen by the banner's type string when that page is tapped. The
 * pager asks getCount for the page count, calls instantiateItem to inflate and attach a page,
 * matches pages with isViewFromObject, and detaches them with destroyItem. The inflated page view
 * itself is the key object passed between these calls. For the recharge, share and coupon types,
 * the tap handler first checks login and otherwise sends the user to the login screen with a
 * numeric tag.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnovan.store.R;
import com.obnovan.store.activity.home.GoodsDetailActivity;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.activity.home.ProductListActivity_;
import com.obnovan.store.activity.home.SpikeAreaActivity;
import com.obnovan.store.activity.mine.BalanceActivity;
import com.obnovan.store.activity.mine.CouponActivity;
import com.obnovan.store.activity.mine.recommend.RecommendActivity_;
import com.obnovan.store.library.viewpagerindicator.IconPagerAdapter;
import com.obnovan.store.model.object.Banner;
import com.obnovan.store.util.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class BannerAdapter extends PagerAdapter implements IconPagerAdapter {
	private List<Banner> banners;
	private Context context;
	private LayoutInflater mInflate;
	
	/**
	 * Shared by every page: a placeholder drawable is shown while loading or for an empty URI, and
	 * images are cached in memory and on disk.
	 */
	private DisplayImageOptions mOptions = null;
	
	public BannerAdapter(Context c, List<Banner> list) {
		context = c;
		banners = list;
		mInflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOptions = new DisplayImageOptions.Builder()
				 .showImageOnLoading(R.drawable.nopic_640x350)
				 .showImageForEmptyUri(R.drawable.nopic_640x350)
				 .cacheInMemory(true)
				 .cacheOnDisk(true)
				 .bitmapConfig(Bitmap.Config.ARGB_8888)
				 .imageScaleType(ImageScaleType.EXACTLY)
				 .build();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero pages.
		return banners != null ? banners.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false because the view is added to the container explicitly further
		// down.
		View imageLayout = mInflate.inflate(R.layout.item_home_banner, container, false);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img_index_banner);
		
		if(!banners.isEmpty()){
			// Declared final so the click listener below can capture this page's banner.
			final Banner banner = banners.get(position);
			ImageLoader.getInstance().displayImage(banner.getImgUrl(), imageView, mOptions);
			
			// Open the screen that matches the banner type
			imageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Types are compared as exact, case-sensitive strings, and a type that matches
					// no branch makes the tap do nothing.
					if(banner.getType().equals("product")){
						Intent intent = new Intent(context, GoodsDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// For a product banner, the banner id is sent as the goods id.
						intent.putExtra("goodsId", banner.getId());
						context.startActivity(intent);
					} else if (banner.getType().equals("category") || banner.getType().equals("tag") || banner.getType().equals("new") || banner.getType().equals("hot")) {
						Intent intent = new Intent(context, ProductListActivity_.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("typename", banner.getName());
						intent.putExtra("typeid", banner.getId());
						context.startActivity(intent);
					} else if (banner.getType().equals("recharge")) {
						// Each login-gated type passes its own tag: 4 for recharge, 5 for share, 6
						// for coupon.
						if (!UserInfoUtil.getInstance().checkLogin()) {
							Intent intent = new Intent(context, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("intentTag", 4);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, BalanceActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					} else if (banner.getType().equals("share")) {
						if (!UserInfoUtil.getInstance().checkLogin()) {
							Intent intent = new Intent(context, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("intentTag", 5);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, RecommendActivity_.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					} else if (banner.getType().equals("coupon")) {
						if (!UserInfoUtil.getInstance().checkLogin()) {
							Intent intent = new Intent(context, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("intentTag", 6);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, CouponActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					} else if (banner.getType().equals("secKill")) {
						Intent msintent = new Intent(context, SpikeAreaActivity.class);
						msintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(msintent);
					}
				}
			});
		} else {
			// With an empty URI, the loader shows the empty-URI placeholder set in the options.
			ImageLoader.getInstance().displayImage("", imageView, mOptions);
		}
		// The page view is both attached to the container and returned as its key, so destroyItem
		// can remove it by casting the key back to a View.
		container.addView(imageLayout, 0);
		
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Equality check, which is valid because the key returned by instantiateItem is the view
		// itself.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Saves no state, so restoreState above has nothing to restore.
		return null;
	}

	@Override
	public int getIconResId(int index) {
		// Returns the same indicator drawable for every index.
		return R.drawable.selector_home_banner_indicator;
	}
}
