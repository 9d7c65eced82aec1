/*
 * Binds each AlreadyBoughtTheDetails entry of the inherited list to a row of
 * item_already_bought_listing, showing the product image, title, specification, struck-through
 * original price, quantity and two amounts. Rows are recycled through a ViewHolder kept in the
 * view tag, so child views are looked up once per inflated row. Images go through the ImageLoader
 * singleton with options built once in the constructor.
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
import com.obnovan.store.model.AlreadyBoughtTheDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AlreadyBoughtListingTestAdapterLoading extends CommonAdapter<AlreadyBoughtTheDetails> {

	private DisplayImageOptions mOptions = null;
	/**
	 * Fills the context and list fields inherited from CommonAdapter, which getView reads. The
	 * image options show the same placeholder while loading and for an empty URI, and cache both
	 * in memory and on disk.
	 */
	public AlreadyBoughtListingTestAdapterLoading(Context context,List<AlreadyBoughtTheDetails> mlist) {
		this.context=context;
		list=mlist;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder= null;
		// A null convertView means there is no row to reuse. The layout is inflated without
		// attaching it to parent, and its holder is stored in the tag.
		if (convertView == null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_already_bought_listing, parent,false);
			viewHolder=new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		AlreadyBoughtTheDetails alreadyBoughtTheDetails=list.get(position);
		ImageLoader.getInstance().displayImage(alreadyBoughtTheDetails.itemImgUrl,viewHolder.commodity_image, mOptions);   //加载图片
		viewHolder.introduce.setText(alreadyBoughtTheDetails.title);//商品标题
		viewHolder.one_piece.setText(alreadyBoughtTheDetails.specifications);//商品规格
		viewHolder.prime_cost.setVisibility(View.VISIBLE);
		viewHolder.prime_cost.setText("￥"+alreadyBoughtTheDetails.originPrice);//商品原价
		// setFlags replaces the whole paint flag set, so the next line switches anti-aliasing back
		// on.
		viewHolder.prime_cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.prime_cost.getPaint().setAntiAlias(true);//商品原价
		// Multiplies the unit price by buyNum and rounds to two decimals in the default locale,
		// e.g. 12.5 and 3 give 37.50. The total below uses the same formula, so both fields show
		// the same text.
		String Prices=String.format("%.2f", alreadyBoughtTheDetails.price.doubleValue()*alreadyBoughtTheDetails.buyNum);
		viewHolder.price.setText("￥"	+Prices);//商品价格
		viewHolder.num.setText("×"+alreadyBoughtTheDetails.buyNum);//商品购买数量
		//合计
		String sum=	String.format("%.2f", alreadyBoughtTheDetails.price.doubleValue()*alreadyBoughtTheDetails.buyNum);
		viewHolder.total.setText("￥"+sum);
		return convertView;
	}

	private static class ViewHolder{
		ImageView commodity_image;
		TextView introduce;
		TextView one_piece;
		TextView prime_cost;
		TextView price;
		TextView num;
		TextView total;
		public ViewHolder(View view){
			commodity_image=(ImageView) view.findViewById(R.id.commodity_image);
			introduce=(TextView) view.findViewById(R.id.introduce);
			one_piece=(TextView) view.findViewById(R.id.one_piece);
			prime_cost=(TextView) view.findViewById(R.id.prime_cost);
			price=(TextView)view.findViewById(R.id.price);
			num=(TextView) view.findViewById(R.id.num);
			total=(TextView)view.findViewById(R.id.total);
		}
	}
}
