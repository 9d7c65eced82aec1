/*
 * Fills item_already_bought_listing rows from Product objects. It uses the same row layout and
 * image options as the details-based adapter but reads values through getters. Views are reused
 * through a ViewHolder stored in the row tag. Original and unit prices are each formatted to two
 * decimals, and the total is the unit price times the bought count.
 */
package com.obnovan.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.model.object.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AlreadyBoughtListingTestAdapterget extends CommonAdapter<Product> {

	private DisplayImageOptions mOptions = null;

	/**
	 * Sets the inherited context and list used by getView, and builds the image options once so
	 * every row shares them.
	 */
	public AlreadyBoughtListingTestAdapterget(Context context,
			List<Product> mlist) {
		this.context = context;
		list = mlist;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nopic_640x350) // 加载图片时显示
				.showImageForEmptyUri(R.drawable.nopic_640x350) // 链接为空时显示
				.cacheInMemory(true)
				.cacheOnDisk(true) // 磁盘上缓存图片
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflating with attachToRoot false lets the ListView add the row itself. Later calls
		// reuse the holder from the tag instead of searching child views again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_already_bought_listing, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Product buyCartInfo = list.get(position);
		ImageLoader.getInstance().displayImage(buyCartInfo.getItemImgUrl(),
				viewHolder.commodity_image, mOptions); // 加载图片
		viewHolder.introduce.setText(buyCartInfo.getTitle());// 商品标题
		viewHolder.one_piece.setText(buyCartInfo.getSpecifications());// 商品规格
		String originPrice = String.format("%.2f",
				buyCartInfo.getOriginPrice()); //保留小数点后2位
		viewHolder.prime_cost.setVisibility(View.VISIBLE);
		viewHolder.prime_cost.setText("￥" + originPrice);

		// setFlags overwrites every paint flag, so strike-through is set first and anti-aliasing
		// is added back after it.
		viewHolder.prime_cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.prime_cost.getPaint().setAntiAlias(true);
		String Prices = String.format("%.2f", buyCartInfo.getPrice()); // 保留小数点后2位
		viewHolder.price.setText("￥" + Prices);// 商品价格
		viewHolder.num.setText("×" + buyCartInfo.getBuyNumber());

		// 合计
		String sum = String.format("%.2f",
				buyCartInfo.getPrice().doubleValue() * buyCartInfo.getBuyNumber());
		// The total is the unit price times getBuyNumber, rounded to two decimals; e.g. price 12.5
		// and 3 items show 12.50 as the price and 37.50 here.
		viewHolder.total.setText("￥" + sum); // 保留小数点后2位
		return convertView;
	}

	private static class ViewHolder {
		ImageView commodity_image;
		TextView introduce;
		TextView one_piece;
		TextView prime_cost;
		TextView price;
		TextView num;
		TextView total;

		public ViewHolder(View view) {
			commodity_image = (ImageView) view
					.findViewById(R.id.commodity_image);
			introduce = (TextView) view.findViewById(R.id.introduce);
			one_piece = (TextView) view.findViewById(R.id.one_piece);
			prime_cost = (TextView) view.findViewById(R.id.prime_cost);
			price = (TextView) view.findViewById(R.id.price);
			num = (TextView) view.findViewById(R.id.num);
			total = (TextView) view.findViewById(R.id.total);
		}
	}
}
