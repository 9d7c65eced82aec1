/*
 * Passes GoodsSortAdapter the row layout item_recommend_zone and the drawable nopic_640x350. This
 * class adds nothing else, so all binding happens in the superclass.
 */
package com.obnovan.store.adapter;

import android.content.Context;

import com.obnovan.store.R;
import com.obnovan.store.model.object.RecommendZone;

import java.util.List;

/**
 * 首页推荐专区列表：每行一张专区图片和专区名称；点击按 type 跳转，由 HomeFragment 处理。
 */
public class RecommendZoneAdapter extends GoodsSortAdapter<RecommendZone> {

	public RecommendZoneAdapter(Context context, List<RecommendZone> list) {
		super(context, list, R.layout.item_recommend_zone, R.drawable.nopic_640x350);
	}
}
