/*
 * Pages through a product's image URLs in a ViewPager, inflating one item_home_banner view per
 * page and loading its picture with the ImageLoader singleton. Tapping a page opens
 * ImageViewerPopupView with every URL and that page's index. The page view itself is the key
 * object returned from instantiateItem, which isViewFromObject and destroyItem rely on. No pager
 * state is saved or restored.
 */
package com.obnovan.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnovan.store.R;
import com.obnovan.store.library.viewpagerindicator.IconPagerAdapter;
import com.obnovan.store.model.ProductDetailsDataResultItemImgUrl;
import com.obnovan.store.view.popup.ImageViewerPopupView;
import com.obnovan.store.view.popup.ImageViewerPopupView_;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class Banner2Adapter extends PagerAdapter implements IconPagerAdapter{

	private Context context = null;
	private List<ProductDetailsDataResultItemImgUrl> banners = null;
	private LayoutInflater mInflate = null;
	private DisplayImageOptions mOptions = null;

	
	public Banner2Adapter(Context c, List<ProductDetailsDataResultItemImgUrl> list) {

		this.context = c;
		this.banners = list;
		mInflate = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 设置图片加载的显示图片参数
		mOptions=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nopic_640x350)  //加载图片时显示
				.showImageForEmptyUri(R.drawable.nopic_640x350)  //链接为空时显示
				.cacheInMemory(true)
				.cacheOnDisk(true)  //磁盘上缓存图片
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the pager creates no pages.
		return banners != null ? banners.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated without attaching, then added explicitly at the end of this method.
		View imageLayout = mInflate.inflate(R.layout.item_home_banner, container, false);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img_index_banner);
		if (banners.size() != 0) {
			ImageLoader.getInstance().displayImage(banners.get(position).url, imageView, mOptions); //加载图片
			Log.i("111",banners.get(position).url);
			imageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

		}
		if (banners.size() != 0) {
			// setOnClickListener replaces the empty listener set above, so this one handles taps.
			// context must be an Activity, or the cast in the click fails.
			imageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageViewerPopupView imageViewerPupupView=ImageViewerPopupView_.build((Activity)context, null);
					imageViewerPupupView.setImageIndex(position);
					ArrayList<String> urls=new ArrayList<String>();
					// URLs are collected at click time, so the popup sees the list as it is when
					// tapped.
					for (ProductDetailsDataResultItemImgUrl detail: banners) {
						urls.add(detail.url);
					}
					imageViewerPupupView.setUrls(urls);
					imageViewerPupupView.show();
				}
			});
		}
		// Added at index 0 and returned, so that isViewFromObject can match it and destroyItem can
		// remove it.
		container.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public int getIconResId(int index) {
		// Every page uses the same indicator selector.
		return R.drawable.selector_home_banner_indicator;
	}

}
