package com.obnovan.store.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 图片加载工具类（Picasso）
 * 
 */
public class ImageUtils {
	/**
	 * 从网络加载图片
	 * @param context 上下文对象
	 * @param imageView 控件
	 * @param url 图片URL
	 */
	public static void loadImageViewWithUrl(Context context,ImageView imageView,String url) {
		// Picasso loads asynchronously, so the ImageView is filled after this call returns.
		Picasso.with(context).load(url).into(imageView);
	}
}
