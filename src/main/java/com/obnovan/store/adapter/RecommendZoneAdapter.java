package com.obnovan.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obnovan.store.R;
import com.obnovan.store.model.object.RecommendZone;

import java.util.List;

/**
 * 首页推荐专区列表：每行一张专区图片和专区名称；点击按 type 跳转，由 HomeFragment 处理。
 */
public class RecommendZoneAdapter extends BaseAdapter {

	private Context context;
	private List<RecommendZone> list;
	private DisplayImageOptions mOptions;

	public RecommendZoneAdapter(Context context, List<RecommendZone> list) {
		this.context = context;
		this.list = list;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nopic_640x350)
				.showImageForEmptyUri(R.drawable.nopic_640x350)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_zone, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_recommend_zone);
			holder.name = (TextView) convertView.findViewById(R.id.tv_recommend_zone_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendZone zone = list.get(position);
		ImageLoader.getInstance().displayImage(zone.getImgUrl(), holder.image, mOptions);
		holder.name.setText(zone.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
	}
}
