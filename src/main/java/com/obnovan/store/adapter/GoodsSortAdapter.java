/*
 * Shows one category icon and name per grid cell. Icons load asynchronously through the global
 * ImageLoader with one shared set of display options. The two-argument constructor fixes the
 * default row layout and placeholder, and the protected constructor lets a subclass supply its
 * own. getView reuses rows through a ViewHolder kept in each view's tag.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obnovan.store.R;
import com.obnovan.store.model.object.RecommendClass;

import java.util.List;

/**
 * 首页商品分类宫格：每格一个分类图标和分类名；点击由 HomeFragment 处理。
 * RecommendZoneAdapter 以自己的行布局和占位图沿用它。
 */
public class GoodsSortAdapter<T extends RecommendClass> extends CommonAdapter<T> {

	private int layout;
	private DisplayImageOptions mOptions;

	public GoodsSortAdapter(Context context, List<T> list) {
		this(context, list, R.layout.item_goods_sort, R.drawable.nopic_640x640);
	}

	/**
	 * The given layout must contain iv_goods_sort_icon and tv_goods_sort_name, because getView
	 * looks up those ids in every new row.
	 */
	protected GoodsSortAdapter(Context context, List<T> list, int layout, int placeholder) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		// The placeholder shows while loading and when the URL is empty. Images are cached in
		// memory and on disk, decoded as RGB_565 at two bytes per pixel instead of four, and
		// scaled exactly to the view.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_goods_sort_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_goods_sort_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendClass item = list.get(position);
		// A recycled row shows the placeholder until its new image loads, so the previous item's
		// icon does not linger.
		ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.icon, mOptions);
		holder.name.setText(item.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
